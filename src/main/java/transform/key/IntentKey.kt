package transform.key

class IntentKey {

    /**
     * BUNDLE below holds "bundle", the same string as ExtraKey.INFO_EXTRA.
     */
    companion object : BaseKey {

        // 设置 action
        const val ACTION = "action"

        // 设置 uri
        const val URI = "uri"

        // 设置 package
        const val PACKAGE = "package"

        // 设置 bundle
        const val BUNDLE = "bundle"

        // 设置 flag
        const val FLAG = "flag"

        // 设置 category
        const val CATEGORY = "category"
    }
}
