/*
 * Click action that writes a fixed string into a state; measure tiles use it to record their
 * value.
 */
package mg.dot.feufaro.ui

import androidx.compose.runtime.MutableState

class SetValueAction(private val value: String, private val state: MutableState<String>) :
    () -> kotlin.Unit {
    override fun invoke() {
        state.value = value
    }

}
