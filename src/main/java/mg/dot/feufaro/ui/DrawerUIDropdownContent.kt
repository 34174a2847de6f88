/*
 * Draws a column holding a row of three square icon buttons and, below it, a full-width outlined
 * button that either transposes to C or goes back to the original key. The choice between those
 * two modes comes from comparing currentKey and targetKey with "C". It also decides the middle
 * button's icon. The two MutableState flags, menuExpanded and showDialog, are shared with the
 * click handlers. The handlers are kept in the composer's remembered slots and rebuilt only when
 * one of their inputs changes. Layout nodes are opened and closed in strict nesting: the column
 * opens, the row opens and closes inside it, then the column closes after the outlined button.
 */
package mg.dot.feufaro.ui

import androidx.camera.core.impl.Quirks
import androidx.compose.foundation.ImageKt
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ColumnKt
import androidx.compose.foundation.layout.ColumnScopeInstance
import androidx.compose.foundation.layout.OffsetKt
import androidx.compose.foundation.layout.RowKt
import androidx.compose.foundation.layout.SizeKt
import androidx.compose.foundation.shape.RoundedCornerShapeKt
import androidx.compose.material.icons.filled.CheckKt
import androidx.compose.material.icons.filled.SwapHorizKt
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CardKt
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.ColorSchemeKt
import androidx.compose.runtime.AnchoredGroupPath
import androidx.compose.runtime.Composer
import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.internal.Utils_jvmKt
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.Modifier_jvmKt
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.node.ComposeUiNode
import mg.dot.feufaro.ScreenSolfaTransposeLambda
import mg.dot.feufaro.viewmodel.SolfaScreenModel
import unnamed.SharedScreenModel
import unnamed.SharedScreenModelOutline

/**
 * Receives the column scope, the composer and the change flags, so it can be passed wherever a
 * column content lambda is expected; each call emits the whole content.
 */
