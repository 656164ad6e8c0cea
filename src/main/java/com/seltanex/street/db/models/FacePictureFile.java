/*
 * ORMLite row that records, for each image path, its last-modified and taken times and a face
 * flag. The string constants name the columns for queries.
 */
package com.seltanex.street.db.models;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "FacePictureFile")
public class FacePictureFile {
	public static final String ID = "_id";
	public static final String PATH = "path";
	public static final String LAST_MODIFIED = "lastModified";
	public static final String DATE_TAKEN = "dateTaken";
	public static final String COUNT_OF_FACE = "hasFace";

	@DatabaseField
	public int							_id;

	/**
	 * The path is the primary key, so each file has at most one row, and _id is only a plain
	 * column.
	 */
	@DatabaseField(id = true)
	public String 				    path;
	@DatabaseField
	public long 					lastModified;
	@DatabaseField
	public long 					dateTaken;
	@DatabaseField
	public boolean						hasFace;
}
