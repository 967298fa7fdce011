/*
 * Single string key constant in a BaseKey companion, readable as ResultKey.RESULT.
 */
package transform.key

class ResultKey {
    companion object : BaseKey {
        const val RESULT = "result"
    }
}
