/*
 * Draws one of four small pieces of dialog content, chosen by classId at construction, while
 * variant carries either a mode flag or a count. Case 0 shows an add or clear icon, case 1 a count
 * label in singular or plural, case 2 a bare centered number at least 14dp wide, and any other
 * classId a small padded number in the theme's error color. Every branch first asks the composer
 * whether it must run, and otherwise skips to the end of its group, so the same instance can be
 * invoked on each recomposition without redrawing unchanged content.
 */
package mg.dot.feufaro

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Clear
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.Icon
import androidx.compose.material3.LocalColorScheme
import androidx.compose.material3.LocalTypography
import androidx.compose.material3.Text
import androidx.compose.material3.Typography
import androidx.compose.runtime.Composer
import androidx.compose.runtime.ComposerImpl
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

internal class TUODetailDialogKtLambda23(private val variant: Int, private val classId: Int) :
    ((Composer, Int) -> Unit) {
    override fun invoke(composer: Composer, changed: Int) {
        // A low-bit pattern of 2 marks the call as skippable; any other pattern sets default, and
        // shouldExecute then runs the body.
        val default = changed and 0x3 != 0x2
        // The lowest bit is handed to shouldExecute together with default, and every branch below
        // makes that same check.
        val forceSkip = changed and 0x1
        val composer_impl = composer as ComposerImpl
        when (classId) {
            0 -> {
                if (composer_impl.shouldExecute(default, forceSkip)) {
                    // Variant 0 picks the add icon and any other value picks the clear icon; the
                    // tint below uses the same test, so icon and color always match.
                    val imageVector = if (variant == 0) Icons.Default.Add else Icons.Default.Clear
                    val tint =
                        if (variant == 0) {
                            // Each tint branch sits in its own replace group with its own key, so
                            // a change of variant swaps the whole group instead of misreading the
                            // other branch's slots.
                            composer_impl.startReplaceGroup(-2118557528)
                            val colorScheme =
                                composer_impl.consume(LocalColorScheme) as ColorScheme
                            val secondary = colorScheme.secondary
                            // coerceIn clamps 1.5 down to 1, so the tint is the secondary color at
                            // full opacity; a secondary with alpha 0.4 comes out with alpha 1.0.
                            val alpha = 1.5f
                            val secondaryTint = secondary.copy(alpha.coerceIn(0f, 1f))
                            composer_impl.end(false)
                            secondaryTint
                        } else {
                            composer_impl.startReplaceGroup(-2118555546)
                            val colorScheme =
                                composer_impl.consume(LocalColorScheme) as ColorScheme
                            val tertiary = colorScheme.tertiary
                            // The same clamp applies here, so the clear icon gets the tertiary
                            // color fully opaque.
                            val alpha = 1.5f
                            val tertiaryTint = tertiary.copy(alpha.coerceIn(0f, 1f))
                            composer_impl.end(false)
                            tertiaryTint
                        }
                    Icon(
                        imageVector,
                        "Ajouter enlever ligne lyrics",
                        null,
                        tint,
                        composer_impl,
                        48,
                        4,
                    )
                } else {
                    composer_impl.skipToGroupEnd()
                }
            }

            1 -> {
                if (composer_impl.shouldExecute(default, forceSkip)) {
                    // Only variant 1 gives the singular label; 0, 2 and any larger or negative
                    // value use the plural form with the number, so 3 gives "3 entrées à
                    // corriger".
                    val label =
                        if (variant == 1) {
                            "1 entrée à corriger"
                        } else {
                            "${variant} entrées à corriger"
                        }
                    Text(
                        label,
                        null,
                        0L,
                        0L,
                        null,
                        null,
                        null,
                        0L,
                        null,
                        0L,
                        0,
                        false,
                        0,
                        0,
                        null,
                        null,
                        composer_impl,
                        0,
                        0,
                        131070,
                    )
                } else {
                    composer_impl.skipToGroupEnd()
                }
            }

            2 -> {
                if (composer_impl.shouldExecute(default, forceSkip)) {
                    val text = "${variant}"
                    // widthIn guarantees a 14dp minimum width, so a one-digit number still has a
                    // fixed box to be centered in.
                    val modifier = Modifier.widthIn(min = 14.dp)
                    Text(
                        text,
                        modifier,
                        0L,
                        0L,
                        null,
                        null,
                        null,
                        0L,
                        TextAlign.Center,
                        0L,
                        0,
                        false,
                        0,
                        0,
                        null,
                        null,
                        composer_impl,
                        48,
                        0,
                        130556,
                    )
                } else {
                    composer_impl.skipToGroupEnd()
                }
            }

            else -> {
                if (composer_impl.shouldExecute(default, forceSkip)) {
                    val text = "$variant"
                    val modifier = Modifier.padding(horizontal = 6.dp, vertical = 2.dp)
                    // Typography and color scheme are read from the composition locals, so this
                    // badge follows the current theme's labelSmall style and error color.
                    val theme = composer_impl.consume(LocalTypography) as Typography
                    val style = theme.labelSmall
                    val colorScheme = composer_impl.consume(LocalColorScheme) as ColorScheme
                    Text(
                        text,
                        modifier,
                        colorScheme.error,
                        0L,
                        null,
                        null,
                        null,
                        0L,
                        null,
                        0L,
                        0,
                        false,
                        0,
                        0,
                        null,
                        style,
                        composer_impl,
                        48,
                        0,
                        65528,
                    )
                } else {
                    composer_impl.skipToGroupEnd()
                }
            }
        }
    }
}
