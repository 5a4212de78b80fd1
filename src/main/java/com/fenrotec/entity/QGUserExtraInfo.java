/*
 * Holder for the user-info answer; of its fields, only the phone is readable.
 */
package com.fenrotec.entity;

/**
 * What the user-info request answers beside the login: the bound phone.
 */
public final class QGUserExtraInfo {
	private String uid;
	private String phone;

	public String getPhone() {
		return phone;
	}
}
