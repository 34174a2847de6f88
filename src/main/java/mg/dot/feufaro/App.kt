package mg.dot.feufaro

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Typography
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import cafe.adriel.voyager.navigator.CurrentScreen
import cafe.adriel.voyager.navigator.Navigator
import mg.dot.feufaro.config.DisplayConfig
import mg.dot.feufaro.ui.ThemeDefaults
import mg.dot.feufaro.ui.toColorOrDefault
import org.koin.core.context.GlobalContext

/** The display configuration as DisplayConfigManager holds it when App starts. */
val initialConfig: DisplayConfig
    get() = GlobalContext.get().get<DisplayConfigManager>().displayConfig.value

/**
 * The display configuration applies its four accent colours to the primary, secondary, tertiary
 * and error roles, and its font size to the body styles (14 gives Material's own sizes).
 */
@Composable
fun FeuFaroTheme(darkTheme: Boolean, displayConfig: DisplayConfig = DisplayConfig(), content: @Composable () -> Unit) {
    val baseScheme = if (darkTheme) {
        darkColorScheme(background = Color(ThemeDefaults.DarkBackground.toULong()))
    } else {
        lightColorScheme(background = Color(ThemeDefaults.LightBackground.toULong()))
    }
    val colorScheme = baseScheme.copy(
        primary = toColorOrDefault(baseScheme.primary, displayConfig.primaryBlueHex),
        secondary = toColorOrDefault(baseScheme.secondary, displayConfig.accentGreenHex),
        tertiary = toColorOrDefault(baseScheme.tertiary, displayConfig.accentYellowHex),
        error = toColorOrDefault(baseScheme.error, displayConfig.accentPinkHex)
    )
    val scale = displayConfig.fontSize / 14f
    val base = Typography()
    val typography = base.copy(
        bodyLarge = base.bodyLarge.copy(fontSize = base.bodyLarge.fontSize * scale, lineHeight = base.bodyLarge.lineHeight * scale),
        bodyMedium = base.bodyMedium.copy(fontSize = base.bodyMedium.fontSize * scale, lineHeight = base.bodyMedium.lineHeight * scale),
        bodySmall = base.bodySmall.copy(fontSize = base.bodySmall.fontSize * scale, lineHeight = base.bodySmall.lineHeight * scale)
    )
    MaterialTheme(colorScheme = colorScheme, typography = typography, content = content)
}

@Composable
fun HomeScreen(onToggleNavigation: () -> Unit) {
    Navigator(ScreenSolfa) {
        CurrentScreen()
    }
}

/** The app's plain button (called as MGButton(onClick, modifier, enabled, content), AppKtMGButtonLambda). */
@Composable
fun MGButton(
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    content: @Composable RowScope.() -> Unit
) {
    Button(onClick = onClick, modifier = modifier, enabled = enabled, content = content)
}
