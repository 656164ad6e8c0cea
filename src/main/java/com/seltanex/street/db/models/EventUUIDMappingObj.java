/*
 * ORMLite row that maps a remote event ID, which is the primary key, to a local event ID.
 */
package com.seltanex.street.db.models;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "event_uuid_mapping")
public class EventUUIDMappingObj {
    @DatabaseField(id = true)
    public String remoteEventID;
    @DatabaseField
    public String localEventID;

    /**
     * ORMLite needs this no-argument constructor to build rows when reading.
     */
    public EventUUIDMappingObj() {}

    public EventUUIDMappingObj(String remote, String local) {
        remoteEventID = remote;
        localEventID = local;
    }
}
