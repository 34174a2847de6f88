/*
 * Acts as a two-argument composable body: invoke receives the composer as its first argument and
 * the changed-flags integer as its second, then chooses what to emit from the variant fixed at
 * construction. The same action callback goes to whichever button or dialog that variant emits, so
 * one instance carries both the content and its click handler. Every branch except the about
 * dialog first asks the composer whether it must run and otherwise skips its group, so an
 * unchanged recomposition keeps the earlier output.
 */
package mg.dot.feufaro.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.RowKt
import androidx.compose.foundation.layout.SizeKt
import androidx.compose.material3.CardKt
import androidx.compose.material3.TextKt
import androidx.compose.runtime.AnchoredGroupPath
import androidx.compose.runtime.Composer
import androidx.compose.runtime.ComposerImpl
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.Modifier_jvmKt
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.TextUnitKt
import unnamed.SharedScreenModelOutline

/**
 * Composable content bound to a single click action.
 * Variants 0, 2 and 3 draw a text button, 1 shows the about dialog
 * and any other variant draws the instrument chooser header row.
 */
class SettingsButtonContent(
    @JvmField val action: () -> Unit,
    @JvmField val variant: Int,
    marker: Byte,
) : Function2<Any?, Any?, Unit> {

    /**
     * The integer argument is not read; instances built here are always variant 1 with marker 0,
     * so they only show the about dialog.
     */
    constructor(action: () -> Unit, ignored: Int) : this(action, 1, 0)

    override fun invoke(p1: Any?, p2: Any?) {
        when (variant) {
            0 -> {
                val changed = p2 as Int
                val composer = p1 as ComposerImpl
                // The body runs unless the low two bits of changed equal 2 and the composer allows
                // skipping; for example changed = 6 gives 6 and 3 = 2, so a skip is possible,
                // while changed = 1 gives 1 and must run.
                if (composer.shouldExecute((changed and 3) != 2, changed and 1)) {
                    CardKt.TextButton(action, null, false, null, null, null, ThemeKt.primaryButtonLabel, composer, 805306368, 510)
                } else {
                    composer.skipToGroupEnd()
                }
            }
            1 -> {
                // This branch neither reads p2 nor checks for skipping; it passes fresh changed
                // flags built by updateChangedFlags instead of the caller's.
                ThemeKt.AboutDialog(action, p1 as Composer, AnchoredGroupPath.updateChangedFlags(7))
            }
            2 -> {
                val changed = p2 as Int
                val composer = p1 as ComposerImpl
                if (composer.shouldExecute((changed and 3) != 2, changed and 1)) {
                    CardKt.TextButton(action, null, false, null, null, null, ThemeKt.secondaryButtonLabel, composer, 805306368, 510)
                } else {
                    composer.skipToGroupEnd()
                }
            }
            3 -> {
                val changed = p2 as Int
                val composer = p1 as ComposerImpl
                if (composer.shouldExecute((changed and 3) != 2, changed and 1)) {
                    CardKt.TextButton(action, null, false, null, null, null, ThemeKt.tertiaryButtonLabel, composer, 805306368, 510)
                } else {
                    composer.skipToGroupEnd()
                }
            }
            else -> {
                val changed = p2 as Int
                val composer = p1 as ComposerImpl
                if (composer.shouldExecute((changed and 3) != 2, changed and 1)) {
                    val modifier = SizeKt.fillMaxWidth(Modifier, 1.0f)
                    // With SpaceBetween and two children, the title sits at the start and the icon
                    // button at the end, both centred vertically.
                    val rowPolicy = RowKt.rowMeasurePolicy(Arrangement.SpaceBetween, Alignment.CenterVertically, composer, 54)
                    val keyHash = composer.compoundKeyHash
                    val locals = composer.currentCompositionLocalScope()
                    val rowModifier = Modifier_jvmKt.materializeModifier(composer, modifier)
                    val constructor = ComposeUiNode.Constructor
                    // The row node is emitted by hand: start a reusable node, create it while
                    // inserting or reuse the existing one otherwise, then set measure policy,
                    // locals, key hash and modifier before any child is emitted.
                    composer.startReusableNode()
                    if (composer.inserting) {
                        composer.createNode(constructor)
                    } else {
                        composer.useNode()
                    }
                    AnchoredGroupPath.set_impl(composer, rowPolicy, ComposeUiNode.SetMeasurePolicy)
                    AnchoredGroupPath.set_impl(composer, locals, ComposeUiNode.SetResolvedCompositionLocals)
                    val setKeyHash = ComposeUiNode.SetCompositeKeyHash
                    // The composite key hash is only applied on first insertion or when the
                    // remembered hash differs, which avoids redundant node updates on
                    // recomposition.
                    if (composer.inserting || composer.rememberedValue() != keyHash) {
                        SharedScreenModelOutline.applyCompositeKeyHash(keyHash, composer, keyHash, setKeyHash)
                    }
                    AnchoredGroupPath.set_impl(composer, rowModifier, ComposeUiNode.SetModifier)
                    TextKt.Text__4IGK_g("Choisir un Instrument", null, 0L, TextUnitKt.getSp(20), null, FontWeight.Bold, null,
                        0L, null, 0L, 0, false, 0, 0, null, null, composer, 199686, 0, 131030)
                    CardKt.IconButton(action, null, false, null, ThemeKt.headerIconContent, composer, 196608, 30)
                    // Closes the row node opened by startReusableNode; the Text and IconButton
                    // emitted above become its children.
                    composer.end(true)
                } else {
                    composer.skipToGroupEnd()
                }
            }
        }
    }
}
