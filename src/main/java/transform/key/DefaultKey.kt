/*
 * Exposes only a companion implementing BaseKey, with no key constants of its own.
 */
package transform.key

class DefaultKey {

    companion object : BaseKey

}
