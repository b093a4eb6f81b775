/*
 * Immutable username and password record kept by the in-memory store and compared directly by the
 * provider's password check.
 */
package com.melreto.userstoragespi.HashMapUserStorage;

public class User {

	private final String username;
	private final String password;

	public User(String username, String password) {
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
