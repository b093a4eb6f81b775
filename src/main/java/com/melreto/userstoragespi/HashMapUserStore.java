/*
 * Holds three preset users in a HashMap keyed by username, filled in the constructor, with lookup
 * and count but no way to add entries.
 */
package com.melreto.userstoragespi;

import java.util.HashMap;

import com.melreto.userstoragespi.HashMapUserStorage.User;

public class HashMapUserStore {

    private final HashMap<String, User> hashMapStorage;

    public HashMapUserStore() {
        hashMapStorage = new HashMap<>(3);
        hashMapStorage.put("alex", new User("alex", "alex@123"));
        hashMapStorage.put("kevin", new User("kevin", "kevin@123"));
        hashMapStorage.put("steve", new User("steve", "steve@123"));
    }

    public User getUser(String username) {
        // Returns null for an absent username; keys match exactly, so "Alex" finds nothing.
        return hashMapStorage.get(username);
    }

    public int getSize() {
        return hashMapStorage.size();
    }
}
