/*
 * Holds a data version's name, which the server check compares with the latest version.
 */
package com.ixnelio.common.services.dss;

public class Version {
    private final String mName;

    public Version(final String name, final String timestamp) {
        mName = name;
    }

    public String getName() {
        return mName;
    }
}
