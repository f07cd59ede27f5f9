package com.allerio.android.mapping.d2.containers;

/** Holds the map items of the active data instance. */
public class MapItemStore {
}
