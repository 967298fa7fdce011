/*
 * Declares an empty final class: it has no fields or methods.
 */
package com.taltato.library.ble.utils;

public final class ReservedUtilsB {
}
