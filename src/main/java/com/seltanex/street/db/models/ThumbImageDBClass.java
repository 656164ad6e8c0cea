/*
 * ORMLite row that links a source file path, which is the primary key, and its last-modified time
 * to a thumbnail path. The constants name the columns for queries.
 */
package com.seltanex.street.db.models;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "localeThumb")
public class ThumbImageDBClass {
	public static final String PATH = "path";
	public static final String LAST_MODIFIED = "lastModified";
	public static final String THUMB_PATH = "thumbPath";

	@DatabaseField(id = true)
	public String				path;
	@DatabaseField
	public long					lastModified;
	@DatabaseField
	public String 				thumbPath;
}
