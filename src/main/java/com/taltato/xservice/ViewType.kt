/*
 * Holds a single string constant naming the ANC view type.
 */
package com.taltato.xservice

object ViewType {
    const val ANC_VIEW_TYPE = "ANC_VIEW_TYPE"
}
