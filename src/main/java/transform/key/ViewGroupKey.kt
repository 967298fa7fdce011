/*
 * Keys whose values name ViewGroup setters for clipping and layout animation.
 */
package transform.key

class ViewGroupKey {
    companion object : BaseKey {
        const val CLIP_CHILDREN = "setClipChildren"
        const val CLIP_PADDING = "setClipToPadding"
        const val SET_LAYOUT_ANIMATION = "setLayoutAnimation"
    }
}
