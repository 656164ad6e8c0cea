/*
 * ORMLite string key-value store. The key is the primary key, so each key holds one value, and KEY
 * and VALUE name the columns for queries.
 */
package com.seltanex.street.db.models;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "TimeHutKeyValueFile")
public class KeyValueCache {
	@DatabaseField(id = true)
	public String key;
	@DatabaseField
	public String value;

	public KeyValueCache() {}

	public KeyValueCache(String key, String value) {
		super();
		this.key = key;
		this.value = value;
	}

	public static final String KEY = "key";
	public static final String VALUE = "value";
}