class DrawerUIDropdownContent(@JvmField val currentKey: String, @JvmField val targetKey: String, @JvmField val keys: List<String>, keyIndex: Int, @JvmField val originalKey: String, @JvmField val compact: Boolean, @JvmField val menuExpanded: MutableState<Boolean>, @JvmField val sharedModel: SharedScreenModel, @JvmField val isSelected: Boolean, @JvmField val solfaModel: SolfaScreenModel, @JvmField val enabled: Boolean, @JvmField val showDialog: MutableState<Boolean>) : Function3<ColumnScopeInstance, Composer, Int, Unit> {
    override fun invoke(scope: ColumnScopeInstance, composer: Composer, changed: Int) {
        val composerImpl = composer as ComposerImpl
        // When the change flags allow skipping and the composer agrees, none of the body runs and
        // the composer jumps past the group in the else branch below.
        if (composerImpl.shouldExecute((changed and 0x11) != 16, changed and 1)) {
            val horizontalAlignment = Alignment.Companion.CenterHorizontally
            val spacing = 8f
            val verticalArrangement = Arrangement.spacedBy_0680j_4(spacing)
            val modifierCompanion = Modifier.Companion
            // The measure policy, key hash, composition locals and modifier are all read before
            // the node starts, so they describe the column about to be created or reused.
            val columnPolicy = ColumnKt.columnMeasurePolicy(verticalArrangement, horizontalAlignment, composerImpl, 54)
            val columnKeyHash = composerImpl.compoundKeyHash
            val columnLocals = composerImpl.currentCompositionLocalScope()
            val columnModifier = Modifier_jvmKt.materializeModifier(composerImpl, modifierCompanion)
            val constructor = ComposeUiNode.Companion.Constructor
            composerImpl.startReusableNode()
            // On first composition a new layout node is built; on later passes the existing node
            // is reused and only changed properties are applied.
            if (composerImpl.inserting) {
                composerImpl.createNode(constructor)
            } else {
                composerImpl.useNode()
            }
            val setMeasurePolicy = ComposeUiNode.Companion.SetMeasurePolicy
            AnchoredGroupPath.set_impl(composerImpl, columnPolicy, setMeasurePolicy)
            val setLocals = ComposeUiNode.Companion.SetResolvedCompositionLocals
            AnchoredGroupPath.set_impl(composerImpl, columnLocals, setLocals)
            val setCompositeKeyHash = ComposeUiNode.Companion.SetCompositeKeyHash
            // The key hash is written only for a new node or when it differs from the remembered
            // one, which avoids redundant updates on recomposition.
            if (composerImpl.inserting || composerImpl.rememberedValue() != columnKeyHash) {
                SharedScreenModelOutline.updateCompositeKeyHash(columnKeyHash, composerImpl, columnKeyHash, setCompositeKeyHash)
            }
            val setModifier = ComposeUiNode.Companion.SetModifier
            AnchoredGroupPath.set_impl(composerImpl, columnModifier, setModifier)
            // Example: currentKey "D" with targetKey "c" gives currentIsC false and backToOriginal
            // true; currentKey "C" with targetKey "C" gives false.
            val currentIsC = currentKey.equals("C", ignoreCase = true)
            val key = targetKey
            // Transposed to C from another key: the button offers to go back
            val backToOriginal = key.equals("C", ignoreCase = true) && !currentIsC
            val rowAlignment = Alignment.Companion.CenterVertically
            val rowArrangement = Arrangement.SpaceEvenly
            val rowPadding = OffsetKt.`padding_VpY3zN4$default`(modifierCompanion, 4f, 0.0f, 2)
            val rowPolicy = RowKt.rowMeasurePolicy(rowArrangement, rowAlignment, composerImpl, 54)
            val rowKeyHash = composerImpl.compoundKeyHash
            val rowLocals = composerImpl.currentCompositionLocalScope()
            val rowModifier = Modifier_jvmKt.materializeModifier(composerImpl, rowPadding)
            // The row node is nested inside the column and stays open until the first end(true)
            // call after the three buttons.
            composerImpl.startReusableNode()
            if (composerImpl.inserting) {
                composerImpl.createNode(constructor)
            } else {
                composerImpl.useNode()
            }
            AnchoredGroupPath.set_impl(composerImpl, rowPolicy, setMeasurePolicy)
            AnchoredGroupPath.set_impl(composerImpl, rowLocals, setLocals)
            if (composerImpl.inserting || composerImpl.rememberedValue() != rowKeyHash) {
                SharedScreenModelOutline.updateCompositeKeyHash(rowKeyHash, composerImpl, rowKeyHash, setCompositeKeyHash)
            }
            AnchoredGroupPath.set_impl(composerImpl, rowModifier, setModifier)
            keys.indexOf(key)
            // Each of the three buttons is 32 square in compact mode and 36 otherwise; the
            // outlined button uses the same value for its height.
            val leadingModifier = SizeKt.size_3ABfNKs(modifierCompanion, if (compact) 32f else 36f)
            val menuChanged = composerImpl.changed(menuExpanded)
            // Each rememberedValue call reads the next slot in order, so the three remember blocks
            // below must keep this order on every pass or they would pick up one another's
            // handlers.
            var onLeading = composerImpl.rememberedValue()
            val empty = Composer.Companion.Empty
            // Remembered click handlers are rebuilt only when an input changed
            if (menuChanged || onLeading === empty) {
                onLeading = DrawerUIToggleLambda(8, menuExpanded)
                composerImpl.updateRememberedValue(onLeading)
            }
            // The leading handler is a DrawerUIToggleLambda built with 8 and menuExpanded; its
            // icon content comes from ThemeKt.leadingKeyButtonContent.
            CardKt.IconButton(onLeading as Function0<Unit>, leadingModifier, false, null, ThemeKt.leadingKeyButtonContent, composerImpl, 196608, 28)
            val selected = isSelected
            val icon: ImageVector
            // A check mark shows only when the item is selected and not in back-to-original mode;
            // for example, selected with backToOriginal true still shows the swap icon.
            if (selected && !backToOriginal) {
                icon = CheckKt.getCheck()
            } else {
                // The swap icon vector is built on first use and stored in SwapHorizKt._swapHoriz,
                // so every later pass reuses the cached instance.
                var swapHoriz: ImageVector? = SwapHorizKt._swapHoriz
                if (swapHoriz == null) {
                    val builder = ImageVector.Builder("Filled.SwapHoriz", 24.0f, 24.0f, 24.0f, 24.0f, false, 96)
                    val color = SolidColor(Color.Black)
                    // The path is made of two closed subpaths on a 24 by 24 viewport, filled with
                    // solid black in the built vector.
                    val path = Quirks()
                    path.moveTo(6.99f, 11.0f)
                    path.lineTo(3.0f, 15.0f)
                    path.lineToRelative(3.99f, 4.0f)
                    path.verticalLineToRelative(-3.0f)
                    path.horizontalLineTo(14.0f)
                    path.verticalLineToRelative(-2.0f)
                    path.horizontalLineTo(6.99f)
                    path.verticalLineToRelative(-3.0f)
                    path.close()
                    path.moveTo(21.0f, 9.0f)
                    path.lineToRelative(-3.99f, -4.0f)
                    path.verticalLineToRelative(3.0f)
                    path.horizontalLineTo(10.0f)
                    path.verticalLineToRelative(2.0f)
                    path.horizontalLineToRelative(7.01f)
                    path.verticalLineToRelative(3.0f)
                    path.lineTo(21.0f, 9.0f)
                    path.close()
                    ImageVector.Builder.`addPath_oIyEayM$default`(builder, path.mQuirks, color)
                    swapHoriz = builder.build()
                    SwapHorizKt._swapHoriz = swapHoriz
                }
                icon = swapHoriz
            }
            val tint: Long
            // Both branches open and close a replace group so the slot layout stays stable when
            // selection flips; selected uses the theme's tertiary color, otherwise the tint is
            // white.
            if (selected) {
                composerImpl.startReplaceGroup(-3044620)
                tint = (composerImpl.consume(ColorSchemeKt.LocalColorScheme) as ColorScheme).tertiary
                composerImpl.end(false)
            } else {
                composerImpl.startReplaceGroup(-3043983)
                composerImpl.end(false)
                tint = Color.White
            }
            val selectModifier = SizeKt.size_3ABfNKs(modifierCompanion, if (compact) 32f else 36f)
            // The select handler is rebuilt when any of selected, sharedModel, menuExpanded,
            // solfaModel or enabled changes.
            val selectChanged = composerImpl.changed(selected) or composerImpl.changedInstance(sharedModel) or composerImpl.changed(menuExpanded) or composerImpl.changedInstance(solfaModel) or composerImpl.changed(enabled)
            var onSelect = composerImpl.rememberedValue()
            if (selectChanged || onSelect === empty) {
                onSelect = DrawerUISelectLambda(selected, sharedModel, solfaModel, enabled, menuExpanded, showDialog)
                composerImpl.updateRememberedValue(onSelect)
            }
            // The icon content is a remembered composable lambda that captures the tint and icon
            // chosen above.
            CardKt.IconButton(onSelect as Function0<Unit>, selectModifier, false, null, Utils_jvmKt.rememberComposableLambda(1805939032, composerImpl, DrawerUIIconLambda(0, tint, icon)), composerImpl, 196608, 28)
            val trailingModifier = SizeKt.size_3ABfNKs(modifierCompanion, if (compact) 32f else 36f)
            val trailingChanged = composerImpl.changed(menuExpanded)
            var onTrailing = composerImpl.rememberedValue()
            if (trailingChanged || onTrailing === empty) {
                // The trailing handler uses the same lambda type as the leading one, built with 9
                // instead of 8.
                onTrailing = DrawerUIToggleLambda(9, menuExpanded)
                composerImpl.updateRememberedValue(onTrailing)
            }
            CardKt.IconButton(onTrailing as Function0<Unit>, trailingModifier, false, null, ThemeKt.trailingKeyButtonContent, composerImpl, 196608, 28)
            // Closes the row node opened above; the outlined button that follows is placed
            // directly in the column.
            composerImpl.end(true)
            keys.indexOf("C")
            // The label follows backToOriginal: in that mode it names originalKey as the key to
            // return to, otherwise it offers the move to C.
            val label: String = if (backToOriginal) {
                "Revenir en $originalKey"
            } else {
                "Transposer en C"
            }
            val buttonModifier = SizeKt.height_3ABfNKs(SizeKt.fillMaxWidth(modifierCompanion, 1.0f), if (compact) 32f else 36f)
            val shape = RoundedCornerShapeKt.RoundedCornerShape_0680j_4(spacing)
            val colorSchemeLocal = ColorSchemeKt.LocalColorScheme
            // The border is 1 wide and uses the tertiary color at half alpha, read from the
            // current color scheme.
            val border = ImageKt.BorderStroke_cXLIe8U(1f, Color.`copy_wmQWz5c$default`((composerImpl.consume(colorSchemeLocal) as ColorScheme).tertiary, 0.5f, 0.0f, 0.0f, 0.0f, 14))
            val contentPadding = ButtonDefaults.ContentPadding
            val colors = ButtonDefaults.outlinedButtonColors_ro_MJ88(0L, (composerImpl.consume(colorSchemeLocal) as ColorScheme).tertiary, composerImpl, 13)
            // The transpose handler is rebuilt when backToOriginal, menuExpanded or sharedModel
            // changes; it also receives showDialog and the value 1.
            val transposeChanged = composerImpl.changed(backToOriginal) or composerImpl.changed(menuExpanded) or composerImpl.changedInstance(sharedModel)
            var onTranspose = composerImpl.rememberedValue()
            if (transposeChanged || onTranspose === empty) {
                onTranspose = ScreenSolfaTransposeLambda(backToOriginal, sharedModel, menuExpanded, showDialog, 1)
                composerImpl.updateRememberedValue(onTranspose)
            }
            // The button's content is a remembered lambda carrying the label and the compact flag.
            CardKt.OutlinedButton(onTranspose as Function0<Unit>, buttonModifier, false, shape, colors, border, null, Utils_jvmKt.rememberComposableLambda(985186782, composerImpl, DrawerUIOutlinedLabelLambda(0, label, compact)), composerImpl, 805306368, 420)
            // Closes the column node; it must pair with the startReusableNode call made before the
            // column's properties were set.
            composerImpl.end(true)
        } else {
            // The skip path emits nothing and leaves the previously composed nodes in place.
            composerImpl.skipToGroupEnd()
        }
    }
}
