/*
 * Lists the roles a speaker can have on a session.
 */
package com.ixnelio.common.db.model;

public class Speaker {
    public enum SpeakerType {
        KEY_SPEAKER, CO_CHAIR, SPEAKER
    }
}
