/*
 * ORMLite row with a string key and a string value. The primary key is generated, so unlike
 * KeyValueCache the same key can appear in several rows.
 */
package com.seltanex.street.db.models;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "MultiUploadProcessForQiniuCacheFile")
public class MultiUploadProcessForQiniuCache {
	@DatabaseField(generatedId = true)
	public long _id;

	@DatabaseField
	public String key;
	@DatabaseField
	public String value;

	public MultiUploadProcessForQiniuCache() {}

	public MultiUploadProcessForQiniuCache(String key, String value) {
		super();
		this.key = key;
		this.value = value;
	}

	public static final String KEY = "key";
	public static final String VALUE = "value";
}
