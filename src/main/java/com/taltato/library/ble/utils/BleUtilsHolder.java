/*
 * Declares an empty final class with no fields, methods or behavior.
 */
package com.taltato.library.ble.utils;

public final class BleUtilsHolder {

}
