/*
 * Keys and forms for configurable nouns. AppConfig.getNoun lowercases the key name and uses the
 * form's ordinal as the array index, so reordering NounType changes which element is read.
 */
package com.ixnelio.android.db.config.misc;

public final class Noun {
    public enum NounKey {
        SESSIONS, SUBSESSIONS, SPEAKERS, KEYSPEAKERS, LEADCHAIRS, COCHAIRS, EXHIBITORS
    }

    public enum NounType {
        SINGULAR, PLURAL
    }

}
