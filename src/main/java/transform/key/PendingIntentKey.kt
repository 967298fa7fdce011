/*
 * Holds six string keys, all camel case except ADDRESS.
 */
package transform.key

class PendingIntentKey {
    companion object : BaseKey {
        const val REQUEST_CODE = "requestCode"
        const val INTENT = "intent"
        const val FLAGS = "flags"
        const val BUNDLE = "bundle"
        const val FINISH = "finish"
        /**
         * The value differs from the constant name by its device_ prefix.
         */
        const val ADDRESS = "device_address"
    }
}
