/*
 * Builds the Keycloak user storage providers registered under PROVIDER_NAME, each reading from
 * this factory's single in-memory user store.
 */
package com.melreto.userstoragespi;

import org.keycloak.component.ComponentModel;
import org.keycloak.models.KeycloakSession;
import org.keycloak.storage.UserStorageProviderFactory;

public class HashMapUserStorageProviderFactory implements UserStorageProviderFactory<HashMapUserStorageProvider> {

    public static final String PROVIDER_NAME = "Super Provider";

    /**
     * Created once per factory instance, so every provider returned by create shares these same
     * users.
     */
    HashMapUserStore userStore = new HashMapUserStore();

    @Override
    public HashMapUserStorageProvider create(KeycloakSession session, ComponentModel model) {
        return new HashMapUserStorageProvider(session, model, userStore);
    }

    @Override
    public String getId() {
        return PROVIDER_NAME;
    }
}
