/*
 * Lays out the drawer shell inside a BoxWithConstraints. Each run reads the stored rotation mode
 * and the box size to decide whether to force landscape, and derives a drawer mode and a width
 * value from them. A launched effect keyed on that mode runs the block from notifyDrawerMode. The
 * left cutout and trailing navigation bar insets are converted to dp and passed to drawerContent
 * together with every constructor argument.
 */
package mg.dot.feufaro.ui

import androidx.compose.animation.core.animateDpAsState
import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.displayCutout
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.material3.DrawerState
import androidx.compose.runtime.Composer
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.internal.ComposableLambda
import androidx.compose.runtime.internal.rememberComposableLambda
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.platform.SoftwareKeyboardController
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import com.russhwolf.settings.Settings
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import mg.dot.feufaro.midi.FMediaPlayer
import mg.dot.feufaro.provideSettings
import mg.dot.feufaro.viewmodel.SolfaScreenModel
import unnamed.SharedScreenModel

/**
 * Holds the state and callbacks for the drawer layout; an instance serves as the composable body
 * of a BoxWithConstraints. Most fields go to drawerContent unchanged, but drawerEnabled,
 * isCompact, onDrawerChange and keyboardState also drive the logic here.
 */
class DrawerLayoutContent(
    private val drawerEnabled: Boolean,
    private val onDrawerChange: (Boolean) -> Unit,
    private val keyboardState: SolfaKeyboardState,
    private val isSearching: MutableState<Boolean>,
    private val isFocused: MutableState<Boolean>,
    private val isPending: MutableState<Boolean>,
    private val isCompact: MutableState<Boolean>,
    private val sharedModel: SharedScreenModel,
    private val onDismiss: () -> Unit,
    private val scope: CoroutineScope,
    private val keyboardController: SoftwareKeyboardController,
    private val title: String,
    private val scrollState: ScrollState,
    private val focusRequester: FocusRequester,
    private val interactionSource: MutableInteractionSource,
    private val drawerState: DrawerState,
    private val hasSearch: Boolean,
    private val route: String,
    private val subtitle: String,
    private val solfaModel: SolfaScreenModel,
    private val searchFieldState: MutableState<Any?>,
    private val searchFocusState: MutableState<Any?>,
    private val fileSaveLauncher: FileSaveLauncher,
    private val fileName: String,
    private val dialogState: MutableState<Any?>,
    private val menuState: MutableState<Any?>,
    private val mediaPlayer: FMediaPlayer,
    private val contentScroll: ScrollState,
    private val pendingFile: MutableState<Any?>,
    private val qrState: MutableState<Any?>,
    private val pathRef: Ref.ObjectRef<Any?>,
    private val pathState: MutableState<Any?>,
    private val pathName: String,
    private val pathDialog: MutableState<Any?>,
    private val importState: MutableState<Any?>,
    private val exportState: MutableState<Any?>,
    private val layoutState: MutableState<Any?>,
    private val panelState: MutableState<Any?>,
    private val overlayState: MutableState<Any?>,
    private val content: ComposableLambda,
    private val toolbarState: MutableState<Any?>,
    private val contentDensity: Density,
    private val focusManager: FocusManager,
    private val qrData: SharedScreenModel.QRData,
    private val selectedIds: Set<Any?>,
    private val onAction: () -> Unit,
    private val sheetState: MutableState<Any?>,
    private val popupState: MutableState<Any?>,
    private val selectionState: MutableState<Any?>,
) : Function3<BoxWithConstraintsScope, Composer, Int, Unit> {
    override fun invoke(boxWithConstraintsScope: BoxWithConstraintsScope, composer: Composer, changedFlags: Int) {
        var dirty = changedFlags
        // When the flags say nothing about the scope argument, the composer is asked whether it
        // changed: 4 marks it changed and 2 marks it the same.
        if ((changedFlags and 6) == 0) {
            dirty = (if (composer.changed(boxWithConstraintsScope)) 4 else 2) or changedFlags
        }
        // The body is skipped only when the masked flags equal 18, meaning the scope is unchanged
        // and the lowest bit is clear; skipToGroupEnd keeps the previous output.
        if (!composer.shouldExecute((dirty and 19) != 18, dirty and 1)) {
            composer.skipToGroupEnd()
            return
        }
        val maxWidth = boxWithConstraintsScope.maxWidth
        val maxHeight = boxWithConstraintsScope.maxHeight
        // On first run the slot holds Composer.Empty, so provideSettings is called once and the
        // same Settings object is reused on later runs.
        var rememberedValue = composer.rememberedValue()
        if (rememberedValue == Composer.Empty) {
            rememberedValue = provideSettings()
            composer.updateRememberedValue(rememberedValue)
        }
        // A missing key reads as LANDSCAPE. Settings is not Compose state, so a changed value is
        // seen only when this block recomposes for some other reason.
        val rotationMode = (rememberedValue as Settings).getString("screen_rotation_mode", "LANDSCAPE")
        // Landscape unless the mode is "PORTRAIT", or "AUTO" with a box that is not wider than high
        val force_landscape = when (rotationMode) {
            "LANDSCAPE" -> true
            "AUTO" -> maxWidth > maxHeight
            "PORTRAIT" -> false
            else -> true
        }
        // True only with the drawer enabled and landscape forced; for example, AUTO with an 800 by
        // 600 dp box gives true, and the same box with the drawer disabled gives false.
        val isTablet = this.drawerEnabled && force_landscape
        if (this.isSearching.value && this.drawerEnabled && this.isFocused.value) {
            this.isPending.value
        }
        val animatedInset = animateDpAsState(0.dp, null, composer, 390, 10)
        // The effect block is rebuilt only when the drawer mode or its callback changes
        val effectKeysChanged = composer.changed(isTablet) or composer.changed(this.onDrawerChange)
        var effect = composer.rememberedValue()
        if (effectKeysChanged || effect == Composer.Empty) {
            effect = notifyDrawerMode(isTablet, this.onDrawerChange)
            composer.updateRememberedValue(effect)
        }
        // The remembered block runs in a coroutine bound to this composition. When isTablet flips,
        // the running block is cancelled and the current one starts.
        @Suppress("UNCHECKED_CAST")
        LaunchedEffect(composer, isTablet, effect as suspend CoroutineScope.() -> Unit)
        val layoutDirection = LocalLayoutDirection.current
        val displayCutout = WindowInsets.displayCutout
        val localDensity = LocalDensity.current
        val cutoutLeft = localDensity.toDp(displayCutout.getLeft(localDensity, layoutDirection))
        val navigationBars = WindowInsets.navigationBars
        val navigationDensity = LocalDensity.current
        val leftToRight = LayoutDirection.Ltr
        // Navigation bar inset on the trailing side
        val navInset = if (layoutDirection == leftToRight) {
            // Insets are reported in pixels; toDp turns them into dp so that they match maxWidth
            // and cutoutLeft.
            navigationDensity.toDp(navigationBars.getRight(navigationDensity, layoutDirection))
        } else {
            navigationDensity.toDp(navigationBars.getLeft(navigationDensity, layoutDirection))
        }
        // The width value is 55 with the drawer on and landscape forced, 70 for a compact portrait
        // drawer, 80 for a wider portrait drawer and 50 whenever the drawer is disabled.
        val value = if (this.drawerEnabled) {
            if (force_landscape) 55f else if (this.isCompact.value) 70f else 80f
        } else {
            50f
        }
        // Nested composables can read keyboardState from the composition as well as from
        // drawerContent's argument list.
        val providedValue = LocalSolfaKeyboardState provides this.keyboardState
        // The content lambda is remembered under a fixed key, so the same object survives
        // recomposition while its captured values are updated; maxWidth and maxHeight go along so
        // drawerContent can size itself.
        CompositionLocalProvider(
            providedValue,
            rememberComposableLambda(-1503584557, composer,
                drawerContent(force_landscape, this.isCompact, isTablet, value, this.sharedModel, this.drawerEnabled, this.onDismiss, this.scope, this.keyboardController, this.title, this.scrollState, this.focusRequester, this.interactionSource, this.drawerState, this.hasSearch, this.route, this.subtitle, this.solfaModel, this.isSearching, this.searchFieldState, this.isFocused, this.isPending, this.searchFocusState, this.fileSaveLauncher, this.fileName, this.dialogState, this.menuState, this.mediaPlayer, this.contentScroll, cutoutLeft, this.pendingFile, this.qrState, this.pathRef, this.pathState, this.pathName, this.pathDialog, this.importState, this.exportState, this.layoutState, this.panelState, this.overlayState, navInset, this.content, this.toolbarState, maxWidth, this.contentDensity, this.focusManager, this.keyboardState, this.qrData, animatedInset, this.selectedIds, this.onAction, this.sheetState, this.popupState, this.selectionState, maxHeight)), composer, 56,
        )
    }
}
