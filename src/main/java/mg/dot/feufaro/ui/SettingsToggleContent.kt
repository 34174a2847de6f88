/*
 * Supplies composable bodies that tie two boolean states to a switch row or an icon button.
 * Variant 0 emits a full-width padded row holding an inner switch-and-label row and an outlined
 * button; the switch's change handler and the button's click action are both built from
 * primaryState and secondaryState and remembered so recompositions reuse them. Other variants emit
 * a small icon button whose layout position is reported through a callback holding primaryState
 * and whose click action holds secondaryState. Each branch skips its group when the composer
 * reports nothing to redo.
 */
package mg.dot.feufaro.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.OffsetKt
import androidx.compose.foundation.layout.PaddingValuesImpl
import androidx.compose.foundation.layout.RowKt
import androidx.compose.foundation.layout.SizeKt
import androidx.compose.foundation.shape.RoundedCornerShapeKt
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CardKt
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.ColorSchemeKt
import androidx.compose.material3.SwitchKt
import androidx.compose.material3.TextKt
import androidx.compose.material3.Typography
import androidx.compose.material3.TypographyKt
import androidx.compose.runtime.AnchoredGroupPath
import androidx.compose.runtime.Composer
import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.Modifier_jvmKt
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.layout.LayoutIdKt
import androidx.compose.ui.node.ComposeUiNode
import mg.dot.feufaro.AppKt
import mg.dot.feufaro.ScreenSolfaPositionCallback
import unnamed.SharedScreenModelOutline

/**
 * Variant 0 draws the enable switch row with its outlined action button,
 * any other variant draws a positioned icon button.
 */
