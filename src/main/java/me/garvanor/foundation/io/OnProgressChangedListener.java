/*
 * Callback contract reporting progress against a maximum, plus errors with response text.
 */
package me.garvanor.foundation.io;

public interface OnProgressChangedListener {

    void onChange(long progress,long max);

    void onError(Exception excepetion, String response);
}
