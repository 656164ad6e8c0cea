/*
 * ORMLite row for a notification with a level, message and path, keyed by a numeric ID. isRead
 * starts false on objects created in code.
 */
package com.seltanex.street.db.models;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "system_notification")
public class SystemNotificationDTO {
    @DatabaseField(id = true)
    public long     id;
    @DatabaseField
    public String   level;
    @DatabaseField
    public String   message;
    @DatabaseField
    public String   path;
    @DatabaseField
    public boolean isRead = false;
}
