/*
 * Provides a stateless Compose menu whose add and delete buttons forward clicks to caller lambdas,
 * plus a tokenizer for raw marker text. parseMarkers first normalizes D.C./D.S. spellings with
 * chained regex rewrites. It then repeatedly trims leading whitespace and consumes one token from
 * the front. Each token is matched as a tempo tag, regexHeure, a fraction or a markerGroups
 * abbreviation, otherwise as a plain word. The abbreviation list is rebuilt from markerGroups on
 * every call.
 */
@file:JvmName("PTemplateKt")

package mg.dot.feufaro.solfa

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.FilledTonalButton
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import java.util.regex.Matcher
import java.util.regex.Pattern

/**
 * Stacks two icon buttons vertically, each in its own row, so the caller decides what adding or
 * deleting a measure does.
 */
@Composable
fun GridActionMenu(
    onAddMeasureRight: () -> Unit,
    onDeleteMeasure: () -> Unit
) {
    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,

    ) {
        Row(
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            // Uses primary container and onPrimary content colors; disabled colors stay
            // unspecified because enabled is fixed to true.
            FilledTonalButton(
                onClick = onAddMeasureRight,
                modifier = Modifier,
                enabled = true,
                contentPadding = ButtonDefaults.ContentPadding,
                content = { Icon(Icons.Default.Add, contentDescription = "Ajouter une mesure") },
                interactionSource = null,
                colors = ButtonDefaults.filledTonalButtonColors(containerColor = MaterialTheme.colorScheme.primary, contentColor = MaterialTheme.colorScheme.onPrimary, disabledContainerColor = Color.Unspecified, disabledContentColor = Color.Unspecified),
                elevation = null,
                border = null,
                )
        }
        Row(
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            // Transparent fill with secondary content and a 1 dp secondary border at half opacity.
            OutlinedButton(
                onClick = onDeleteMeasure,
                border = BorderStroke(1.dp, MaterialTheme.colorScheme.secondary.copy(alpha = 0.5f)),
                colors = ButtonDefaults.outlinedButtonColors(containerColor = Color.Transparent, contentColor = MaterialTheme.colorScheme.secondary),
                content = { Icon(Icons.Default.Delete, contentDescription = "Supprimer une mesure") },
                modifier = Modifier,
                enabled = true,
                contentPadding = ButtonDefaults.ContentPadding,
                interactionSource = null
            )
        }
    }
}

/**
 * Découpe un texte brut en marqueurs, après avoir normalisé les formes D.C. / D.S.
 */
