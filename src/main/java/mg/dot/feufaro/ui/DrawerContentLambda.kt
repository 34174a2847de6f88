/*
 * Builds the content of a navigation drawer as one column. At the top is a header with two
 * switches tied to editionEnabled and analyseEnabled and a create-score button. Below it sit a
 * list area that fills the remaining height, a divider, and a bottom row of tooltip buttons. Each
 * layout node is emitted by hand in the same sequence: start, create or reuse, then set policy,
 * locals, key hash and modifier. Nodes must be closed in reverse nesting order. Most constructor
 * state is not read here but handed on to DrawerContentLambda1010, whose list shares listState
 * with a scrollbar. Remembered callbacks and nodes take composer slots in call order, so that
 * order must stay the same on every recomposition.
 */
package mg.dot.feufaro.ui

import android.os.Build
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxKt
import androidx.compose.foundation.layout.BoxScopeInstance
import androidx.compose.foundation.layout.ColumnKt
import androidx.compose.foundation.layout.ColumnScopeInstance
import androidx.compose.foundation.layout.LayoutWeightElement
import androidx.compose.foundation.layout.OffsetKt
import androidx.compose.foundation.layout.RowKt
import androidx.compose.foundation.layout.SizeKt
import androidx.compose.foundation.layout.internal.InlineClassHelperKt
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.material.icons.filled.EditKt
import androidx.compose.material.icons.filled.MusicNoteKt
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CardKt
import androidx.compose.material3.ColorSchemeKt
import androidx.compose.material3.DrawerState
import androidx.compose.material3.ShapesKt
import androidx.compose.material3.TextKt
import androidx.compose.material3.TooltipDefaults
import androidx.compose.material3.TooltipKt
import androidx.compose.material3.TypographyKt
import androidx.compose.material3.tokens.FilledIconButtonTokens
import androidx.compose.runtime.AnchoredGroupPath
import androidx.compose.runtime.Composer
import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.internal.Utils_jvmKt
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.Modifier_jvmKt
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.node.ComposeUiNode
import kotlinx.coroutines.CoroutineScope
import mg.dot.feufaro.ScreenSolfaLambda20
import mg.dot.feufaro.viewmodel.SolfaScreenModel
import unnamed.SharedScreenModel
import unnamed.SharedScreenModelOutline0

/**
 * Column-scoped composable content whose constructor captures every state holder, callback and
 * coroutine handle the drawer needs. label, selectedState, countState, flagState, the five list
 * states, dialogState and menuState are only forwarded to the list content, and each of the three
 * action callbacks goes to exactly one bottom button.
 */
