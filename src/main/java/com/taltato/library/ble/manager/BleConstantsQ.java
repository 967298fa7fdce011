/*
 * Declares an empty final class with no fields, methods or constructors.
 */
package com.taltato.library.ble.manager;

public final class BleConstantsQ {}
