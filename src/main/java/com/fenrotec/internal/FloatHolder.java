/*
 * Lazily creates a single holder for the floating window's FloatView. finish drops the instance,
 * so the next getInstance starts without a view.
 */
package com.fenrotec.internal;

import com.fenrotec.floatview.FloatView;

/**
 * 悬浮窗管理类
 * 
 */
public final class FloatHolder {
	private static FloatHolder instance;
	/**
	 * Filled by InitCallback the first time init succeeds on a given holder.
	 */
	public FloatView floatView;
    
	public static FloatHolder getInstance() {
		if (instance == null) {
			instance = new FloatHolder();
		}
		return instance;
	}
	
	public static void finish() {
		instance = null;
	}
	
}
