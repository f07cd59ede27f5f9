/*
 * Decides whether an action may run: it is allowed when the permission group lists the action, or
 * when the caller holds any non-null credentials string.
 */
package com.ixnelio.android.db.datastore.acl;

public final class Acl {
    private static final Acl INSTANCE = new Acl();

    public static Acl getInstance() {
        return INSTANCE;
    }

    public boolean canPerformAction(final String credentials, final PermissionGroupAction action, final PermissionGroup group) {
        return group.allows(action) || credentials != null;
    }
}
