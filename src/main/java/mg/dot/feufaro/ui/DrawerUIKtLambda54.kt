/*
 * Updates three Compose states as a callback, with kind choosing between a copy-and-clear and a
 * reset.
 */
package mg.dot.feufaro.ui

import androidx.compose.runtime.MutableState
import mg.dot.feufaro.solfa.lazyVerticalGridTUOLambda62

// kind selects which of the two state updates this instance runs.
internal class DrawerUIKtLambda54(private val state: MutableState<Any?>, private val state1: MutableState<Any?>, private val state2: MutableState<Any?>, private val kind: Int) : () -> Any? {
  override operator fun invoke(): Any? {
    when (kind) {
      0 -> {
        // Truncates state's number to Int, so 3.7 becomes 3, copies it into state1, and then sets
        // state2 false.
        val intValue = (state.value as Number).toInt()
        state1.value = intValue
        state2.value = false
      }
      else -> {
        // Any nonzero kind sets state and state1 to false and passes state2 with false to
        // lazyVerticalGridTUOLambda62.
        state.value = false
        state1.value = false
        lazyVerticalGridTUOLambda62(state2, false)
      }
    }
    return Unit
  }
}
