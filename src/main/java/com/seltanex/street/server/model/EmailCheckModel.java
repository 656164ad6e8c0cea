/*
 * Single boolean from an email check, false when the field is missing.
 */
package com.seltanex.street.server.model;

public class EmailCheckModel {
    public boolean result;
}
