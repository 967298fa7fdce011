/*
 * Declares an empty final class with no fields or methods.
 */
package com.brivolor;

public final class e_2 {
}
