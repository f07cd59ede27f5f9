package com.ixnelio.common.services.dss;

/** A data version: its name and the adjusted time stamp of its data. */
public class Version {
    private final String mName;
    private final String mTimestamp;

    public Version(final String name, final String timestamp) {
        mName = name;
        mTimestamp = timestamp;
    }

    public String getName() {
        return mName;
    }

    public String getTimestamp() {
        return mTimestamp;
    }
}
