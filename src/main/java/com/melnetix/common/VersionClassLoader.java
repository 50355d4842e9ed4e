/*
 * Requires implementers to expose and accept an application name and an application version as
 * strings.
 */
package com.melnetix.common;

public interface VersionClassLoader {
    String getAppVersion();

    void setAppVersion(String appVersion);

    String getAppName();

    void setAppName(String appName);
}
