/*
 * Enumerates text labels, grouped into login, favourites, prebooking and agenda entries, each
 * bound to the camel-case key string given to its constructor. toString returns that key rather
 * than the constant name, so code that concatenates or formats a Label gets the key.
 */
package com.ixnelio.android.db.config.misc;

/**
 * Constants for Config file retrieval.
 */
public enum Label {

    /** Login. */
    FORGOTTEN_PASSWORD_DISABLED_MESSAGE("forgottenPasswordDisabledMessage"),
    PLEASE_LOGIN("pleaseLogIn"),
    PLEASE_LOGIN_TITLE("pleaseLogInTitle"),
    CONTINUE_AS_GUEST("continueAsGuest"),
    PLEASE_REGISTER("pleaseRegister"),
    PLEASE_REGISTER_TITLE("pleaseRegisterTitle"),
    USERNAME("username"),
    PASSWORD("password"),
    FORGOTTEN_PASSWORD("forgottenPassword"),

    /** Favourites. */
    FAVOURITES_DISABLED("favouritesDisabled"),
    FAVOURITES_SECURED("favouritesSecured"),
    NO_FAVOURITES_AVAILABLE("noFavouritesAvailable"),

    /** Prebooking. */
    NOT_ENOUGH_MESSAGE_CREDITS("notEnoughMessageCredits"),
    NOT_ENOUGH_MEETING_CREDITS("notEnoughMeetingCredits"),
    FINDING_AVAILABILITY("findingAvailability"),
    FINDING_AVAILABILITY_FAILED("findingAvailabilityFailed"),
    ARRANGE_MEETING_SUCCESS("arrangeMeetingSuccess"),
    AUTO_ACCEPT_MEETING_SUCCESS("autoacceptMeetingSuccess"),
    ARRANGE_MEETING_FAILED("arrangeMeetingFailed"),

    /** Agenda. */
    AGENDA_SESSION_ADDED("sessionAdded"),
    AGENDA_SESSION_REMOVED("sessionRemoved"),
    AGENDA_CLASHING_SESSIONS_ALERT("clashingSessionsAlert");

    /**
     * Key fixed at construction and never changed afterwards.
     */
    private final String stringValue;

    Label(final String v) {
        stringValue = v;
    }

    /**
     * Overridden so that string conversion yields the key, e.g. AGENDA_SESSION_ADDED gives
     * "sessionAdded"; name() still returns the constant's own name.
     */
    @Override
    public String toString() {
        return stringValue;
    }
}
