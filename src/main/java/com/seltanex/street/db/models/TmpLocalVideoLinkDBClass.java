/*
 * ORMLite row that links a local file path and its last-modified time to a remote path, with
 * width, height, a client ID and a moment ID. The constants name the columns.
 */
package com.seltanex.street.db.models;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "localeTmpImage")
public class TmpLocalVideoLinkDBClass {
	public static final String LOCAL_PATH = "localPath";
	public static final String REMOTE_PATH = "remotepath";
	public static final String LAST_MODIFIED = "lastModified";
	public static final String WIDTH = "width";
	public static final String HEIGHT = "height";
	public static final String CLIENT_ID = "client_id";
	public static final String MOMENT_ID = "moment_id";

	/**
	 * The key is generated, so the same local path can be stored in more than one row.
	 */
	@DatabaseField(generatedId = true)
	public int				    id;
	@DatabaseField
	public String				localPath;
	@DatabaseField
	public long					lastModified;
	@DatabaseField
	public String 				remotepath;
	@DatabaseField
	public int 					width;
	@DatabaseField
	public int 					height;
	@DatabaseField
	public String 				client_id;
	@DatabaseField
	public long moment_id;
}
