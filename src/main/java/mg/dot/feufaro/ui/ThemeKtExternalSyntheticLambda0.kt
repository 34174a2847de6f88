/*
 * Bundles many small function bodies into one two-argument function object. The integer chosen at
 * construction selects a branch of a single when expression, and the one captured value supplies
 * that branch's data. Most branches draw a piece of Compose UI by passing their two arguments, as
 * composer and change flags, through runComposable. Others search text, build a string key, start
 * loading a file or hand back the captured value. Each selector must be paired with a captured
 * value of the type its branch casts to, or the call throws ClassCastException.
 */
package mg.dot.feufaro.ui

import android.app.Application
import android.content.Context

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.KeyboardArrowDown
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.internal.ComposableLambdaImpl
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import kotlin.jvm.internal.Ref

import mg.dot.feufaro.ContextualMenu
import mg.dot.feufaro.ScreenSolfa
import mg.dot.feufaro.ValidNoteResult
import mg.dot.feufaro.config.DisplayConfig
import mg.dot.feufaro.data.DrawerItem
import mg.dot.feufaro.data.PlaylistUi
import mg.dot.feufaro.midi.MidiInstrument
import mg.dot.feufaro.viewmodel.SolfaScreenModel

import unnamed.SharedScreenModelExternalSyntheticLambda3

// Merged lambda bodies, selected by `classId`; `captured` is the value each body closes over.
class ThemeKtExternalSyntheticLambda0(@JvmField val classId: Int, @JvmField val captured: Any?) : Function2<Any?, Any?, Any?> {

    /**
     * The first argument is discarded and only the selector and captured value are kept, so this
     * form builds the same object as the primary constructor.
     */
    constructor(marker: Int, classId: Int, captured: Any?) : this(classId, captured)

    /**
     * Every branch casts the captured value and the arguments to fixed types. Any selector outside
     * 0 to 16 falls to the else branch, which casts to Context. Composable branches return Unit
     * once their block has run.
     */
    @Suppress("UNCHECKED_CAST")
    override fun invoke(p1: Any?, p2: Any?): Any? = when (classId) {

        0 -> { runComposable(p1, p2) { FeufaroTheme(captured as DisplayConfig) }; Unit }
        // Finds the earliest position at or after startIndex where any captured string begins,
        // matching case-sensitively, or returns null.
        1 -> {
            val text = p1 as CharSequence
            val strings = captured as List<String>
            val startIndex = p2 as Int
            // First occurrence of any of the strings, reported as (index, length)
            val match: Pair<Int, String>? = if (strings.size == 1) {
                // With exactly one string, a plain indexOf search gives the same result as the
                // scan below.
                val single = strings.single()
                val index = text.indexOf(single, startIndex, false)
                if (index >= 0) index to single else null
            } else {
                var found: Pair<Int, String>? = null
                // Positions run from startIndex, clamped to zero, up to text.length inclusive. At
                // each position the first string in list order that matches wins. For example,
                // with strings ab and a on xab from 0, the scan fails at 0 and hits ab at 1,
                // giving (1, 2). An empty list never matches and yields null.
                for (index in startIndex.coerceAtLeast(0)..text.length) {
                    val hit = strings.firstOrNull { it.regionMatches(0, text, index, it.length, false) }
                    if (hit != null) {
                        found = index to hit
                        break
                    }
                }
                found
            }
            match?.let { it.first to it.second.length }
        }
        // Single-character variant: the first index of any captured char from the start index,
        // paired with length 1, or null when none occurs.
        2 -> { (p1 as CharSequence).indexOfAny(captured as CharArray, p2 as Int, false).takeIf { it >= 0 }?.let { it to 1 }  }
        3 -> { runComposable(p1, p2) { ContextualMenu(captured as (Any?) -> Unit) }; Unit }
        // The captured BooleanRef is wrapped in a further function object with selector 11 instead
        // of being passed to the menu directly.
        4 -> { runComposable(p1, p2) { ContextualMenu(SharedScreenModelExternalSyntheticLambda3(11, captured as Ref.BooleanRef)) }; Unit }
        5 -> { runComposable(p1, p2) { (captured as ScreenSolfa).Content() }; Unit }
        // The message text is white when the result is valid and black otherwise.
        6 -> { val n = captured as ValidNoteResult
            runComposable(p1, p2) {
                Row(
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically,
                    modifier = Modifier.padding(horizontal = 12.dp, vertical = 2.dp),
                    content = {
                        Text(
                            text = n.message,
                            color = if (n.isValid) Color.White else Color.Black,
                            fontSize = 13.sp,
                            fontWeight = FontWeight.Medium
                        )
                    }
                )
            }; Unit
        }
        // Invokes the captured composable lambda with the current composer and a fixed change
        // value of 6, not the p2 it received.
        7 -> { runComposable(p1, p2) { (captured as ComposableLambdaImpl).invoke(currentComposer, 6) }; Unit }
        // The error message quotes the text field's current text.
        8 -> { runComposable(p1, p2) { Text("Partition non trouvée pour \"${(captured as TextFieldValue).text}\"", color = MaterialTheme.colorScheme.error, fontSize = 14.sp, fontWeight = FontWeight.Medium) }; Unit }
        9 -> { runComposable(p1, p2) { val iv = captured as ImageVector; Icon(iv, "FAB ${iv.name}", tint = MaterialTheme.colorScheme.primary.copy(alpha = 0.9f)) }; Unit }
        // The content description names the song key of the row being removed.
        10 -> { runComposable(p1, p2) { Icon(Icons.Default.Close, "Retirer ${(captured as PlaylistSongRow).songKey}", Modifier.size(20.dp)) }; Unit }
        11 -> { runComposable(p1, p2) { AccoladeShape(captured as Modifier) }; Unit }
        12 -> { val instrument = captured as MidiInstrument
            // The label is built once, outside the composable block; program 0 with name Piano
            // gives "0 - Piano".
            val text = "${instrument.program} - ${instrument.name}"
            runComposable(p1, p2) {
                val body = MaterialTheme.typography.bodyLarge
                Row(

                    modifier = Modifier.padding(14.dp),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Column(
                        horizontalAlignment = Alignment.Start,
                        verticalArrangement = Arrangement.Top
                    ) {
                        Text(
                            text = text,
                            style = body,
                            fontWeight = FontWeight.Bold,
                            color = MaterialTheme.colorScheme.primary
                        )

                    }
                    Icon(
                        Icons.Default.KeyboardArrowDown,
                        contentDescription = "Changer l'instrument",
                        tint = MaterialTheme.colorScheme.primary
                    )
                }
            }; Unit }
        // Builds a key from the playlist name and the integer argument, ignoring p2; name Soir
        // with 3 gives "pls_Soir_3".
        13 -> { "pls_${(captured as PlaylistUi).name}_${p1 as Int}" }
        14 -> { runComposable(p1, p2) { DrawerItemLabel(captured as DrawerItem) }; Unit }
        // p1 is ignored, and p2 must be the String path passed to loadExternalFile.
        15 -> { println("QR Scan: Chemin reçu, lancement du chargement...")
            (captured as SolfaScreenModel).loadExternalFile(p2 as String); Unit }
        // Koin definitions that hand back the captured Android context
        16 -> { captured as Application }
        else -> { captured as Context }
    }

    // Runs a composable block through the (Composer, Int) form that composable lambdas compile to.
    @Suppress("UNCHECKED_CAST")
    private fun runComposable(composer: Any?, changed: Any?, block: @Composable () -> Unit) {
        ((block as Any) as (Composer, Int) -> Unit).invoke(composer as Composer, changed as Int)
    }
}
