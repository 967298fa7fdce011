/*
 * Supplies the keys shared by every key companion as default getters that return fixed strings,
 * not const values.
 */
package transform.key

interface BaseKey {
    val PARAMS: String
        get() = "params"
    val ITEM_TYPE: String
        get() = "item_type"
    val VIEW_ID: String
        get() = "view_id"
    val CALLBACK_RESULT: String
        get() = "callback_result"
}
