/*
 * Checks the in-memory provider end to end with the demo1 user from the factory's store: lookup, a
 * right and a wrong password, an unknown name giving null, and an id that leads back to the same
 * username.
 */
package com.melreto.userstoragespi.HashMapUserStorage;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;
import org.keycloak.component.ComponentModel;
import org.keycloak.models.UserModel;
import org.keycloak.models.credential.PasswordCredentialModel;

class HashMapUserStorageProviderTest {

	@Test
	void demoUserLogsInAndOpensById() {
		ComponentModel model = new ComponentModel();
		model.setId("hashmap");
		HashMapUserStorageProvider provider = new HashMapUserStorageProviderFactory().create(null, model);

		UserModel user = provider.getUserByUsername(null, "demo1");
		assertTrue(provider.isConfiguredFor(null, user, PasswordCredentialModel.TYPE));
		assertTrue(provider.isValid(null, user, WebBedsLogin.of("demo1", "demo1@123")));
		assertFalse(provider.isValid(null, user, WebBedsLogin.of("demo1", "demo2@123")));
		assertNull(provider.getUserByUsername(null, "nobody"));
		assertEquals("demo1", provider.getUserById(null, user.getId()).getUsername());
	}
}
