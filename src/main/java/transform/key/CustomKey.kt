/*
 * Holds string key constants for custom call and callback method names.
 */
package transform.key

class CustomKey {

    companion object : BaseKey {

        // 表示哪一个方法名
        const val CALL_METHOD = "call_method"

        const val CALLBACK_METHOD = "callback_method"

    }
}