class SettingsToggleContent(
    @JvmField val primaryState: MutableState<Boolean>,
    @JvmField val secondaryState: MutableState<Boolean>,
    @JvmField val variant: Int,
) : Function2<Any?, Any?, Unit> {

    @Suppress("UNCHECKED_CAST")
    override fun invoke(p1: Any?, p2: Any?) {
        // Composer.Empty marks a slot with nothing remembered yet; each remember step below
        // compares against it so its callback is built only once.
        val empty = Composer.Empty
        when (variant) {
            0 -> {
                val changed = p2 as Int
                val composer = p1 as ComposerImpl
                if (composer.shouldExecute((changed and 3) != 2, changed and 1)) {
                    // These two values are reused as the row padding, the outlined button's inner
                    // padding and, for the smaller one, its corner radius.
                    val largeSpacing = 16f
                    val smallSpacing = 8f
                    // The full-width row gets 16 dp of horizontal and 8 dp of vertical padding.
                    val modifier = OffsetKt.padding_VpY3zN4(SizeKt.fillMaxWidth(Modifier, 1.0f), largeSpacing, smallSpacing)
                    val centerVertically = Alignment.CenterVertically
                    // SpaceBetween pushes the switch group to the start and the outlined button to
                    // the end.
                    val rowPolicy = RowKt.rowMeasurePolicy(Arrangement.SpaceBetween, centerVertically, composer, 54)
                    val rowKeyHash = composer.compoundKeyHash
                    val rowLocals = composer.currentCompositionLocalScope()
                    val rowModifier = Modifier_jvmKt.materializeModifier(composer, modifier)
                    val constructor = ComposeUiNode.Constructor
                    composer.startReusableNode()
                    if (composer.inserting) {
                        composer.createNode(constructor)
                    } else {
                        composer.useNode()
                    }
                    val setMeasurePolicy = ComposeUiNode.SetMeasurePolicy
                    AnchoredGroupPath.set_impl(composer, rowPolicy, setMeasurePolicy)
                    val setLocals = ComposeUiNode.SetResolvedCompositionLocals
                    AnchoredGroupPath.set_impl(composer, rowLocals, setLocals)
                    val setKeyHash = ComposeUiNode.SetCompositeKeyHash
                    // The key hash is applied only on insertion or when it changed, as for the
                    // inner row further down.
                    if (composer.inserting || composer.rememberedValue() != rowKeyHash) {
                        SharedScreenModelOutline.applyCompositeKeyHash(rowKeyHash, composer, rowKeyHash, setKeyHash)
                    }
                    val setModifier = ComposeUiNode.SetModifier
                    AnchoredGroupPath.set_impl(composer, rowModifier, setModifier)

                    // Inner row: switch and its label
                    val innerPolicy = RowKt.rowMeasurePolicy(Arrangement.spacedBy_0680j_4(5f), centerVertically, composer, 54)
                    val innerKeyHash = composer.compoundKeyHash
                    val innerLocals = composer.currentCompositionLocalScope()
                    // The inner row takes the bare Modifier, so it is only as wide as its switch
                    // and label.
                    val innerModifier = Modifier_jvmKt.materializeModifier(composer, Modifier)
                    composer.startReusableNode()
                    if (composer.inserting) {
                        composer.createNode(constructor)
                    } else {
                        composer.useNode()
                    }
                    AnchoredGroupPath.set_impl(composer, innerPolicy, setMeasurePolicy)
                    AnchoredGroupPath.set_impl(composer, innerLocals, setLocals)
                    if (composer.inserting || composer.rememberedValue() != innerKeyHash) {
                        SharedScreenModelOutline.applyCompositeKeyHash(innerKeyHash, composer, innerKeyHash, setKeyHash)
                    }
                    AnchoredGroupPath.set_impl(composer, innerModifier, setModifier)
                    val checked = ThemeKt.isSettingsEnabled(primaryState)
                    // Remembered slots are read in call order, so this handler and the click
                    // action below must keep the same sequence on every recomposition.
                    var onCheckedChange = composer.rememberedValue()
                    if (onCheckedChange == empty) {
                        // The handler is built once from both states; later recompositions reuse
                        // the stored instance rather than rebuilding it from new arguments.
                        onCheckedChange = SettingsCheckedChange(primaryState, secondaryState, 0)
                        composer.updateRememberedValue(onCheckedChange)
                    }
                    // The switch shows isSettingsEnabled(primaryState) while the label below reads
                    // primaryState.value directly.
                    SwitchKt.Switch(checked, onCheckedChange as (Boolean) -> Unit, null, null, false, null, composer, 48, 124)
                    // The label names the opposite action: "Désactiver" while the state is on,
                    // "Activer" while it is off.
                    val label = if (primaryState.value) "D\u00e9sactiver" else "Activer"
                    val bodyMedium = (composer.consume(TypographyKt.LocalTypography) as Typography).bodyMedium
                    val colorSchemeLocal = ColorSchemeKt.LocalColorScheme
                    TextKt.Text__4IGK_g(label, null, (composer.consume(colorSchemeLocal) as ColorScheme).onSurface, 0L, null, null,
                        null, 0L, null, 0L, 0, false, 0, 0, null, bodyMedium, composer, 0, 0, 65530)
                    // Closes the inner row, so the outlined button becomes its sibling in the
                    // outer row.
                    composer.end(true)

                    var onClick = composer.rememberedValue()
                    if (onClick == empty) {
                        onClick = SettingsClickAction(primaryState, secondaryState, 4)
                        composer.updateRememberedValue(onClick)
                    }
                    val shape = RoundedCornerShapeKt.RoundedCornerShape_0680j_4(smallSpacing)
                    // The button's content colour is the scheme's error colour, and its rounded
                    // shape and padding reuse the same 16 and 8 spacing.
                    CardKt.OutlinedButton(onClick as () -> Unit, null, false, shape,
                        ButtonDefaults.outlinedButtonColors_ro_MJ88(0L,
                            (composer.consume(colorSchemeLocal) as ColorScheme).error, composer, 13), null,
                        PaddingValuesImpl(largeSpacing, smallSpacing, largeSpacing, smallSpacing), ThemeKt.outlinedButtonLabel,
                        composer, 817889286, 358)
                    // Closes the outer row node opened at the start of this branch.
                    composer.end(true)
                } else {
                    composer.skipToGroupEnd()
                }
            }
            else -> {
                val changed = p2 as Int
                val composer = p1 as ComposerImpl
                if (composer.shouldExecute((changed and 3) != 2, changed and 1)) {
                    // The icon button is sized 22 dp before the position callback is attached.
                    val modifier = SizeKt.size_3ABfNKs(Modifier, 22f)
                    var onPositioned = composer.rememberedValue()
                    if (onPositioned == empty) {
                        // The position callback holds primaryState and is remembered, so the
                        // modifier receives the same instance across recompositions.
                        onPositioned = ScreenSolfaPositionCallback(4, primaryState)
                        composer.updateRememberedValue(onPositioned)
                    }
                    val positionedModifier = LayoutIdKt.onGloballyPositioned(modifier, onPositioned as (LayoutCoordinates) -> Unit)
                    var onClick = composer.rememberedValue()
                    if (onClick == empty) {
                        onClick = DrawerUIClickAction(1, secondaryState)
                        composer.updateRememberedValue(onClick)
                    }
                    // The click action holds secondaryState, and AppKt.iconButtonContent supplies
                    // what the button draws.
                    CardKt.IconButton(onClick as () -> Unit, positionedModifier, false, null, AppKt.iconButtonContent, composer,
                        196662, 28)
                } else {
                    composer.skipToGroupEnd()
                }
            }
        }
    }
}
