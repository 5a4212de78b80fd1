/*
 * Login answer read back from DataManager under "userInfo". getUID takes the uid from userdata,
 * and AccountFragment shows the name and uid.
 */
package com.fenrotec.entity;

/**
 * What a login answers: the user, the token of the session and whether a real-name check is due.
 */
public final class QGUserInfo {
	private UserData userdata;
	private String authtoken;
	/**
	 * AccountFragment shows the real-name form only when this is 1; any other value leaves the
	 * form as the layout declares it.
	 */
	private int checkrealname;

	public UserData getUserdata() {
		return userdata;
	}

	public String getAuthtoken() {
		return authtoken;
	}

	public void setAuthtoken(String authtoken) {
		this.authtoken = authtoken;
	}

	public int getCheckrealname() {
		return checkrealname;
	}

	public void setCheckrealname(int checkrealname) {
		this.checkrealname = checkrealname;
	}

	public static final class UserData {
		private String uid;
		private String username;

		public String getUid() {
			return uid;
		}

		public String getUsername() {
			return username;
		}
	}
}
