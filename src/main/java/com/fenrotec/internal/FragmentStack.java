/*
 * Treats a per-activity list of fragments as a stack, keeping each activity's FragmentManager
 * beside it in two static maps keyed by activity. forActivity must be called first, because it
 * records the current activity that pushFragment and popFragment use for every lookup. Pushing
 * hides every fragment already on the list and adds the new one to the fragment_container view.
 * Popping removes the top fragment, shows the one below it, and finishes the activity when fewer
 * than two remain.
 */
package com.fenrotec.internal;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;

import com.fenrotec.fragment.BaseFragment;
import com.fenrotec.util.UiUtils;
import com.tencent.mm.opensdk.utils.Log;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 用栈结构管理和操作Fragment
 * 
 */
public final class FragmentStack {
	private static FragmentStack instance;
	public static Activity currentActivity;
	/**
	 * The shown methods only ever add entries to these maps; none removes an activity.
	 */
	public static HashMap<Activity, ArrayList<Fragment>> fragmentStacks;
	public static HashMap<Activity, FragmentManager> fragmentManagers;

	private FragmentStack() {
		if (fragmentManagers == null) {
			fragmentManagers = new HashMap<Activity, FragmentManager>();
		}
		if (fragmentStacks == null) {
			fragmentStacks = new HashMap<Activity, ArrayList<Fragment>>();
		}
	}

	public static FragmentStack forActivity(Activity activity) {
		currentActivity = activity;
		if (instance == null) {
			instance = new FragmentStack();
		}
		if (!fragmentStacks.containsKey(activity)) {
			ArrayList<Fragment> stack = new ArrayList<Fragment>();
			fragmentStacks.put(activity, stack);
		}
		if (!fragmentManagers.containsKey(activity)) {
			FragmentManager manager = activity.getFragmentManager();
			fragmentManagers.put(activity, manager);
		}
		return instance;
	}

	/**
	 * 压栈
	 * 
	 * @param frag
	 *            Fragment
	 */
	public final void pushFragment(Fragment frag) {
		// Each fragment already on the stack gets its own hide transaction, committed even if the
		// activity has saved its state.
		for (Fragment fragment : fragmentStacks.get(currentActivity)) {
			FragmentTransaction hideTransition = fragmentManagers.get(currentActivity).beginTransaction()
					.hide(fragment);
			hideTransition.commitAllowingStateLoss();
		}
		fragmentStacks.get(currentActivity).add(frag);
		fragmentManagers.get(currentActivity).beginTransaction()
				.add(UiUtils.getResourceId(currentActivity, "R.id.fragment_container"), frag)
				.commitAllowingStateLoss();
	}

	/**
	 * 查看栈顶元素
	 */
	private static Fragment peekFragment() {
		int top = fragmentStacks.get(currentActivity).size() - 1;
		if (top >= 0) {
			return fragmentStacks.get(currentActivity).get(top);
		} else {
			return null;
		}
	}

	/**
	 * 出栈
	 */
	public final void popFragment(Class<?> clazz) {
		// release runs before canClose is checked, so a fragment that refuses to close has still
		// been released.
		Fragment removedFragment = FragmentStack.peekFragment();
		Log.e("quickgame.back", "removedFragment=" + removedFragment);
		if (removedFragment != null) {
			BaseFragment closingFragment = (BaseFragment) removedFragment;
			closingFragment.release();

			// When canClose is false, this pop and any further popping toward clazz both stop.
			if (!closingFragment.canClose()) {
				return;
			}
		}

		ArrayList<Fragment> fragmentStack = fragmentStacks.get(FragmentStack.currentActivity);
		// With two or more entries, for example [A, B, C], C is removed, B is shown and its onShow
		// is called. With one entry or none, the activity finishes instead.
		if (fragmentStack.size() >= 2) {
			fragmentStacks.get(currentActivity).remove(removedFragment);
			fragmentManagers.get(currentActivity).beginTransaction().remove(removedFragment)
					.commitAllowingStateLoss();

			Fragment shownFragment = peekFragment();
			fragmentManagers.get(currentActivity).beginTransaction().show(shownFragment).commitAllowingStateLoss();

			BaseFragment baseFragment = (BaseFragment) shownFragment;
			baseFragment.onShow();
		} else {
			currentActivity.finish();
			// 已关闭页面，不再继续出栈
			return;
		}

		// A null clazz means pop exactly once.
		if (clazz == null) {
			return;
		}
		String clsName = clazz.getName();
		// Keeps popping until the removed fragment's class name equals clazz. For example, with
		// [A, B, C] and clazz B, C is popped and does not match, so the method recurses; B is
		// popped, matches, and the stack is left as [A]. If clazz is not on the stack, popping
		// goes on until the activity finishes.
		if (!clsName.equals(removedFragment.getClass().getName())) {
			popFragment(clazz);
		}
	}
}