fun parseMarkers(rawText: String): List<String> {
    if (rawText.isBlank()) return emptyList()
    val text = rawText.trim().replace(",", " ")
    val results = mutableListOf<String>()
    // Bare DC and DS, as whole words in any case, are dotted first so the Fin and al Coda rewrites
    // see one form: 'dc fin' becomes 'D.C. fin', then 'D.C.Fin'.
    var remaining = Pattern.compile("\\b(DC)\\b", Pattern.CASE_INSENSITIVE or Pattern.UNICODE_CASE).matcher(text).replaceAll("D.C.")
    remaining = Pattern.compile("\\b(DS)\\b", Pattern.CASE_INSENSITIVE or Pattern.UNICODE_CASE).matcher(remaining).replaceAll("D.S.")

    remaining = Pattern.compile("(D\\.?C\\.?)\\s*(Fin)", Pattern.CASE_INSENSITIVE or Pattern.UNICODE_CASE).matcher(remaining).replaceAll("D.C.Fin")
    remaining = Pattern.compile("(D\\.?S\\.?)\\s*(Fin)", Pattern.CASE_INSENSITIVE or Pattern.UNICODE_CASE).matcher(remaining).replaceAll("D.S.Fin")
    // These rewrites also drop the spaces inside 'al Coda', so 'D.S. al coda' ends up as the
    // single token 'D.S.alCoda'.
    remaining = Pattern.compile("(D\\.?C\\.?)\\s*(al\\s*Coda)", Pattern.CASE_INSENSITIVE or Pattern.UNICODE_CASE).matcher(remaining).replaceAll("D.C.alCoda")
    remaining = Pattern.compile("(D\\.?S\\.?)\\s*(al\\s*Coda)", Pattern.CASE_INSENSITIVE or Pattern.UNICODE_CASE).matcher(remaining).replaceAll("D.S.alCoda")
    // Abbreviations are sorted longest first so a longer one wins over a shorter prefix of it;
    // '♩:' and 'Dô dia' are kept out of this literal scan.
    val allAbbrs = markerGroups.flatMap { it.markers }.map { it.abbr }.filter { it != "♩:" && it != "Dô dia" }.sortedByDescending { it.length }
    val regexTempoTag = Pattern.compile("^(?:♩|P)\\s*[:=]\\s*(\\d+)", Pattern.CASE_INSENSITIVE or Pattern.UNICODE_CASE)
    val regexHeure = Pattern.compile("^(D(?:ô|o)?\\s*dia\\s*(?:C|Db|D|Eb|E|F|Gb|G|Ab|A|Bb|B))", Pattern.CASE_INSENSITIVE or Pattern.UNICODE_CASE)
    val regexFraction = Pattern.compile("^\\d+\\s*/\\s*\\d+")

    // find(0) resets the matcher and searches from index 0, and since each pattern is anchored
    // with ^, only a match at the very front counts.
    fun findNext(m: Matcher): String? {
        if (m.find(0)) return m.group(0)
        return null
    }

    while (remaining.isNotEmpty()) {
        val cleaned = remaining.trimStart()
        if (cleaned.isEmpty()) break

        var matchValue: String? = null
        // Longueur du texte consommé, qui peut différer de la valeur retenue (tempo)
        var matchLength = 0

        val mTempo = regexTempoTag.matcher(cleaned)
        // The tempo tag consumes all of its text but keeps only its digits, in a fixed '♩=' form:
        // 'P = 120 3/4' yields '♩=120' with length 7, then '3/4'.
        findNext(mTempo)?.let {
            matchValue = "♩=" + mTempo.group(1)
            matchLength = it.length
        }

        if (matchValue == null) {
            val mHeure = regexHeure.matcher(cleaned)
            findNext(mHeure)?.let {
                matchValue = it
                matchLength = it.length
            }
        }

        if (matchValue == null) {
            val mFrac = regexFraction.matcher(cleaned)
            findNext(mFrac)?.let {
                matchValue = it
                matchLength = it.length
            }
        }

        if (matchValue == null) {
            for (marker in allAbbrs) {
                if (cleaned.regionMatches(0, marker, 0, marker.length, ignoreCase = true)) {
                    val endIdx = marker.length
                    val lastChar = marker.last()
                    val nextChar = if (endIdx < cleaned.length) cleaned[endIdx] else ' '
                    // A marker ending in a letter or digit counts only if the next character is
                    // not a letter, digit, ':' or '='. End of text counts as a space, so a
                    // hypothetical 'Fin' would match at the end but not inside 'Fine'.
                    val isSafe = if (!lastChar.isLetterOrDigit()) true else {
                        !(nextChar.isLetterOrDigit() || nextChar == ':' || nextChar == '=')
                    }

                    if (isSafe) {
                        matchValue = marker
                        matchLength = marker.length
                        break
                    }
                }
            }
        }

        if (matchValue != null) {
            // The canonical abbreviation is stored rather than the text's own casing, because
            // regionMatches ignores case.
            results.add(matchValue as String)
            remaining = cleaned.substring(matchLength)
        } else {
            // The fallback takes everything up to the next whitespace. cleaned starts with a
            // non-space, so the word is never empty and every pass shrinks the text.
            val endWord = cleaned.indexOfFirst { it.isWhitespace() }
            val word = if (endWord < 0) cleaned else cleaned.substring(0, endWord)
            results.add(word)
            remaining = cleaned.substring(word.length)
        }
    }
    // Drops duplicates, keeping each token at its first position.
    return results.distinct()
}
