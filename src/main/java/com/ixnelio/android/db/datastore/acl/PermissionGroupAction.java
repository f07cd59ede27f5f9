/*
 * Lists the actions a permission group can grant; favouriting is the only one.
 */
package com.ixnelio.android.db.datastore.acl;

public enum PermissionGroupAction {
    FAVOURITE
}
