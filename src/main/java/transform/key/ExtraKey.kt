/*
 * Defines info keys; INFO_EXTRA's value is "bundle", the same as IntentKey.BUNDLE.
 */
package transform.key

class ExtraKey {

    companion object : BaseKey {

        const val INFO_LABEL = "info_label"

        const val INFO_STATUS = "info_status"

        const val INFO_EXTRA = "bundle"

    }
}
