/*
 * Variant 0 sets a marker to "=" and confirms an edit for grid index number. Variant 1 builds
 * number serial descriptors. Any other variant deletes the end of one voice's note text, reading
 * and writing the notes map entry keyed by number and mirroring the result into the solfa
 * keyboard's current text.
 */
package mg.dot.feufaro

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateMap
import java.util.regex.Pattern
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.StructureKind
import kotlinx.serialization.descriptors.buildSerialDescriptor
import mg.dot.feufaro.solfa.TUOEditState
import mg.dot.feufaro.ui.SolfaKeyboardState

// Several lambda bodies share this class; [variant] selects the one that runs.
class TUODetailDialogSyntheticLambda38(
    val number: Int,
    val variant: Int,
    val first: Any?,
    val second: Any?
) : () -> Any? {

    /**
     * Builds the deleting variant (2) from a notes map, its key and the keyboard state.
     */
    constructor(notesMap: SnapshotStateMap<Int, String>, number: Int, keyboardState: SolfaKeyboardState) :
        this(number, 2, notesMap, keyboardState)

    @OptIn(InternalSerializationApi::class)
    @Suppress("UNCHECKED_CAST")
    override fun invoke(): Any? {
        when (variant) {
            0 -> {
                val markerState = second as MutableState<String>
                // The marker is written before the edit state reads it back, so the state passed
                // to the callback always carries "=".
                markerState.value = "="
                val editState = TUOEditState(number, marker = markerState.value)
                (first as (TUOEditState) -> Unit).invoke(editState)
                return Unit
            }
            1 -> {
                // One descriptor per enum entry, named "<serialName>.<entry>"
                return Array<SerialDescriptor>(number) { index ->
                    buildSerialDescriptor(
                        (first as String) + "." + (second as SerialDescriptor).getElementName(index),
                        StructureKind.OBJECT
                    )
                }
            }
            else -> {
                val snapshotStateMap = first as SnapshotStateMap<Int, String>
                var str = snapshotStateMap[number]
                // A missing entry counts as empty, so nothing changes and the keyboard text is
                // left as it was.
                if (str == null) {
                    str = ""
                }
                if (str.length > 0) {
                    // Strip trailing octave/accent marks, otherwise drop the last character
                    val pattern = Pattern.compile("['`,₁₂₃₄₅¹²³⁴⁵]+$")
                    // The pattern is anchored at the end, so replaceAll removes only the trailing
                    // run: "d'," becomes "d", while "drm" has no trailing mark and loses its last
                    // character, giving "dr".
                    val strReplaceAll = if (pattern.matcher(str).find()) pattern.matcher(str).replaceAll("") else str.substring(0, str.length - 1)
                    snapshotStateMap[number] = transformMusicalInput(strReplaceAll)
                    (second as SolfaKeyboardState).currentText = transformMusicalInput(strReplaceAll)
                }
                return Unit
            }
        }
    }
}
