/*
 * Declares an empty class with no fields or methods.
 */
package com.allerio.android.mapping.d2.containers;

public class MapItemStore {
}
