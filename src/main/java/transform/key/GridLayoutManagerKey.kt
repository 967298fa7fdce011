/*
 * Holds one key whose value equals GridLayoutManager's setSpanCount method name.
 */
package transform.key

class GridLayoutManagerKey {

    companion object : BaseKey {

        const val setSpanCount = "setSpanCount"

    }
}
