package mg.dot.feufaro

import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.CoroutineScope
import mg.dot.feufaro.data.DrawerItem
import mg.dot.feufaro.data.GridTUOData
import mg.dot.feufaro.solfa.TuoChordRow
import mg.dot.feufaro.viewmodel.SolfaScreenModel
import unnamed.SharedScreenModel

/** The song screen's body under the top bar: the song's header (title, key, measure, stanza). */
@Composable
fun SolfaScreenContent(
    scrollState: ScrollState,
    path: String,
    sharedModel: SharedScreenModel,
    solfaModel: SolfaScreenModel,
    stanza: Int,
    scope: CoroutineScope,
    isFullScreen: Boolean,
    hasScrolled: Boolean,
    offsetState: MutableState<Offset>,
    allowedStanzas: List<Int>,
    scrollX: MutableState<Int>,
    gridData: GridTUOData,
    drawerResetTrigger: MutableState<Unit>,
    playlistStanzas: List<Int>,
    sequentialFiles: List<DrawerItem>
) {
    val measure by sharedModel.measure.collectAsState()
    val songTitle by sharedModel.songTitle.collectAsState()
    val songKey by sharedModel.songKey.collectAsState()
    Column(modifier = Modifier.fillMaxWidth().padding(start = 8.dp, top = 8.dp, end = 8.dp)) {
        Text(text = songTitle, fontWeight = FontWeight.Bold, style = MaterialTheme.typography.bodyLarge)
        Row(horizontalArrangement = Arrangement.spacedBy(16.dp)) {
            Text(text = songKey, style = MaterialTheme.typography.bodyLarge)
            Text(text = measure, style = MaterialTheme.typography.bodyLarge)
            Text(text = "Stanza: $stanza", style = MaterialTheme.typography.bodyLarge)
        }
        // Harmony view ("Analyse d'accords"), until the grid shows the chords under its cells.
        TuoChordRow(gridData.tuoList, sharedModel)
    }
}
