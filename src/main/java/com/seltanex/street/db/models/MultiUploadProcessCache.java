/*
 * Stores one part of a multipart upload as an ORMLite row: key, upload ID, part number, byte
 * offset, ETag and a value used for ordering. Each row also keeps a copy of an upload token's
 * bucket, region, media paths, expiry and temporary credentials. Generated IDs let several rows
 * share one key and upload ID. compareTo sorts rows in ascending order of value.
 */
package com.seltanex.street.db.models;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.seltanex.street.moment.models.UploadTokenFile;

@DatabaseTable(tableName = "MultiUploadProcessCacheFile")
public class MultiUploadProcessCache implements Comparable<MultiUploadProcessCache>{
	@DatabaseField(generatedId = true)
	public long _id;

	@DatabaseField
	public String key;
	@DatabaseField
	public String uploadId;
	@DatabaseField
	public long value;
	@DatabaseField
	public long offset;
	@DatabaseField
	public int partNumber;
	@DatabaseField
	public String eTag;

	@DatabaseField
	public String bucket;
	@DatabaseField
	public String region;

	@DatabaseField
	public String pictures;
	@DatabaseField
	public String videos;
	@DatabaseField
	public String audios;

	@DatabaseField
	public long expiration;
	@DatabaseField
	public long expires_in;
	@DatabaseField
	public long tokenStartTime;
	@DatabaseField
	public String session_token;
	@DatabaseField
	public String access_key_id;
	@DatabaseField
	public String secret_access_key;

	public MultiUploadProcessCache() {}

	/**
	 * Each token field is copied at construction, so the stored expiry and credentials stay as
	 * they were then. A null tokenFile throws NullPointerException.
	 */
	public MultiUploadProcessCache(String key, String uploadId, long value, long offset, int partNumber, String eTag, UploadTokenFile tokenFile) {
		super();
		this.key = key;
		this.value = value;
		this.offset = offset;
		this.partNumber = partNumber;
		this.eTag = eTag;
		this.uploadId = uploadId;

		this.bucket = tokenFile.bucket;
		this.region = tokenFile.region;
		this.pictures = tokenFile.pictures;
		this.videos = tokenFile.videos;
		this.audios = tokenFile.audios;
		this.expiration = tokenFile.expiration;
		this.expires_in = tokenFile.expires_in;
		this.tokenStartTime = tokenFile.tokenStartTime;
		this.session_token = tokenFile.session_token;
		this.access_key_id = tokenFile.access_key_id;
		this.secret_access_key = tokenFile.secret_access_key;
	}

	/**
	 * Column names of the part fields for ORMLite queries. The token columns have no constants.
	 */
	public static final String KEY = "key";
	public static final String VALUE = "value";
	public static final String OFFSET = "offset";
	public static final String PARTNUMBER = "partNumber";
	public static final String ETAG = "eTag";
	public static final String UPLOADID = "uploadId";

	@Override
	public int compareTo(MultiUploadProcessCache another) {
		// Sorts in ascending order of value: 5 against 3 gives 1, 3 against 3 gives 0, and 2
		// against 3 gives -1. Comparisons are used rather than a long subtraction, which could
		// overflow when cast to int.
		return value > another.value? 1:(value >= another.value? 0:-1);
	}
}
