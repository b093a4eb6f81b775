package com.melreto.userstoragespi.ExternalDatabaseUserStorage;

import java.sql.DriverManager;
import java.sql.SQLException;

import org.keycloak.component.ComponentModel;
import org.keycloak.models.KeycloakSession;
import org.keycloak.storage.UserStorageProviderFactory;

public class ExternalDatabaseUserStorageProviderFactory implements UserStorageProviderFactory<ExternalDatabaseUserStorageProvider> {

	private static final String PROVIDER_NAME = "External User Database";

	@Override
	public ExternalDatabaseUserStorageProvider create(KeycloakSession session, ComponentModel model) {
		try {
			return new ExternalDatabaseUserStorageProvider(session, model, new WebBedsUserDatabase(DriverManager.getConnection(
			  "jdbc:mysql://localhost:3307/db",
			  "admin",
			  "<db-password>"))
			);
		} catch (SQLException e) {
			throw new RuntimeException(e);
		}
	}


	@Override
	public String getId() {
		return PROVIDER_NAME;
	}

}
