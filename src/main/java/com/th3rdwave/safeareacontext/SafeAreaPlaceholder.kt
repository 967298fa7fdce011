/*
 * Declares an empty class with no properties, methods or behaviour.
 */
package com.th3rdwave.safeareacontext

class SafeAreaPlaceholder
