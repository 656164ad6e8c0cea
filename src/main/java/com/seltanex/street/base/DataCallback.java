/*
 * Reports a data load's outcome: a typed result on success, only parameters on failure.
 */
package com.seltanex.street.base;

public interface DataCallback<T> {

	public void dataLoadSuccess(T result, Object... params);

	public void dataLoadFail(Object... params);

}