class DrawerContentLambda(
    private val sharedModel: SharedScreenModel,
    private val editionEnabled: MutableState<Boolean>,
    private val analyseEnabled: MutableState<Boolean>,
    private val listState: LazyListState,
    private val selectedState: MutableState<Any?>,
    private val label: String,
    private val countState: MutableState<Int?>,
    private val flagState: MutableState<Boolean>,
    private val scope: CoroutineScope,
    private val drawerState: DrawerState,
    private val solfaModel: SolfaScreenModel,
    private val onSelect: (Any?) -> Unit,
    private val songsState: MutableState<List<Map<*, *>>?>,
    private val chordsState: MutableState<List<List<String?>?>?>,
    private val tonesState: MutableState<List<String>?>,
    private val keysState: MutableState<List<String?>>,
    private val partitionState: MutableState<List<String?>?>,
    private val dialogState: MutableState<Boolean>,
    private val menuState: MutableState<Boolean>,
    private val onFirstAction: () -> Unit,
    private val onSecondAction: () -> Unit,
    private val onThirdAction: () -> Unit
) : (ColumnScopeInstance, Composer, Int) -> Unit {
    /**
     * columnScope is never read; children are placed through the measure policies built below
     * rather than through scope modifiers.
     */
    override fun invoke(columnScope: ColumnScopeInstance, composer: Composer, changed: Int) {
        val impl = composer as ComposerImpl
        // Skipping follows the changed bits: with changed = 16 the masked value equals 16, so the
        // body runs only if the composer cannot skip, while with changed = 0 or 17 it always runs.
        // When the body is skipped, skipToGroupEnd keeps the output of the previous pass.
        if (impl.shouldExecute((changed and 0x11) != 16, changed and 1)) {
            val companion = Modifier.Companion

            // Outer column holding the whole drawer
            val outerModifier = SizeKt.fillMaxWidth(companion, 1.0f)
            // The Top arrangement is shared by the outer column and the header column.
            val top = Arrangement.Top
            val outerPolicy = ColumnKt.columnMeasurePolicy(top, Alignment.Companion.Start, impl, 0)
            val outerKeyHash = impl.compoundKeyHash
            val outerLocals = impl.currentCompositionLocalScope()
            val outerMaterialized = Modifier_jvmKt.materializeModifier(impl, outerModifier)
            val constructor = ComposeUiNode.Companion.Constructor
            // On first composition a fresh layout node is created; on recomposition the node
            // already at this slot is reused, and the setters below update it in place.
            impl.startReusableNode()
            if (impl.inserting) {
                impl.createNode(constructor)
            } else {
                impl.useNode()
            }
            val setMeasurePolicy = ComposeUiNode.Companion.SetMeasurePolicy
            // Measure policy, composition locals, key hash and modifier are applied in this order
            // for every node in this method.
            AnchoredGroupPath.set_impl(impl, outerPolicy, setMeasurePolicy)
            val setLocals = ComposeUiNode.Companion.SetResolvedCompositionLocals
            AnchoredGroupPath.set_impl(impl, outerLocals, setLocals)
            val setKeyHash = ComposeUiNode.Companion.SetCompositeKeyHash
            // The key hash is written only on insertion or when it differs from the stored value,
            // so an unchanged node is left alone.
            if (impl.inserting || impl.rememberedValue() != outerKeyHash) {
                SharedScreenModelOutline0.updateCompositeKeyHash(outerKeyHash, impl, outerKeyHash, setKeyHash)
            }
            val setModifier = ComposeUiNode.Companion.SetModifier
            AnchoredGroupPath.set_impl(impl, outerMaterialized, setModifier)

            // Header column
            val headerModifier = SizeKt.fillMaxWidth(companion, 1.0f)
            val centerHorizontally = Alignment.Companion.CenterHorizontally
            // Centering children horizontally puts the switch row in the middle of the drawer
            // width.
            val headerPolicy = ColumnKt.columnMeasurePolicy(top, centerHorizontally, impl, 48)
            val headerKeyHash = impl.compoundKeyHash
            val headerLocals = impl.currentCompositionLocalScope()
            val headerMaterialized = Modifier_jvmKt.materializeModifier(impl, headerModifier)
            impl.startReusableNode()
            if (impl.inserting) {
                impl.createNode(constructor)
            } else {
                impl.useNode()
            }
            AnchoredGroupPath.set_impl(impl, headerPolicy, setMeasurePolicy)
            AnchoredGroupPath.set_impl(impl, headerLocals, setLocals)
            if (impl.inserting || impl.rememberedValue() != headerKeyHash) {
                SharedScreenModelOutline0.updateCompositeKeyHash(headerKeyHash, impl, headerKeyHash, setKeyHash)
            }
            AnchoredGroupPath.set_impl(impl, headerMaterialized, setModifier)

            // Row with the switches and the create button
            val switchRowModifier = SizeKt.fillMaxWidth(companion, 1.0f)
            val spaceEvenly = Arrangement.SpaceEvenly
            val centerVertically = Alignment.Companion.CenterVertically
            // SpaceEvenly spreads the two switches and the create column with equal gaps, and
            // CenterVertically lines up their differing heights.
            val switchRowPolicy = RowKt.rowMeasurePolicy(spaceEvenly, centerVertically, impl, 54)
            val switchRowKeyHash = impl.compoundKeyHash
            val switchRowLocals = impl.currentCompositionLocalScope()
            val switchRowMaterialized = Modifier_jvmKt.materializeModifier(impl, switchRowModifier)
            impl.startReusableNode()
            if (impl.inserting) {
                impl.createNode(constructor)
            } else {
                impl.useNode()
            }
            AnchoredGroupPath.set_impl(impl, switchRowPolicy, setMeasurePolicy)
            AnchoredGroupPath.set_impl(impl, switchRowLocals, setLocals)
            if (impl.inserting || impl.rememberedValue() != switchRowKeyHash) {
                SharedScreenModelOutline0.updateCompositeKeyHash(switchRowKeyHash, impl, switchRowKeyHash, setKeyHash)
            }
            AnchoredGroupPath.set_impl(impl, switchRowMaterialized, setModifier)

            // Reading editionEnabled.value during composition makes this content recompose
            // whenever that state changes.
            val edition = editionEnabled.value
            val edit = EditKt.getEdit()
            // changedInstance is read before rememberedValue so the slot reads happen in the same
            // order on every pass. The callback is rebuilt only when sharedModel becomes a
            // different instance or nothing is stored yet; otherwise the switch receives the same
            // lambda object as before.
            val editionModelChanged = impl.changedInstance(sharedModel)
            var onEditionChange = impl.rememberedValue()
            val empty = Composer.Companion.Empty
            if (editionModelChanged || onEditionChange === empty) {
                onEditionChange = ScreenSolfaLambda20(sharedModel, 5)
                impl.updateRememberedValue(onEditionChange)
            }
            CustomSwitchItem(edition, onEditionChange as (Boolean) -> Unit, "Edition", edit, impl, 384)

            val analyse = analyseEnabled.value
            val musicNote = MusicNoteKt.getMusicNote()
            val analyseModelChanged = impl.changedInstance(sharedModel)
            var onAnalyseChange = impl.rememberedValue()
            // Uses the same remember rule as the edition switch, but this callback is built with
            // argument 6 instead of 5 and feeds the "Analyse d'accords" switch.
            if (analyseModelChanged || onAnalyseChange === empty) {
                onAnalyseChange = ScreenSolfaLambda20(sharedModel, 6)
                impl.updateRememberedValue(onAnalyseChange)
            }
            CustomSwitchItem(analyse, onAnalyseChange as (Boolean) -> Unit, "Analyse d'accords", musicNote, impl, 384)

            // Column with the create-score button and its caption
            val createPolicy = ColumnKt.columnMeasurePolicy(Arrangement.Center, centerHorizontally, impl, 54)
            // The create column centers its button over the caption. Its modifier is the bare
            // companion, so it takes only the size of its content inside the row.
            val createKeyHash = impl.compoundKeyHash
            val createLocals = impl.currentCompositionLocalScope()
            val createMaterialized = Modifier_jvmKt.materializeModifier(impl, companion)
            impl.startReusableNode()
            if (impl.inserting) {
                impl.createNode(constructor)
            } else {
                impl.useNode()
            }
            AnchoredGroupPath.set_impl(impl, createPolicy, setMeasurePolicy)
            AnchoredGroupPath.set_impl(impl, createLocals, setLocals)
            if (impl.inserting || impl.rememberedValue() != createKeyHash) {
                SharedScreenModelOutline0.updateCompositeKeyHash(createKeyHash, impl, createKeyHash, setKeyHash)
            }
            AnchoredGroupPath.set_impl(impl, createMaterialized, setModifier)

            // The click callback is remembered under the same sharedModel rule as the two
            // switches.
            val createModelChanged = impl.changedInstance(sharedModel)
            var onCreate = impl.rememberedValue()
            if (createModelChanged || onCreate === empty) {
                onCreate = DrawerUILambda17(sharedModel, 26)
                impl.updateRememberedValue(onCreate)
            }
            val onCreateClick = onCreate as () -> Unit
            val containerHeight = FilledIconButtonTokens.ContainerHeight
            val shape = ShapesKt.getValue(impl, 5)
            val contentPadding = ButtonDefaults.ContentPadding
            val transparent = Color.Transparent
            val localColorScheme = ColorSchemeKt.LocalColorScheme
            // The button keeps a transparent container and takes the scheme's onBackground as its
            // content colour; its inner content is the prebuilt lambda passed near the end of the
            // call.
            CardKt.OutlinedButton(onCreateClick, null, false, shape,
                ButtonDefaults.buttonColors_ro_MJ88(transparent, impl.consume(localColorScheme).onBackground, 0L, 0L,
                    impl, 12), null, null, `lambda$1641435229`, impl, 805306368, 486)
            // A 4 dp gap separates the button from its caption.
            OffsetKt.Spacer(impl, SizeKt.height_3ABfNKs(companion, 4.0f))
            // The caption uses the theme's small label style and the onSurfaceVariant colour, both
            // read from composition locals, so a theme change recomposes it.
            val labelSmall = impl.consume(TypographyKt.LocalTypography).labelSmall
            TextKt.Text__4IGK_g("Créer une partition", null, impl.consume(localColorScheme).onSurfaceVariant,
                0L, null, null, null, 0L, null, 0L, 0, false, 0, 0, null, labelSmall, impl, 6, 0, 65530)
            // Closes three nodes at once, innermost first: the create column, the switch row and
            // the header column. This leaves the outer column open for the list box.
            SharedScreenModelOutline0.endNodes(impl, true, true, true)

            // Weighted box holding the scrollable list
            if (!(1.0f > 0.0)) {
                InlineClassHelperKt.throwIllegalArgumentException("invalid weight; must be greater than zero")
            }
            // Weight 1 with fill set to true makes the box take all the height left after the
            // header, divider and action row. The padding of 10 dp applies only to its top and
            // bottom.
            val listBoxModifier = OffsetKt.padding_VpY3zN4(LayoutWeightElement(1.0f, true), 0.0f, 10.0f)
            // Children stack from the top-start corner, and minimum constraints are not passed
            // down to them.
            val listBoxPolicy = BoxKt.maybeCachedBoxMeasurePolicy(Alignment.Companion.TopStart, false)
            val listBoxKeyHash = impl.compoundKeyHash
            val listBoxLocals = impl.currentCompositionLocalScope()
            val listBoxMaterialized = Modifier_jvmKt.materializeModifier(impl, listBoxModifier)
            impl.startReusableNode()
            if (impl.inserting) {
                impl.createNode(constructor)
            } else {
                impl.useNode()
            }
            AnchoredGroupPath.set_impl(impl, listBoxPolicy, setMeasurePolicy)
            AnchoredGroupPath.set_impl(impl, listBoxLocals, setLocals)
            if (impl.inserting || impl.rememberedValue() != listBoxKeyHash) {
                SharedScreenModelOutline0.updateCompositeKeyHash(listBoxKeyHash, impl, listBoxKeyHash, setKeyHash)
            }
            AnchoredGroupPath.set_impl(impl, listBoxMaterialized, setModifier)
            // The scrollbar is aligned to the box's center-end, spans its full height and keeps 2
            // dp from the end edge. The mask 11, binary 1011, leaves start, top and bottom at
            // their defaults and sets only end.
            val scrollbarModifier = OffsetKt.`padding_qDBjuR0$default`(SizeKt.fillMaxHeight(BoxScopeInstance.INSTANCE.align(companion,
                Alignment.Companion.CenterEnd), 1.0f), 0.0f, 0.0f, 2.0f, 0.0f, 11)
            // The list content lambda is keyed and remembered, so it keeps its identity across
            // passes while the state it captures can still change. The scrollbar and the list read
            // the same listState.
            MyVerticalScrollbar(scrollbarModifier, null, listState,
                Utils_jvmKt.rememberComposableLambda(1060080931, impl,
                    DrawerContentLambda1010(listState, selectedState, label, countState, flagState, scope,
                        drawerState, sharedModel, solfaModel, onSelect, songsState, chordsState, tonesState,
                        keysState, partitionState, dialogState, menuState)), impl,
                3072, 2)
            // Closes the list box, so the divider that follows is a direct child of the outer
            // column.
            impl.end(true)

            // The divider takes the scheme's outlineVariant colour and default thickness.
            CardKt.HorizontalDivider_9IZ8Weo(null, 0.0f, impl.consume(localColorScheme).outlineVariant, impl, 0, 3)

            // Bottom row of tooltip action buttons
            val actionsModifier = OffsetKt.padding_VpY3zN4(SizeKt.fillMaxWidth(companion, 1.0f), 16.0f, 8.0f)
            // The action row pads 16 dp at the sides and 8 dp above and below, and spaces its
            // buttons evenly.
            val actionsPolicy = RowKt.rowMeasurePolicy(spaceEvenly, centerVertically, impl, 54)
            val actionsKeyHash = impl.compoundKeyHash
            val actionsLocals = impl.currentCompositionLocalScope()
            val actionsMaterialized = Modifier_jvmKt.materializeModifier(impl, actionsModifier)
            impl.startReusableNode()
            if (impl.inserting) {
                impl.createNode(constructor)
            } else {
                impl.useNode()
            }
            AnchoredGroupPath.set_impl(impl, actionsPolicy, setMeasurePolicy)
            AnchoredGroupPath.set_impl(impl, actionsLocals, setLocals)
            if (impl.inserting || impl.rememberedValue() != actionsKeyHash) {
                SharedScreenModelOutline0.updateCompositeKeyHash(actionsKeyHash, impl, actionsKeyHash, setKeyHash)
            }
            AnchoredGroupPath.set_impl(impl, actionsMaterialized, setModifier)
            // Each TooltipBox remembers its own position provider and its own tooltip state, which
            // starts hidden, so showing one tooltip leaves the others hidden.
            TooltipKt.TooltipBox(TooltipDefaults.rememberPlainTooltipPositionProvider_kHDZbjc(impl),
                `_lambda$_1185078234`, TooltipKt.rememberTooltipState(false, impl, 0, 7), null, false, false,
                `lambda$46411776`, impl, 1572912)
            TooltipKt.TooltipBox(TooltipDefaults.rememberPlainTooltipPositionProvider_kHDZbjc(impl),
                `lambda$577841359`, TooltipKt.rememberTooltipState(false, impl, 0, 7), null, false, false,
                Utils_jvmKt.rememberComposableLambda(-1371232727, impl,
                    AboutScreenLambda4(solfaModel, scope, drawerState, 4)), impl, 1572912)
            // The tested string is "Android " followed by the SDK level, so it contains "Android"
            // and this button is composed on every pass.
            if (("Android " + Build.VERSION.SDK_INT).contains("Android", ignoreCase = true)) {
                // The two branches open replace groups with different keys, so the composer can
                // drop or insert this button's slots if the branch taken changes.
                impl.startReplaceGroup(-1679314286)
                TooltipKt.TooltipBox(TooltipDefaults.rememberPlainTooltipPositionProvider_kHDZbjc(impl),
                    `_lambda$_994048213`, TooltipKt.rememberTooltipState(false, impl, 0, 7), null, false,
                    false,
                    Utils_jvmKt.rememberComposableLambda(1473612421, impl,
                        DrawerContentLambda12(scope, drawerState, sharedModel, solfaModel)), impl,
                    1572912)
            } else {
                impl.startReplaceGroup(-1702951321)
            }
            // Both branches start a replace group, so this single end closes whichever one was
            // opened.
            impl.end(false)
            val firstProvider = TooltipDefaults.rememberPlainTooltipPositionProvider_kHDZbjc(impl)
            val firstTooltip = `_lambda$_1889626898`
            val firstTooltipState = TooltipKt.rememberTooltipState(false, impl, 0, 7)
            // The first, second and third actions each get their own keyed content lambda, built
            // from the callback, scope, drawerState and the index 0, 1 or 2.
            TooltipKt.TooltipBox(firstProvider, firstTooltip, firstTooltipState, null, false, false,
                Utils_jvmKt.rememberComposableLambda(456266312, impl,
                    DrawerContentLambda13(onFirstAction, scope, drawerState, 0)), impl, 1572912)
            val secondProvider = TooltipDefaults.rememberPlainTooltipPositionProvider_kHDZbjc(impl)
            val secondTooltip = `_lambda$_62127859`
            val secondTooltipState = TooltipKt.rememberTooltipState(false, impl, 0, 7)
            TooltipKt.TooltipBox(secondProvider, secondTooltip, secondTooltipState, null, false, false,
                Utils_jvmKt.rememberComposableLambda(-2011201945, impl,
                    DrawerContentLambda13(onSecondAction, scope, drawerState, 1)), impl, 1572912)
            val thirdProvider = TooltipDefaults.rememberPlainTooltipPositionProvider_kHDZbjc(impl)
            val thirdTooltip = `lambda$1765371180`
            val thirdTooltipState = TooltipKt.rememberTooltipState(false, impl, 0, 7)
            TooltipKt.TooltipBox(thirdProvider, thirdTooltip, thirdTooltipState, null, false, false,
                Utils_jvmKt.rememberComposableLambda(-183702906, impl,
                    DrawerContentLambda13(onThirdAction, scope, drawerState, 2)), impl, 1572912)
            // Closes the action row.
            impl.end(true)
            // Closes the outer column, matching the first startReusableNode in this method.
            impl.end(true)
        } else {
            impl.skipToGroupEnd()
        }
    }
}
