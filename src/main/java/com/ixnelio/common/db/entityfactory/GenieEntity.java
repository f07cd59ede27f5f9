/*
 * Names the entity kinds sessions, subsessions and messages.
 */
package com.ixnelio.common.db.entityfactory;

public enum GenieEntity {
    SESSION, SUBSESSION, MESSAGE
}
