/*
 * Colors solfa text for display by appending a string to a Compose AnnotatedString builder,
 * bolding each dollar marker in ColorMarker and painting each slash separator in ColorSeparator,
 * while other text keeps the builder's current style.
 */
package mg.dot.feufaro.solfa

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.font.FontWeight

// Couleurs syntaxe
val ColorPrefixA   = Color(0xFF6200EE) // a
val ColorPrefixB   = Color(0xFF03DAC5) // b
val ColorSeparator = Color(0xFFB0A400) // /
val ColorNoteOdd   = Color(0xFF2196F3) // tunoteA — bleu
val ColorNoteEven  = Color(0xFFE91E63) // tunoteB — rose
val ColorDigit     = Color(0xFF4CAF50)
val ColorSpecial   = Color(0xFFFF9800)
val ColorValue     = Color(0xFF757575)
val ColorMarker    = Color(0xFF795548) // marqueurs ${...} et $

/**
 * The lazy braces make "${a}${b}" two matches, and a bare dollar takes only the one character
 * after it when that is not a space or newline.
 */
val MarkerRegex = Regex("\\$\\{.*?\\}|\\$[^ \n]")

fun parseGenericContent(builder: AnnotatedString.Builder, content: String) {
    val fragments = content.split("/")

    fragments.forEachIndexed { index, fragment ->
        var lastIdx = 0
        MarkerRegex.findAll(fragment).forEach { result ->
            builder.append(fragment.substring(lastIdx, result.range.first))
            builder.pushStyle(SpanStyle(color = ColorMarker, fontWeight = FontWeight.Bold))
            builder.append(result.value)
            builder.pop()
            lastIdx = result.range.last + 1
        }
        builder.append(fragment.substring(lastIdx))
        // A slash is added only between fragments, so "a/b/" still ends with a styled slash after
        // its empty last fragment.
        if (index < fragments.size - 1) {
            builder.pushStyle(SpanStyle(color = ColorSeparator))
            builder.append("/")
            builder.pop()
        }
    }
}
