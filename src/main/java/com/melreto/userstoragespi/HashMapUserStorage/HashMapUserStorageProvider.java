/*
 * Exposes users from an in-memory store to Keycloak. Lookups by username or storage id turn a
 * stored User into a read-only CustomUserModel, and password checks compare the typed value with
 * the stored one. The session and component model given at construction go into every built user.
 */
package com.melreto.userstoragespi.HashMapUserStorage;

import com.melreto.userstoragespi.ExternalDatabaseUserStorage.CustomUserModel;

import org.keycloak.component.ComponentModel;
import org.keycloak.credential.CredentialInput;
import org.keycloak.credential.CredentialInputValidator;
import org.keycloak.models.KeycloakSession;
import org.keycloak.models.RealmModel;
import org.keycloak.models.UserModel;
import org.keycloak.models.credential.PasswordCredentialModel;
import org.keycloak.storage.StorageId;
import org.keycloak.storage.UserStorageProvider;
import org.keycloak.storage.user.UserLookupProvider;

public class HashMapUserStorageProvider implements UserStorageProvider, UserLookupProvider, CredentialInputValidator {

	private final KeycloakSession session;
	private final ComponentModel model;
	private final HashMapUserStore userStore;

	public HashMapUserStorageProvider(KeycloakSession session, ComponentModel model, HashMapUserStore userStore) {
		this.session = session;
		this.model = model;
		this.userStore = userStore;
	}

	@Override
	public boolean supportsCredentialType(String credentialType) {
		return PasswordCredentialModel.TYPE.equals(credentialType);
	}

	@Override
	public boolean isConfiguredFor(RealmModel realm, UserModel user, String credentialType) {
		// Reports a password as configured for any user without looking the user up, so isValid
		// alone decides whether the user exists.
		return supportsCredentialType(credentialType);
	}

	@Override
	public boolean isValid(RealmModel realm, UserModel user, CredentialInput credentialInput) {
		// The user is looked up again by username, and the check is plain string equality with the
		// challenge response: stored demo1@123 against typed demo2@123 gives false.
		User storedUser = userStore.getUser(user.getUsername());
		return storedUser != null && storedUser.getPassword().equals(credentialInput.getChallengeResponse());
	}

	/**
	 * The store was handed in rather than created here, so nothing is released.
	 */
	@Override
	public void close() {
	}

	@Override
	public UserModel getUserById(RealmModel realm, String id) {
		// Federated user ids carry the component id plus an external id; externalId keeps only the
		// external part, which is then looked up as a username.
		return getUserByUsername(realm, StorageId.externalId(id));
	}

	@Override
	public UserModel getUserByUsername(RealmModel realm, String username) {
		User user = userStore.getUser(username);
		if (user == null) {
			return null;
		}
		return CustomUserModel.CustomUserModelBuilder.builder()
			.withSession(session)
			.withRealm(realm)
			.withModel(model)
			.withUsername(user.getUsername())
			.build();
	}

	@Override
	public UserModel getUserByEmail(RealmModel realm, String email) {
		// Email lookup always yields no user.
		return null;
	}
}
