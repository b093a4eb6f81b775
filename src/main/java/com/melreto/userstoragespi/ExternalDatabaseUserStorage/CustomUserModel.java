/*
 * Wraps a username as a read-only Keycloak user tied to one storage component, assembled through
 * the nested builder. The builder gathers session, realm, component model and username in any
 * order, and build() passes them to the private constructor, which hands the first three to the
 * adapter base class.
 */
package com.melreto.userstoragespi.ExternalDatabaseUserStorage;

import org.keycloak.component.ComponentModel;
import org.keycloak.credential.UserCredentialManager;
import org.keycloak.models.KeycloakSession;
import org.keycloak.models.RealmModel;
import org.keycloak.models.SubjectCredentialManager;
import org.keycloak.storage.adapter.AbstractUserAdapter;

public class CustomUserModel extends AbstractUserAdapter {

	private final String username;

	/**
	 * Private, so instances come only from the builder's build().
	 */
	private CustomUserModel(KeycloakSession session, RealmModel realm, ComponentModel model, String username) {
		super(session, realm, model);
		this.username = username;
	}

	@Override
	public String getUsername() {
		return username;
	}

	@Override
	public SubjectCredentialManager credentialManager() {
		// A fresh manager is created on each call, bound to this user and to the session and realm
		// the base class holds.
		return new UserCredentialManager(session, realm, this);
	}

	/**
	 * Each setter returns the builder itself so calls chain; nothing is checked, so any field left
	 * unset reaches the constructor as null.
	 */
	public static class CustomUserModelBuilder {

		private KeycloakSession session;
		private RealmModel realm;
		private ComponentModel model;
		private String username;

		public static CustomUserModelBuilder builder() {
			return new CustomUserModelBuilder();
		}

		public CustomUserModelBuilder withSession(KeycloakSession session) {
			this.session = session;
			return this;
		}

		public CustomUserModelBuilder withRealm(RealmModel realm) {
			this.realm = realm;
			return this;
		}

		public CustomUserModelBuilder withModel(ComponentModel model) {
			this.model = model;
			return this;
		}

		public CustomUserModelBuilder withUsername(String username) {
			this.username = username;
			return this;
		}

		public CustomUserModel build() {
			return new CustomUserModel(session, realm, model, username);
		}
	}
}
