/*
 * Contract to turn credentials into a stored form and to check input against it.
 */
package com.melnetix.encryption;

public interface CredentialHandler {

    boolean matches(String inputCredentials, String storedCredentials);

    String mutate(String inputCredentials);
}
