package com.ixnelio.common.db.model;

public class Speaker {
    /** Stored by name in speakerlinks.type. */
    public enum SpeakerType {
        KEY_SPEAKER, CO_CHAIR, SPEAKER
    }
}
