/*
 * Holds one permission group row: the message to show when a permission check fails, and a
 * comma-separated list of allowed actions that allows answers against.
 */
package com.ixnelio.android.db.datastore.acl;

import uk.co.alt236.easycursor.EasyCursor;

public class PermissionGroup {
    private final String mPermissionFailureMessage;
    private final String mActions;

    public PermissionGroup(final EasyCursor row) {
        mPermissionFailureMessage = row.getString("permissionFailureMessage");
        mActions = row.getString("actions");
    }

    public String getPermissionFailureMessage() {
        return mPermissionFailureMessage;
    }

    /**
     * Spaces are stripped and the list is wrapped in commas so that only whole entries match. For
     * example, "VIEW, FAVOURITE" becomes ",VIEW,FAVOURITE,", which contains ",FAVOURITE,", while
     * "FAVOURITES" would not match. A null list allows nothing, and matching is case-sensitive
     * against the enum name.
     */
    public boolean allows(final PermissionGroupAction action) {
        return mActions != null && ("," + mActions.replace(" ", "") + ",").contains("," + action.name() + ",");
    }
}
