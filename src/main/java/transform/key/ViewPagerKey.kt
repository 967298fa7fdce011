/*
 * Holds pager keys: adapter data and three setter names, plus the inherited BaseKey keys.
 */
package transform.key

class ViewPagerKey {
    companion object : BaseKey {
        const val ADAPTER_DATA = "adapter_data"
        const val SET_CURRENT_ITEM = "setCurrentItem"
        const val SET_OFFSCREEN_PAGE_LIMIT = "setOffscreenPageLimit"
        const val SET_SCROLLING_CACHE_ENABLED = "setScrollingCacheEnabled"
    }
}
