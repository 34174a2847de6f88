package mg.dot.feufaro

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import cafe.adriel.voyager.navigator.CurrentScreen
import cafe.adriel.voyager.navigator.Navigator
import mg.dot.feufaro.config.DisplayConfig
import mg.dot.feufaro.ui.ThemeDefaults
import org.koin.core.context.GlobalContext

/** The display configuration as DisplayConfigManager holds it when App starts. */
val initialConfig: DisplayConfig
    get() = GlobalContext.get().get<DisplayConfigManager>().displayConfig.value

@Composable
fun FeuFaroTheme(darkTheme: Boolean, content: @Composable () -> Unit) {
    val colorScheme = if (darkTheme) {
        darkColorScheme(background = Color(ThemeDefaults.DarkBackground.toULong()))
    } else {
        lightColorScheme(background = Color(ThemeDefaults.LightBackground.toULong()))
    }
    MaterialTheme(colorScheme = colorScheme, content = content)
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
