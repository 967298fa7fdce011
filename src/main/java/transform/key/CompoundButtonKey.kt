/*
 * Holds the single checked-state setter key, plus the inherited BaseKey keys.
 */
package transform.key

class CompoundButtonKey {

    companion object : BaseKey {
        const val SET_CHECKED = "setChecked"
    }
}
