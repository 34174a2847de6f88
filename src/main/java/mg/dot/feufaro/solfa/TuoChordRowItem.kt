package mg.dot.feufaro.solfa

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import unnamed.SharedScreenModel

/**
 * The chord names of one time unit, for the harmony view: its four voices (the first TUNote is
 * never a voice, as in noteAsMultiString) analysed in the song's key, one name per slice on top
 * and the degrees below. width is the cell width in dp; active tints the item (the beat being
 * played); a tap passes index to onAction.
 */
@Composable
fun TuoChordRowItem(
    tuo: TimeUnitObject,
    model: SharedScreenModel,
    width: Float,
    index: Int,
    active: Boolean,
    onAction: (Any) -> Unit,
    modifier: Modifier = Modifier
) {
    val key by model.songKey.collectAsState()
    // Edits of the time unit bump mutableNoteVersion, so the chords are analysed again.
    val chords = remember(tuo, tuo.mutableNoteVersion, key) {
        val voices = tuo.tuNotes.drop(1).mapIndexed { i, note -> i + 1 to note.toString() }.toMap()
        HarmonicAnalyzer.analyze(voices, key)
    }
    Column(
        modifier = modifier
            .width(width.dp)
            .background(
                if (active) MaterialTheme.colorScheme.primary.copy(alpha = 0.15f) else Color.Transparent,
                RoundedCornerShape(4.dp)
            )
            .clickable { onAction(index) },
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Text(
            chords.joinToString(" ") { it?.first ?: "" },
            color = MaterialTheme.colorScheme.primary,
            fontWeight = FontWeight.Bold,
            textAlign = TextAlign.Center,
            style = MaterialTheme.typography.labelLarge
        )
        Text(
            chords.joinToString(" ") { it?.second ?: "" },
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            textAlign = TextAlign.Center,
            style = MaterialTheme.typography.labelSmall
        )
    }
}
