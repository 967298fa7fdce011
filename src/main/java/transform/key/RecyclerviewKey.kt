/*
 * String key constants in a BaseKey companion; each value spells a RecyclerView method name
 * exactly.
 */
package transform.key

class RecyclerviewKey {
    companion object : BaseKey {
        const val setAdapter = "setAdapter"
        const val setLayoutManager = "setLayoutManager"
        const val setHasFixedSize = "setHasFixedSize"
        const val scrollToPosition = "scrollToPosition"
        const val smoothScrollToPosition = "smoothScrollToPosition"
    }
}
