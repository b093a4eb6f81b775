/*
 * Connects Keycloak to users kept in an external SQL table, for lookup, search and password
 * checks. Every lookup goes through the shared WebBedsUserDatabase, and each found row becomes a
 * CustomUserModel that carries only its username. Password checks ask the database again for the
 * stored BCrypt hash rather than reading it from the user model. The provider owns the database
 * connection and releases it in close().
 */
package com.melreto.userstoragespi.ExternalDatabaseUserStorage;

import at.favre.lib.crypto.bcrypt.BCrypt;

import java.util.Map;
import java.util.stream.Stream;

import org.keycloak.component.ComponentModel;
import org.keycloak.credential.CredentialInput;
import org.keycloak.credential.CredentialInputValidator;
import org.keycloak.models.GroupModel;
import org.keycloak.models.KeycloakSession;
import org.keycloak.models.RealmModel;
import org.keycloak.models.UserModel;
import org.keycloak.models.credential.PasswordCredentialModel;
import org.keycloak.storage.StorageId;
import org.keycloak.storage.UserStorageProvider;
import org.keycloak.storage.user.UserLookupProvider;
import org.keycloak.storage.user.UserQueryProvider;
import org.keycloak.utils.StreamsUtil;

public class ExternalDatabaseUserStorageProvider
  implements UserStorageProvider, UserLookupProvider, UserQueryProvider, CredentialInputValidator {

	private final KeycloakSession session;
	private final ComponentModel model;
	/**
	 * Owned by this provider, with one connection per provider instance, and closed in close().
	 */
	private final WebBedsUserDatabase webBedsUserDatabase;

	public ExternalDatabaseUserStorageProvider(KeycloakSession session, ComponentModel model, WebBedsUserDatabase repository) {
		this.session = session;
		this.model = model;
		this.webBedsUserDatabase = repository;
	}
	
	@Override
	public boolean supportsCredentialType(String credentialType) {
		return PasswordCredentialModel.TYPE.equals(credentialType);
	}

	@Override
	public boolean isConfiguredFor(RealmModel realm, UserModel user, String credentialType) {
		return supportsCredentialType(credentialType);
	}

	@Override
	public boolean isValid(RealmModel realm, UserModel user, CredentialInput credentialInput) {
		final String inputPassword = credentialInput.getChallengeResponse();
		try {
			String hashedPassword = this.webBedsUserDatabase.getByUsername(user.getUsername()).getPassword();
			if (hashedPassword == null)
				return false;


			BCrypt.Result result = BCrypt.verifyer().verify(inputPassword.toCharArray(), hashedPassword);
		   	return  result.verified;

		} catch (Exception e) {
		  e.printStackTrace();
		}

		return false;
	}


	@Override
	public void close() {
		this.webBedsUserDatabase.close();
	}

	@Override
	public UserModel getUserById(RealmModel realm, String id) {
	  // Keycloak ids for this storage have the form f:<componentId>:<externalId>. The external
	  // part is treated as the username, so an id such as f:abc:jdoe looks up jdoe.
	  return getUserByUsername(realm, StorageId.externalId(id));
	}

	@Override
	public UserModel getUserByUsername(RealmModel realm, String username) {
	  return mapToUserModel(realm, this.webBedsUserDatabase.getByUsername(username) );
	}

	@Override
	public UserModel getUserByEmail(RealmModel realm, String email) {
	  return mapToUserModel(realm, this.webBedsUserDatabase.getByEmail(email));
	}

	@Override
	public Stream<UserModel> searchForUserStream(RealmModel realm, String search, Integer firstResult, Integer maxResults) {
	  // The database returns every match, and paging happens afterwards in the stream. It skips
	  // firstResult entries and keeps at most maxResults.
	  return StreamsUtil.paginatedStream(this.webBedsUserDatabase.filterByString(search).map(u -> mapToUserModel(realm, u)), firstResult, maxResults);
	}

	@Override
	public Stream<UserModel> searchForUserStream(RealmModel realm, Map<String, String> params, Integer firstResult,
			Integer maxResults) {
	  // With no search key, "*" is passed on, and filterByString turns it into a match-all
	  // pattern.
	  return searchForUserStream(realm, params.getOrDefault(UserModel.SEARCH, "*"), firstResult, maxResults);
	}

	@Override
	public Stream<UserModel> getGroupMembersStream(RealmModel realm, GroupModel group, Integer firstResult,
			Integer maxResults) {
	  return null;
	}

	@Override
	public Stream<UserModel> searchForUserByUserAttributeStream(RealmModel realm, String attrName, String attrValue) {
	  return null;
	}

	/**
	 * Only the username is copied into the model; the password stays in the database.
	 */
	private UserModel mapToUserModel(RealmModel realm, ExtranetUser user) {
	  // an unknown user is reported as null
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
}
