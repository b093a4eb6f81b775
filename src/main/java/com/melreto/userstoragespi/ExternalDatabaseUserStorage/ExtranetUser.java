/*
 * Immutable username and password pair for one user of the external database, set in the
 * constructor and only read afterwards.
 */
package com.melreto.userstoragespi.ExternalDatabaseUserStorage;

public class ExtranetUser {

	private final String username;
	private final String password;

	public ExtranetUser(String username, String password) {
		this.username = username;
		this.password = password;
	}

	public String getUsername() {
		return username;
	}

	public String getPassword() {
		return password;
	}
}
