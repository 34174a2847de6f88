/*
 * Runs one action on the shared screen model, chosen by kind. The actions are clearing the search
 * text, flipping FAB expansion, flipping MIDI control, and toggling QR code visibility.
 */
package mg.dot.feufaro.ui

import androidx.compose.runtime.MutableState
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.input.TextFieldValue
import unnamed.SharedScreenModel

// kind selects which of the shared-model actions this instance runs.
internal class DrawerUIKtLambda5(private val model: SharedScreenModel, private val state: MutableState<Any?>, private val kind: Int) : () -> Any? {
  override operator fun invoke(): Any? {
    when (kind) {
      // Clears the local field with the caret at 0, and also clears the model's search text, so
      // both stay empty together.
      0 -> {
        val l = TextRange.Zero
        val textFieldValue = TextFieldValue(text = "", selection = l)
        state.value = textFieldValue
        model.updateSearchTxt("")
      }
      1 -> {
        model.setExpandedFAB(!mainScreenWithDrawerLambda13(state))
      }
      2 -> {
        // state must hold a Boolean here. Kind 4 repeats this same action.
        model.setMidiCtrl(!(state.value as Boolean))
      }
      // Kind 3 and any kind above 4 run the same steps: toggle the QR code, collapse the FAB, then
      // call mainScreenWithDrawerLambda17.
      3 -> {
        model.toggleQRCodeVisibility()
        model.setExpandedFAB(false)
        mainScreenWithDrawerLambda17(state)
      }
      4 -> {
        model.setMidiCtrl(!(state.value as Boolean))
      }
      else -> {
        model.toggleQRCodeVisibility()
        model.setExpandedFAB(false)
        mainScreenWithDrawerLambda17(state)
      }
    }
    return Unit
  }
}
