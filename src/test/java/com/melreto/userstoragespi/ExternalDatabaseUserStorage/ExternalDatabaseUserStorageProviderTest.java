/*
 * Runs the external-database provider against a live table. Before each test, rows whose username
 * starts with test- are replaced by two fixtures: carol with a bcrypt password and dave with none.
 * A fresh provider is then built through its factory and closed after the test. Helpers narrow
 * every username list to these fixtures and sort it.
 */
package com.melreto.userstoragespi.ExternalDatabaseUserStorage;

import static org.junit.jupiter.api.Assertions.*;

import at.favre.lib.crypto.bcrypt.BCrypt;
import com.melreto.userstoragespi.WebBedsLogin;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.keycloak.component.ComponentModel;
import org.keycloak.models.UserModel;
import org.keycloak.models.credential.PasswordCredentialModel;

// Needs MariaDB on localhost:3307 as mariadb.sh starts it.
class ExternalDatabaseUserStorageProviderTest {

	private ExternalDatabaseUserStorageProvider provider;
	private int carolId;

	/**
	 * Opens a new JDBC connection to the database the provider reads; each caller closes it.
	 */
	private static Connection connect() throws SQLException {
		return DriverManager.getConnection("jdbc:mysql://localhost:3307/db", "admin", "<db-password>");
	}

	private List<String> search(String text) {
		// A null search text sends an empty parameter map, which the search test expects to list
		// every user, just as the star does.
		return testUsers(provider.searchForUserStream(null, text == null ? Map.of() : Map.of(UserModel.SEARCH, text), null, null)
			.map(UserModel::getUsername));
	}

	private static List<String> testUsers(Stream<String> usernames) {
		// Filtering to the test- prefix and sorting make the results independent of other rows in
		// the shared table and of database order.
		return usernames.filter(name -> name.startsWith("test-")).sorted().collect(Collectors.toList());
	}

	@BeforeEach
	void insertUsers() throws SQLException {
		try (Connection connection = connect()) {
			// Deleting first stops reruns from inserting duplicates of usernames an earlier run
			// left behind.
			connection.createStatement().execute("DELETE FROM extranet_user WHERE UserName LIKE 'test-%'");
			PreparedStatement st = connection.prepareStatement(
				"INSERT INTO extranet_user (UserName, Password, Email) VALUES (?, ?, ?), ('test-dave', NULL, 'dave@test.example')");
			st.setString(1, "test-carol");
			// A low cost factor of 4 keeps hashing fast; the provider must still verify carol-pw
			// against this hash.
			st.setString(2, BCrypt.withDefaults().hashToString(4, "carol-pw".toCharArray()));
			st.setString(3, "carol@test.example");
			st.execute();
			// The database assigns the id, so it is read back; the last test looks carol up by it.
			ResultSet res = connection.createStatement().executeQuery("SELECT Id FROM extranet_user WHERE UserName = 'test-carol'");
			res.next();
			carolId = res.getInt(1);
		}
		ComponentModel model = new ComponentModel();
		model.setId("extdb");
		provider = new ExternalDatabaseUserStorageProviderFactory().create(null, model);
	}

	@AfterEach
	void closeProvider() {
		provider.close();
	}

	@Test
	void userLogsInByUsernameAndEmailAndOpensById() {
		UserModel user = provider.getUserByUsername(null, "test-carol");
		assertTrue(provider.isConfiguredFor(null, user, PasswordCredentialModel.TYPE));
		assertTrue(provider.isValid(null, user, WebBedsLogin.of("test-carol", "carol-pw")));
		UserModel byEmail = provider.getUserByEmail(null, "carol@test.example");
		// The email login passes the email as the credential's username and must still validate
		// against carol's hash.
		assertTrue(provider.isValid(null, byEmail, WebBedsLogin.of("carol@test.example", "carol-pw")));
		assertEquals("test-carol", provider.getUserById(null, user.getId()).getUsername());
	}

	@Test
	void wrongNullAndUnknownPasswordsAreRefused() {
		assertFalse(provider.isValid(null, provider.getUserByUsername(null, "test-carol"), WebBedsLogin.of("test-carol", "wrong")));
		// Dave's stored password is NULL, so even an empty attempt must be refused.
		assertFalse(provider.isValid(null, provider.getUserByUsername(null, "test-dave"), WebBedsLogin.of("test-dave", "")));
		assertNull(provider.getUserByUsername(null, "test-nobody"));
	}

	@Test
	void searchListsMatchesByUsernameOrEmailAndAllForStar() {
		assertEquals(List.of("test-carol"), search("carol"));
		assertEquals(List.of("test-dave"), search("dave@test"));
		// Both the star and a null text must return every fixture.
		assertEquals(List.of("test-carol", "test-dave"), search("*"));
		assertEquals(List.of("test-carol", "test-dave"), search(null));
	}

	@Test
	void databaseSettingsComeFromTheProviderConfig() {
		ComponentModel model = new ComponentModel();
		// Only a wrong password is configured, so create is expected to fail, which shows the
		// settings come from the component config.
		model.put("password", "wrong");
		assertThrows(RuntimeException.class, () -> new ExternalDatabaseUserStorageProviderFactory().create(null, model));
	}

	@Test
	void databaseAnswersSeveralCallsOnOneInstance() throws SQLException {
		// Uses the database class directly on its own connection and calls it several times before
		// closing, so a single query must not close the connection.
		WebBedsUserDatabase database = new WebBedsUserDatabase(connect());
		assertEquals("test-carol", database.getById(carolId).getUsername());
		assertEquals("test-dave", database.getByEmail("dave@test.example").getUsername());
		assertEquals(List.of("test-carol", "test-dave"), testUsers(database.getAll().stream().map(ExtranetUser::getUsername)));
		database.close();
	}
}
