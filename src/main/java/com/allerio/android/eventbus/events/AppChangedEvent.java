/*
 * Has no fields or methods; an instance carries only its type.
 */
package com.allerio.android.eventbus.events;

public class AppChangedEvent {
}
