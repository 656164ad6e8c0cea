/*
 * Declares an empty public class with no fields or methods.
 */
package com.seltanex.street.login.helper;

public class BindPhoneHelper {
}
