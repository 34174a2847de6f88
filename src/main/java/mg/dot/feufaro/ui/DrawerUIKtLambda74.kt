/*
 * Dispatches on classId to one of five composable bodies, with p2 always used as the Composer. Ids
 * 0 and 2 draw the same floating action button from a DrawerUIKtLambda34 and an undo value from
 * zzpi. Id 1 shows a white-on-dark-gray plain tooltip describing a Marker. Id 3 shows a list item
 * whose headline wraps a TextFieldValue. Any other id emits a padded full-width Column that starts
 * with a faint divider and then runs the stored composable inside it.
 */
package mg.dot.feufaro.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ColumnKt
import androidx.compose.foundation.layout.ColumnScopeInstance
import androidx.compose.foundation.layout.OffsetKt
import androidx.compose.foundation.layout.SizeKt
import androidx.compose.material3.CardKt
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.ColorSchemeKt
import androidx.compose.material3.ListItemKt
import androidx.compose.material3.TooltipScopeImpl
import androidx.compose.runtime.AnchoredGroupPath
import androidx.compose.runtime.Composer
import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.internal.ComposableLambdaImpl
import androidx.compose.runtime.internal.Utils_jvmKt
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.Modifier_jvmKt
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.text.input.TextFieldValue

import com.google.android.gms.internal.mlkit_vision_barcode.zzpi

import mg.dot.feufaro.solfa.Marker
import mg.dot.feufaro.solfa.MarkersPopupKtLambda14

import unnamed.SharedScreenModelOutline0

/**
 * contentColor has a different type per branch: DrawerUIKtLambda34 for 0 and 2, Marker for 1,
 * TextFieldValue for 3, and ComposableLambdaImpl otherwise. If classId and this argument do not
 * match, the cast in invoke throws ClassCastException.
 */
class DrawerUIKtLambda74(val classId: Int, val contentColor: Any?) : Function3<Any?, Any?, Any?, Any> {

