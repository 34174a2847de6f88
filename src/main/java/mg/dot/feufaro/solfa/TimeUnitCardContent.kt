/*
 * Shows a song-text editor: a header row with an icon, the current file name and the editor action
 * buttons, placed above a full-size monospace text field. The text lives in the caller's
 * textState. This code both reads and writes it, and passes it to saveSong along with the scope,
 * launcher and the mode and edit states. The buttons change state the caller owns. A mode change
 * sets inputState and then refreshes either the song or the device file list. Edit toggles
 * editState. Choosing a partition clears model.searchSheetMusic.
 */
package mg.dot.feufaro.solfa

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Description
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlinx.coroutines.CoroutineScope
import mg.dot.feufaro.ui.FileSaveLauncher
import mg.dot.feufaro.viewmodel.SolfaScreenModel
import unnamed.SharedScreenModel
import kotlin.jvm.internal.Ref

@Composable
fun TimeUnitCardContent(
    inputState: MutableState<String>,
    model: SharedScreenModel,
    solfaModel: SolfaScreenModel,
    launcher: FileSaveLauncher,
    valueRef: Ref.ObjectRef<SSong>,
    scope: CoroutineScope,
    editState: MutableState<Boolean>,
    fileNameRef: Ref.ObjectRef<String>,
    defaultFileName: String,
    canSave: Boolean,
    isVisible: Boolean,
    nameRef: Ref.ObjectRef<String>,
    textState: MutableState<TextFieldValue>
) {
    // The header comes first in the Column. The editor Row after it fills whatever size remains.
    Column {
        // ─── Header (file name + action buttons) ─────────
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .background(Color(0xFFF5F5F5))
                .padding(2.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start
        ) {
            // The icon is fixed at 16dp to stay small beside the 12sp file name.
            Icon(
                Icons.Default.Description,
                contentDescription = "new partition",
                modifier = Modifier.size(16.dp),
            )
            // nameRef is a plain Ref, not Compose state, so changing nameRef.element does not
            // recompose this Text by itself. The new name appears only when some other state
            // causes a recomposition. An empty name shows the fixed placeholder instead, and
            // widthIn caps the label at 160dp.
            Text(
                nameRef.element.ifEmpty { "nouveau_feufaro.txt" },
                modifier = Modifier
                    .padding(start = 8.dp)
                    .widthIn(max = 160.dp),
                style = TextStyle(
                    fontSize = 12.sp,
                    fontWeight = FontWeight.Medium
                )
            )

            // A weight of 1f gives the Spacer all the leftover width in the Row, which pushes
            // EditorActionButtons to the right edge.
            Spacer(modifier = Modifier.weight(1f))
            // Each callback only writes shared state or calls into a model. onEdit flips
            // editState, for example from false to true, and a second tap flips it back. onSave
            // passes canSave's context through the states it receives, while canSave itself goes
            // to the buttons separately.
            EditorActionButtons(
                onModeChange = { mode ->
                    inputState.value = mode
                    if (mode == "Chanson") {
                        // inputState is written before this branch runs, so the refresh sees the
                        // new mode. Only the exact string "Chanson" reloads the song from text.
                        solfaModel.refreshSongFromTxt()
                    } else {
                        // Every mode other than "Chanson", including an empty string, refreshes
                        // the device files.
                        solfaModel.refreshDeviceFilesWithPause()
                    }
                }, onEdit = { editState.value = !editState.value
                },
                onSave = {
                    saveSong(
                        scope, isVisible, solfaModel, launcher, defaultFileName,
                        textState, inputState, model, editState
                    )
                },
                onPartitionSelected = { model.searchSheetMusic = "" },
                canSave = canSave
            )

        }

        // ─── Editor / Visualisation ────────────────────
        Row(
            modifier = Modifier
                .fillMaxSize()
                .background(Color.White),
            verticalAlignment = Alignment.Top,
            horizontalArrangement = Arrangement.Start
        ) {
            // The monospace font gives every character the same width, so text arranged in columns
            // lines up vertically. Each keystroke is written straight back to textState.
            BasicTextField(
                value = textState.value,
                onValueChange = { textState.value = it },
                modifier = Modifier
                    .fillMaxSize()
                    .padding(start = 8.dp, top = 8.dp, end = 0.dp),
                textStyle = TextStyle(
                    fontSize = 13.sp,
                    fontFamily = FontFamily.Monospace,
                    lineHeight = 20.sp
                ),
                keyboardOptions = KeyboardOptions(autoCorrectEnabled = true, keyboardType = KeyboardType.Ascii),
                visualTransformation = VisualTransformation.None,
                cursorBrush = SolidColor(Color.Black))
        }
    }
}
