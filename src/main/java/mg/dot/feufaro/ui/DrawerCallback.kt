/*
 * Serves as one callback with two uses, picked by constructor. Modes 0 and 1 take partition
 * metadata, start a new solfa and then switch modes on the shared model. The text constructor
 * takes an edited field value, optionally transforms it, and pushes it to the text state and a
 * listener. invoke casts the untyped fields back according to the mode, so an argument of the
 * wrong type throws a ClassCastException.
 */
package mg.dot.feufaro.ui

import androidx.compose.runtime.MutableState
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.input.TextFieldValue
import mg.dot.feufaro.viewmodel.PartitionMetadata
import mg.dot.feufaro.viewmodel.SolfaScreenModel
import unnamed.SharedScreenModel

class DrawerCallback : Function1<Any?, Any?> {
    private val mode: Int
    private val flag: Boolean
    /**
     * Holds the solfa model or the transform, and secondary holds the shared model or the change
     * listener, depending on which constructor ran.
     */
    private val primary: Any?
    private val secondary: Any?
    private val state: MutableState<*>

    constructor(
        solfaScreenModel: SolfaScreenModel,
        sharedScreenModel: SharedScreenModel,
        flag: Boolean,
        createModeState: MutableState<Boolean>,
        mode: Int,) {
        this.mode = mode
        this.primary = solfaScreenModel
        this.secondary = sharedScreenModel
        this.flag = flag
        this.state = createModeState
    }

    constructor(
        textState: MutableState<TextFieldValue>,
        transform: ((String) -> String)?,
        onTextChange: (String) -> Unit,
        enabled: Boolean,) {
        this.mode = 2
        this.flag = enabled
        this.primary = transform
        this.secondary = onTextChange
        this.state = textState
    }

    @Suppress("UNCHECKED_CAST")
    override fun invoke(p1: Any?): Any? {
        when (this.mode) {
        0 -> { p1 as PartitionMetadata
            val sharedModel = this.secondary as SharedScreenModel
            val createModeState = this.state as MutableState<Boolean>
            (this.primary as SolfaScreenModel).newSolfa(p1)
            // The solfa is created first. Create mode is then set to the opposite of the state's
            // value, and editor mode reads that value again after the toggle.
            sharedModel.toggleCreateMode(!createModeState.value)
            sharedModel.toggleEditorMode(createModeState.value)
            if (!this.flag) { sharedModel.toggleSourceMode() }
            return Unit }
        1 -> { p1 as PartitionMetadata
            val sharedModel = this.secondary as SharedScreenModel
            val createModeState = this.state as MutableState<Boolean>
            (this.primary as SolfaScreenModel).newSolfa(p1)
            sharedModel.toggleCreateMode(!createModeState.value)
            sharedModel.toggleEditorMode(createModeState.value)
            if (!this.flag) { sharedModel.toggleSourceMode() }
            return Unit
            }
        }
        // Any mode other than 0 or 1 lands here. When disabled, the new value is dropped and the
        // state keeps its old text.
        p1 as TextFieldValue
        if (this.flag) {
            val transformedText = (primary as? ((String) -> String))
                ?.invoke(p1.text) ?: p1.text
            // The selection is kept if the length is unchanged or its start still fits. For
            // example, cursor 5 in "abcde" transformed to "abc" collapses to 3.
            val selection = if (transformedText.length == p1.text.length) {
                p1.selection
            } else {
                if (p1.selection.start <= transformedText.length)
                    p1.selection
                else
                    TextRange(transformedText.length)
            }
            val transformedValue = TextFieldValue(
                text = transformedText,
                selection = selection
            )
            (this.state as MutableState<TextFieldValue>).value = transformedValue
            (secondary as (String) -> Unit)(transformedText)
        }
        return Unit
    }
}
