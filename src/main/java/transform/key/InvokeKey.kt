/*
 * Holds key strings for the method to invoke and its parameters.
 */
package transform.key

class InvokeKey {

    companion object : BaseKey {

        // 表示哪一个方法名
        const val INVOKE_METHOD = "invoke_method"

        // 传递的参数
        const val INVOKE_PARAMS = "invoke_params"

    }
}
