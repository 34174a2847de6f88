/*
 * Runs one fixed change on a shared MutableState each time it is invoked, with the change picked
 * by the kind given at construction. Depending on the kind, it sets true, false or null, flips a
 * Boolean, steps an Int by one, or steps a number held as a String. It can be passed anywhere a ()
 * -> Unit is expected, so the stored value's type must match the kind.
 */
package mg.dot.feufaro.ui

import androidx.compose.runtime.MutableState

class DrawerStateAction(private val kind: Int, private val state: MutableState<Any?>) : () -> Unit {
    override fun invoke() {
        when (kind) {
            0 -> state.value = true
            1 -> state.value = true
            2 -> state.value = false
            3 -> state.value = false
            4 -> {
                // Text that does not parse counts as 0, so "x" becomes "1".
                val c = ((state.value as String).toIntOrNull() ?: 0)
                state.value = (c + 1).toString()
            }
            5 -> {
                val c = ((state.value as String).toIntOrNull() ?: 0)
                // The decrement stops at zero: "3" becomes "2" and "0" stays "0".
                state.value = (if (c - 1 >= 0) c - 1 else 0).toString()
            }
            6 -> state.value = true
            7 -> state.value = false
            // The cast to Number fails at runtime if the state holds anything else.
            8 -> state.value = (state.value as Number).toInt() - 1
            9 -> state.value = (state.value as Number).toInt() + 1
            10 -> state.value = false
            11 -> state.value = false
            12 -> state.value = false
            13 -> state.value = false
            14 -> state.value = true
            15 -> state.value = true
            16 -> state.value = true
            17 -> state.value = true
            // Flips the flag in place and expects the state to hold a Boolean.
            18 -> state.value = !(state.value as Boolean)
            19 -> state.value = !(state.value as Boolean)
            20 -> state.value = !(state.value as Boolean)
            21 -> state.value = !(state.value as Boolean)
            22 -> state.value = !(state.value as Boolean)
            23 -> state.value = false
            24 -> state.value = false
            25 -> state.value = null
            26 -> state.value = null
            27 -> state.value = true
            28 -> state.value = true
            else -> state.value = false
        }
    }
}
