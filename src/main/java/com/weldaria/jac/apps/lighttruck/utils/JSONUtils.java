/*
 * Declares an empty public class with no fields or methods.
 */
package com.weldaria.jac.apps.lighttruck.utils;

public class JSONUtils {
}
