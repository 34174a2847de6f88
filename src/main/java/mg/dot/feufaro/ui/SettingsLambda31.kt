/*
 * Renders a color picker in two parts from one class. classId 0 builds a full-width, tinted,
 * padded FlowRow. For its content it passes a second instance with classId 1, which emits one
 * clickable circle per color string. Both instances share colors, currentColor, manager and
 * configKey, handed from the outer one to the inner one. The content lambda is remembered under a
 * fixed key, so recomposition reuses it rather than rebuilding it.
 */
package mg.dot.feufaro.ui

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxKt
import androidx.compose.foundation.layout.FlowLayoutKt
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.FlowRowScopeInstance
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.ColorSchemeKt
import androidx.compose.runtime.Composer
import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.internal.Utils_jvmKt
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.unit.dp
import java.util.Locale
import kotlin.jvm.functions.Function0
import kotlin.jvm.functions.Function3
import mg.dot.feufaro.DisplayConfigManager

/**
 * colors gives the swatches in display order; currentColor marks the selected one, and manager and
 * configKey go to each click handler.
 */
class SettingsLambda31(
    val colors: List<String>,
    val currentColor: String,
    val manager: DisplayConfigManager,
    val configKey: String,
    val classId: Int,
) : Function3<Any?, Any?, Any?, Any?> {

    override fun invoke(p1: Any?, p2: Any?, p3: Any?): Any? {
        when (classId) {
            0 -> {
                p1 as AnimatedVisibilityScope
                p2 as Composer
                p3 as Int

                // Reads the theme's color scheme from the composition, so the panel background
                // follows the active theme.
                val colorScheme = (p2 as ComposerImpl).consume(ColorSchemeKt.LocalColorScheme) as ColorScheme
                // The same 10dp gap is used horizontally and vertically between swatches.
                val spacing = 10.dp
                FlowLayoutKt.FlowRow(
                    Modifier
                        .fillMaxWidth(1.0f)
                        .background(
                            colorScheme.surfaceVariant.copy(
                                alpha = 0.3f
                            ),
                            RoundedCornerShape(8.dp)
                        )
                        .padding(12.dp),
                    Arrangement.spacedBy(spacing),
                    Arrangement.spacedBy(spacing),
                    null,
                    0,
                    0,
                    Utils_jvmKt.rememberComposableLambda(
                        -517338224,
                        p2,
                        SettingsLambda31(colors, currentColor, manager, configKey, 1),
                    ),
                    p2,
                    1573296,
                    56,
                )
                return Unit
            }
            else -> {
                p1 as FlowRowScopeInstance
                p2 as Composer
                p3 as Int

                val impl = p2 as ComposerImpl
                // Skips the whole body when the bits of p3 show nothing changed; bit 0 is passed
                // along as the force flag.
                if (impl.shouldExecute(p3 and 0x11 != 16, p3 and 1)) {
                    val iterator = colors.iterator()
                    while (iterator.hasNext()) {
                        val mod = iterator.next()
                        // Each swatch is a 32dp circle filled with the parsed color string, with
                        // gray passed to toColorOrDefault_4WTKRHQ as its fallback.
                        val modifier = Modifier
                            .size(32.dp)
                            .clip(CircleShape)
                            .background(ThemeKt.toColorOrDefault_4WTKRHQ(Color.Gray, mod), RectangleShape)
                            .border(
                                width = (if (currentColor.uppercase(Locale.ROOT) == mod.uppercase(Locale.ROOT)) 2.5f else 0f).dp,
                                color = (impl.consume(ColorSchemeKt.LocalColorScheme) as ColorScheme).onSurface,
                                shape = CircleShape,
                            )
                        // Remembered click handler, rebuilt when the manager, key or color changes
                        val changed = impl.changedInstance(manager) or impl.changed(configKey) or impl.changed(mod)
                        var onClick = impl.rememberedValue()
                        // Composer.Empty means nothing has been remembered in this slot yet, so
                        // the handler is also built on first composition.
                        if (changed || onClick === Composer.Empty) {
                            // The handler is built from the manager, the key and this swatch's
                            // color; what it does on click is defined in DrawerUIKtLambda7.
                            onClick = DrawerUIKtLambda7(manager, configKey, mod, 5)
                            impl.updateRememberedValue(onClick)
                        }
                        // The box has no children; size, shape, fill, border and click all come
                        // from the modifier chain.
                        BoxKt.Box(
                            modifier.clickable(onClick = onClick as Function0<Unit>),
                            impl,
                            0,
                        )
                    }
                } else {
                    impl.skipToGroupEnd()
                }

                return Unit
            }
        }
    }
}
