package com.ixnelio.android.db.config.misc;

/** The config's nouns: "nouns": {"sessions": ["Session", "Sessions"], ...}. */
public final class Noun {
    public enum NounKey {
        SESSIONS, SUBSESSIONS, SPEAKERS, KEYSPEAKERS, LEADCHAIRS, COCHAIRS, EXHIBITORS
    }

    public enum NounType {
        SINGULAR, PLURAL
    }

    private Noun() {
    }
}
