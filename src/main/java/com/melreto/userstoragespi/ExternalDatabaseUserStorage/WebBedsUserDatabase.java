/*
 * Reads user rows from the extranet_user table over one JDBC connection supplied by the caller.
 * Every lookup funnels through getUsersWithQuery, which binds string parameters in order and maps
 * each row to an ExtranetUser. Single-user lookups return the first matching row or null. The
 * connection stays open until close() is called.
 */
package com.melreto.userstoragespi.ExternalDatabaseUserStorage;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

import org.jetbrains.annotations.NotNull;

public class WebBedsUserDatabase {

	private final Connection connection;

	public WebBedsUserDatabase(Connection connection) {
		this.connection = connection;
	}

	@NotNull
	private static ExtranetUser toUser(ResultSet res) throws SQLException {
		return new ExtranetUser(
		  res.getString("UserName"),
		  res.getString("Password"));
	}

	public ExtranetUser getById(int id) {
		List<ExtranetUser> users = getUsersWithQuery("SELECT * FROM extranet_user where Id = " + id);
		return users.size() > 0 ? users.get(0) : null;
	}

	public ExtranetUser getByUsername(String username) {
		List<ExtranetUser> users = getUsersWithQuery("SELECT * FROM extranet_user where UserName = ?", username);
		// If several rows share a username, the first one the database returns wins.
		return users.size() > 0 ? users.get(0) : null;
	}

	public ExtranetUser getByEmail(String email) {
		List<ExtranetUser> users = getUsersWithQuery("SELECT * FROM extranet_user where Email = ?", email);
		return users.size() > 0 ? users.get(0) : null;
	}

	public Stream<ExtranetUser> filterByString(String search) {
		// "*" means match everything. For example, "*" gives the pattern "%%", while "ann" gives
		// "%ann%" and matches rows whose Email or UserName contains ann.
		String searchableString = !search.equals("*") ? search : "";

		String query = "SELECT * FROM extranet_user where Email like ? or UserName like ? ";

		return getUsersWithQuery(query, "%" + searchableString + "%", "%" + searchableString + "%").stream();
	}

	public List<ExtranetUser> getAll() {
		return getUsersWithQuery("SELECT * FROM extranet_user");
	}

	/**
	 * The parameters fill the ? placeholders in order, with JDBC indexes starting at 1. No rows
	 * gives an empty list, never null. An SQLException is rethrown unchecked with the query text
	 * attached.
	 */
	private List<ExtranetUser> getUsersWithQuery(String query, String... params) {
		final List<ExtranetUser> users = new ArrayList<>();
		try {
			PreparedStatement st = connection.prepareStatement(query);
			// values are bound as parameters rather than spliced into the SQL
			for (int i = 0; i < params.length; i++) {
				st.setString(i + 1, params[i]);
			}
			ResultSet res = st.executeQuery();

			while ( res.next() ) {
				users.add(toUser(res));
			}

		} catch (SQLException e) {
			throw new RuntimeException("Error running query: " + query, e);
		}

		return users;
	}

	public void close() {
		try {
			connection.close();
		} catch (SQLException e) {
			// A failed close is only printed, so callers never see an exception here.
			System.out.println("Error closing connection");
		}
	}
}
