/*
 * ORMLite row holding upload state for one client ID: token, service, expiry, bucket, object key,
 * state string and temporary access credentials. It is built either from a JSON object or from
 * separate values. The string constants name the columns.
 */
package com.seltanex.street.db.models;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import org.json.JSONObject;

@DatabaseTable(tableName = "UploadStatusFile")
public class VideoUploadStatusFile {
	//以Client ID作为上传状态的唯一判断
	@DatabaseField(id = true)
	public String client_id;

	@DatabaseField
	public String uptoken;
	@DatabaseField
	public String service;
	@DatabaseField
	public long expiration;
	@DatabaseField
	public String bucket;
	@DatabaseField
	public String key;
	@DatabaseField
	public String state;

	@DatabaseField
	public String access_key;
	@DatabaseField
	public String secret_key;
	@DatabaseField
	public String security_token;

	public VideoUploadStatusFile () {}

	/**
	 * Missing JSON keys become empty strings through optString, or 0 for expiration through
	 * optLong. The object key is read from the JSON field path. The credentials are read from
	 * access_key_id, secret_access_key and session_token, whose names differ from the column
	 * names.
	 */
	public VideoUploadStatusFile(String client_id, JSONObject data, String state) {
		this.client_id = client_id;
		this.uptoken = data.optString(UP_TOKEN);
		this.service = data.optString(SERVICE);
		this.expiration = data.optLong(EXPERATION);
		this.bucket = data.optString(BUCKET);
		this.key = data.optString("path");
		this.access_key = data.optString("access_key_id");
		this.secret_key = data.optString("secret_access_key");
		this.security_token = data.optString("session_token");
		this.state = state;
	}

	public VideoUploadStatusFile(String client_id, String uptoken, String service, long expiration, String bucket,
	                             String key, String access_key, String secret_key, String security_token, String state) {
		this.client_id = client_id;
		this.uptoken = uptoken;
		this.service = service;
		this.expiration = expiration;
		this.bucket = bucket;
		this.key = key;
		this.state = state;

		this.access_key = access_key;
		this.secret_key = secret_key;
		this.security_token = security_token;
	}

	/**
	 * Column names. UP_TOKEN, SERVICE, EXPERATION and BUCKET are also the JSON keys that the JSON
	 * constructor reads.
	 */
	public static final String CLIENT_ID = "client_id";
	public static final String UP_TOKEN = "uptoken";
	public static final String KEY = "key";
	public static final String EXPERATION = "expiration";
	public static final String BUCKET = "bucket";
	public static final String SERVICE = "service";
	public static final String STATE = "state";

	public static final String ACCESS_KEY = "access_key";
	public static final String SECRET_KEY = "secret_key";
	public static final String SECURITY_TOKEN = "security_token";
}
