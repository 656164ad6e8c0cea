/*
 * Carries a numeric error code with the message and sorts it into overlapping groups; 701 needs
 * both a token refresh and a re-upload, and 614 needs a refresh and also satisfies haveExisted.
 */
package com.seltanex.street.moment.progress.models;

public class QiniuErrorCodeException extends Exception {
	private static final long serialVersionUID = -439956769948414069L;
	
	public int errorCode = -1;
	
	public QiniuErrorCodeException(String string, int code) {
		super(string);
		errorCode = code;
	}
	
	public boolean needUpdateToken(){
		return errorCode==401||errorCode==614||errorCode==631||errorCode==701;
	}
	
	public boolean haveExisted(){
		return errorCode==614;
	}
	
	public boolean needReUploadCurrent(){
		return errorCode==404||errorCode==701;
	}
}
