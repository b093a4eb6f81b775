/*
 * Builds external-database providers from the admin-configured JDBC settings. Each create call
 * opens a fresh connection from the component's url, user and password, falling back to the
 * defaults here. It hands that connection to a new WebBedsUserDatabase owned by the provider.
 * getConfigProperties declares the same three keys, so the values the admin enters are the ones
 * create reads.
 */
package com.melreto.userstoragespi.ExternalDatabaseUserStorage;

import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.List;

import org.keycloak.component.ComponentModel;
import org.keycloak.models.KeycloakSession;
import org.keycloak.provider.ProviderConfigProperty;
import org.keycloak.provider.ProviderConfigurationBuilder;
import org.keycloak.storage.UserStorageProviderFactory;

public class ExternalDatabaseUserStorageProviderFactory implements UserStorageProviderFactory<ExternalDatabaseUserStorageProvider> {

	private static final String PROVIDER_NAME = "External User Database";
	private static final String DEFAULT_URL = "jdbc:mysql://localhost:3307/db";
	private static final String DEFAULT_USER = "admin";
	private static final String DEFAULT_PASSWORD = "<db-password>";

	@Override
	public ExternalDatabaseUserStorageProvider create(KeycloakSession session, ComponentModel model) {
		// Runs per create call, so every provider gets its own connection. A connection failure is
		// rethrown unchecked and aborts provider creation.
		try {
			return new ExternalDatabaseUserStorageProvider(session, model, new WebBedsUserDatabase(DriverManager.getConnection(
			  model.get("url", DEFAULT_URL),
			  model.get("user", DEFAULT_USER),
			  model.get("password", DEFAULT_PASSWORD)))
			);
		} catch (SQLException e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	public List<ProviderConfigProperty> getConfigProperties() {
		// Property names must match the keys read in create, or entered values are ignored in
		// favour of the defaults.
		return ProviderConfigurationBuilder.create()
		  .property().name("url").label("JDBC URL").type(ProviderConfigProperty.STRING_TYPE).defaultValue(DEFAULT_URL).add()
		  .property().name("user").label("Database user").type(ProviderConfigProperty.STRING_TYPE).defaultValue(DEFAULT_USER).add()
		  .property().name("password").label("Database password").type(ProviderConfigProperty.PASSWORD).secret(true).defaultValue(DEFAULT_PASSWORD).add()
		  .build();
	}

	@Override
	public String getId() {
		// The display name doubles as the provider id, so renaming it changes the id Keycloak
		// stores for configured components.
		return PROVIDER_NAME;
	}

}
