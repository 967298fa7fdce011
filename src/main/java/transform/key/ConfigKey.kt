/*
 * Holds configuration keys such as layout, theme and package name, plus the inherited BaseKey
 * keys.
 */
package transform.key

class ConfigKey {

    companion object : BaseKey {
        const val LAYOUT_ID = "layout_id"
        const val THEME_ID = "theme_id"
        const val PACKAGE_NAME = "package_name"
        const val CARD_TYPE = "card_type"
        const val AUTHORITY = "authority"
    }
}
