/*
 * Holds the two string keys for a parameter's type and value.
 */
package transform.key

class ParamKey {
    companion object : BaseKey {
        const val PARAM_TYPE = "param_type"
        const val PARAM_VALUE = "param_value"
    }
}
