/*
 * Holds string keys whose values equal LinearLayoutManager setter method names, and each constant
 * is named exactly as its value.
 */
package transform.key

class LinearLayoutManagerKey {

    companion object : BaseKey {

        const val setInitialPrefetchItemCount = "setInitialPrefetchItemCount"

        const val setOrientation = "setOrientation"

        const val setRecycleChildrenOnDetach = "setRecycleChildrenOnDetach"

        const val setReverseLayout = "setReverseLayout"

        const val setSmoothScrollbarEnabled = "setSmoothScrollbarEnabled"

        const val setStackFromEnd = "setStackFromEnd"

    }
}
