/*
 * Carries a username and password as an immutable Keycloak CredentialInput. The username is the
 * credential id and the password is the challenge response. Its type is fixed to "password", the
 * same value as PasswordCredentialModel.TYPE, so password validators accept it.
 */
package com.melreto.userstoragespi.HashMapUserStorage;

import org.keycloak.credential.CredentialInput;

public class WebBedsLogin implements CredentialInput {
  private final String credentialId;
  private final String challengeResponse;

  /**
   * Private constructor, so instances come only from of().
   */
  private WebBedsLogin(String credentialId, String challengeResponse) {
    this.credentialId = credentialId;
    this.challengeResponse = challengeResponse;
  }

  public static CredentialInput of(String username, String password) {
    return new WebBedsLogin(username, password);
  }

  @Override
  public String getCredentialId() {
    return credentialId;
  }

  @Override
  public String getType() {
    return "password";
  }

  @Override
  public String getChallengeResponse() {
    return challengeResponse;
  }

}