    /**
     * Only branch 1 reads p1, as the tooltip scope. Only branches 1 and 3 read p3, as the Int
     * changed flags. Every branch returns Unit.
     */
    override fun invoke(p1: Any?, p2: Any?, p3: Any?): Any {
        when (classId) {
            0 -> {
                val composer = p2 as Composer
                val undo = zzpi.getUndo()
                // Its arguments are identical to branch 2, so ids 0 and 2 render the same button.
                DrawerUIKt.MyFAB_DzVHIIc(contentColor as DrawerUIKtLambda34, 0.0f, undo, false, composer, 0, 10)
                return Unit
            }
            1 -> {
                val tooltipScope = p1 as TooltipScopeImpl
                val composer = p2 as Composer
                val intValue = p3 as Int
                val containerColor = Color.DarkGray
                // Only the bits of the caller's flags kept by "and 14" pass through, OR-ed with a
                // fixed constant. The tooltip body is a remembered lambda built from the Marker in
                // mode 1.
                CardKt.PlainTooltip_7QI4Sbk(
                    tooltipScope, null, 0L, null, Color.White, containerColor, 0.0f, 0.0f,
                    Utils_jvmKt.rememberComposableLambda(1245292104, composer, MarkersPopupKtLambda14(contentColor as Marker, 1)),
                    composer, (intValue and 14) or 100687872, 103
                )
                return Unit
            }
            2 -> {
                val composer = p2 as Composer
                val undo = zzpi.getUndo()
                DrawerUIKt.MyFAB_DzVHIIc(contentColor as DrawerUIKtLambda34, 0.0f, undo, false, composer, 0, 10)
                return Unit
            }
            3 -> {
                val composer = p2 as Composer
                val intValue = p3 as Int
                // execute is false only when bit 16 is set and bit 1 is clear. For example, flags
                // 16 give false and flags 17 give true.
                val execute = (intValue and 17) != 16
                val composerImpl = composer as ComposerImpl
                if (composerImpl.shouldExecute(execute, intValue and 1)) {
                    // The headline is ThemeKtLambda0 in mode 8 over the TextFieldValue. Two
                    // further slots take shared ThemeKt lambdas.
                    ListItemKt.ListItem_HXNGIdc(
                        Utils_jvmKt.rememberComposableLambda(867065729, composerImpl, ThemeKtLambda0(8, contentColor as TextFieldValue)),
                        null, ThemeKt.`lambda$714749380`, ThemeKt.`lambda$2095633029`, null, null, 0.0f, 0.0f,
                        composerImpl, 27654, 486
                    )
                } else {
                    // When shouldExecute declines, the group keeps the content it composed
                    // earlier.
                    composerImpl.skipToGroupEnd()
                }
                return Unit
            }
            else -> {
                val composer = p2 as Composer
                val companion = Modifier.Companion_2
                val fillMaxWidth = SizeKt.fillMaxWidth(companion, 1.0f)
                val padding = 16f
                // Gives 16 padding at start, end and bottom, and none at top, on a full-width
                // modifier.
                val paddedModifier = OffsetKt.`padding_qDBjuR0$default`(fillMaxWidth, padding, 0.0f, padding, padding, 2)
                val top = Arrangement.Top
                val measurePolicy = ColumnKt.columnMeasurePolicy(top, Alignment.Companion.Start, composer, 0)
                val composerImpl = composer as ComposerImpl
                // The key hash and the composition locals are read before the node starts, so they
                // describe this call site.
                val compoundKeyHash = composerImpl.compoundKeyHash
                val localMap = composerImpl.currentCompositionLocalScope()
                val materializedModifier = Modifier_jvmKt.materializeModifier(composer, paddedModifier)
                val constructor = ComposeUiNode.Companion.Constructor
                // Emit the Column layout node
                composerImpl.startReusableNode()
                // On first composition a new layout node is created. On recomposition the existing
                // node is reused.
                if (composerImpl.inserting) {
                    composerImpl.createNode(constructor)
                } else {
                    composerImpl.useNode()
                }
                AnchoredGroupPath.set_impl(composer, measurePolicy, ComposeUiNode.Companion.SetMeasurePolicy)
                AnchoredGroupPath.set_impl(composer, localMap, ComposeUiNode.Companion.SetResolvedCompositionLocals)
                val setCompositeKeyHash = ComposeUiNode.Companion.SetCompositeKeyHash
                // The hash is written only on insertion or when the remembered value differs,
                // which avoids a write on every recomposition.
                if (composerImpl.inserting || composerImpl.rememberedValue() != compoundKeyHash) {
                    SharedScreenModelOutline0.updateCompositeKeyHash(compoundKeyHash, composerImpl, compoundKeyHash, setCompositeKeyHash)
                }
                AnchoredGroupPath.set_impl(composer, materializedModifier, ComposeUiNode.Companion.SetModifier)
                val columnScope = ColumnScopeInstance
                // The divider colour is the theme's onSurfaceVariant at 10% alpha.
                val dividerColor = Color.`copy_wmQWz5c$default`(
                    (composerImpl.consume(ColorSchemeKt.LocalColorScheme) as ColorScheme).onSurfaceVariant,
                    0.1f, 0.0f, 0.0f, 0.0f, 14
                )
                // It gets 12 bottom padding and is emitted before the content, so it sits at the
                // top of the column.
                CardKt.HorizontalDivider_9IZ8Weo(
                    OffsetKt.`padding_qDBjuR0$default`(companion, 0.0f, 0.0f, 0.0f, 12f, 7),
                    0.0f, dividerColor, composer, 6, 2
                )
                (contentColor as ComposableLambdaImpl).invoke(columnScope, composer, 6)
                // This closes the node group opened by startReusableNode above; the two calls must
                // stay paired.
                composerImpl.end(true)
                return Unit
            }
        }
    }
}
