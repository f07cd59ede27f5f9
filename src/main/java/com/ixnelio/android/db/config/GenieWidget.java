/*
 * The widget kinds the configuration can name; WidgetLink maps config "type" strings onto these by
 * exact constant name.
 */
package com.ixnelio.android.db.config;

public enum GenieWidget {
    SCHEDULE, MY_AGENDA, ACTIVITYSTREAM, MY_INBOX, MULTI_EVENT
}
