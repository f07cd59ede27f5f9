/*
 * Plain data holder for one session. The Dates are null for a missing or unparsable time, and the
 * boxed Longs are null for a missing value.
 */
package com.ixnelio.common.db.model;

import java.util.Date;

public class Session {
    public long id;
    public String name;
    public String description;
    public String shareUrl;
    public Date runningTime_from;
    public Date runningTime_to;
    public Long leadChair;
    public Long permissionGroup;
}
