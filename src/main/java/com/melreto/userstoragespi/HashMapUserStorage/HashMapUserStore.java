/*
 * Holds a fixed set of three demo users in a HashMap, keyed by username. Lookups return the stored
 * User, or null for an unknown name.
 */
package com.melreto.userstoragespi.HashMapUserStorage;

import java.util.HashMap;

public class HashMapUserStore {

	// map storing the users.
	private final HashMap<String, User> hashMapStorage;

	public HashMapUserStore() {
		// Each key repeats that user's username, which lets getUser find users by name.
		this.hashMapStorage = new HashMap<>(3);
		hashMapStorage.put("demo1", new User("demo1", "demo1@123"));
		hashMapStorage.put("demo2", new User("demo2", "demo2@123"));
		hashMapStorage.put("demo3", new User("demo3", "demo3@123"));
	}

	public User getUser(final String username) {
		return this.hashMapStorage.get(username);
	}

	public int getSize() {
		return hashMapStorage.size();
	}
}
