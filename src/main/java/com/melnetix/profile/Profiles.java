/*
 * Holds a profile switch and jar file names as constants.
 */
package com.melnetix.profile;

public class Profiles {

    /**
     * Read once at class load; true unless the system property is set to something other than
     * exactly "true".
     */
    public static final boolean simplifiedProfile =
        System.getProperty("simplifiedProfile", "true").equals("true");

    public static String SimplifiedProfileJAR = "simplified-profile.jar";
    public static String BaseProfileJAR       = "base-profile.jar";
    public static String ValidationApiJAR     = "validation-api.jar";
    public static String PersistenceApiJAR    = "persistence-api.jar";
    public static String OpenJpaJAR           = "openjpa.jar";
}
