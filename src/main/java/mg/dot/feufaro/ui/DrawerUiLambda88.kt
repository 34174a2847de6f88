/*
 * Builds the composable bodies of a drawer and its about screen from one Function3 that receives a
 * layout scope, a Composer and an Int of change flags, and picks one of four bodies by kind. Each
 * body reads its inputs from the five untyped captured fields, so the constructor that set kind
 * must have stored the matching types in the matching slots, or the casts in invoke throw
 * ClassCastException. The about card emits its layout nodes by hand through ComposerImpl, where
 * each startReusableNode must be closed by end(true) in nesting order. The remember calls pair
 * every rememberedValue with updateRememberedValue in a fixed order, because Compose matches
 * remembered slots by position.
 */
package mg.dot.feufaro.ui

import androidx.camera.core.impl.Quirks
import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.ImageKt
import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.interaction.MutableInteractionSourceImpl
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxKt
import androidx.compose.foundation.layout.ColumnKt
import androidx.compose.foundation.layout.ColumnScopeInstance
import androidx.compose.foundation.layout.LayoutWeightElement
import androidx.compose.foundation.layout.OffsetKt
import androidx.compose.foundation.layout.RowKt
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.SizeKt
import androidx.compose.foundation.layout.internal.InlineClassHelperKt
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyDslKt
import androidx.compose.foundation.shape.RoundedCornerShapeKt
import androidx.compose.material.icons.filled.CodeKt
import androidx.compose.material.icons.filled.DescriptionKt
import androidx.compose.material.icons.filled.LanguageKt
import androidx.compose.material3.AndroidMenu_androidKt
import androidx.compose.material3.CardKt
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.ColorSchemeKt
import androidx.compose.material3.InteractiveComponentSizeKt
import androidx.compose.material3.SurfaceKt
import androidx.compose.material3.TextKt
import androidx.compose.runtime.AnchoredGroupPath
import androidx.compose.runtime.Composer
import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.ProvidedValue
import androidx.compose.runtime.internal.Utils_jvmKt
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.Modifier_jvmKt
import androidx.compose.ui.draw.ClipKt
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorKt
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.graphics.vector.ImageVector.Builder
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.platform.AndroidUriHandler
import androidx.compose.ui.platform.SoftwareKeyboardController
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnitKt
import kotlin.text.`Regex$$ExternalSyntheticLambda0`
import mg.dot.feufaro.viewmodel.SolfaScreenModel
import unnamed.SharedScreenModel
import unnamed.SharedScreenModelOutline0

// kind selects the body: 0 transposition dropdown, 1 about card, 2 dropdown menu items, else a lazy row.
class DrawerUiLambda88(
    val captured0: Any?,
    val captured1: Any?,
    val captured2: Any?,
    val captured3: Any?,
    val captured4: Any?,
    val kind: Int,
) : Function3<Any?, Any?, Any?, Any?> {
    /**
     * Stores s, list, function, function1 and state as captured0 through captured4 and sets kind
     * 2. The dropdown body then reads captured0 as the selected String, captured1 as the entries,
     * captured2 as the extra item's callback, captured3 as the per-entry callback and captured4 as
     * the MutableState.
     */
    constructor(
        list: List<*>,
        function: Function0<*>,
        s: String,
        function1: Function1<*, *>,
        state: MutableState<*>,
    ) : this(s, list, function, function1, state, 2)

    /**
     * Stores s, function, state, list and handler as captured0 through captured4 and sets kind 1.
     * The about body then reads captured0 as the String for the highlighted surface, captured1 as
     * the corner button's click, captured2 as a ScrollState, captured3 as a List and captured4 as
     * the AndroidUriHandler.
     */
    constructor(
        function: Function0<*>,
        s: String,
        state: ScrollState,
        list: List<*>,
        handler: AndroidUriHandler,
    ) : this(s, function, state, list, handler, 1)

    /**
     * Always returns Unit, and every branch casts first, second and third to the types its kind
     * expects. The last branch ignores third and never checks whether it may skip, so it runs its
     * remember logic and emits its LazyRow on every call.
     */
    override fun invoke(first: Any?, second: Any?, third: Any?): Any? {
        // Shape for the background calls in kinds 1 and 2. The clipped info box in kind 1 gets its
        // rounded outline from clip, so the background is drawn as a plain rectangle.
        val rectangleShape = ColorKt.RectangleShape
        // Sentinel held by a slot that has never been remembered. The remember blocks compare
        // against it by identity (===) to know they must create their value on first composition.
        val empty = Composer.Companion.Empty
        val unit = Unit

        when (kind) {
            0 -> {
                val scope = first as RowScope
                val composer = second as Composer
                val intValue = third as Int
                // z is false only when the masked flag bits equal exactly 16, so with bit 4 set
                // and bit 0 clear. For example, flags 16 give false, while 17 or 0 give true. z
                // and bit 0 go to shouldExecute, which decides whether the body must run or may be
                // skipped.
                val z = (intValue and 17) != 16
                val composerImpl = composer as ComposerImpl
                if (composerImpl.shouldExecute(z, intValue and 1)) {
                    // Passes both captured strings, the two screen models and the interaction
                    // source straight through, with a fixed false. No state is read or remembered
                    // here, so recomposition depends only on what TranspositionDropdown does with
                    // these values.
                    TranspositionDropdown(
                        captured0 as String,
                        captured1 as String,
                        captured2 as SharedScreenModel,
                        captured3 as SolfaScreenModel,
                        captured4 as MutableInteractionSourceImpl,
                        false,
                        composerImpl,
                        196608
                    )
                } else {
                    // Skipping still has to advance the composer past this group's slots.
                    // Returning without this call would leave the slot table out of step with the
                    // next composition.
                    composerImpl.skipToGroupEnd()
                }
                return unit
            }
            1 -> {
                val instance = first as ColumnScopeInstance
                val composer = second as Composer
                val intValue = third as Int
                val z = (intValue and 17) != 16
                val i = intValue and 1
                val composerImpl = composer as ComposerImpl
                if (composerImpl.shouldExecute(z, i)) {
                    val companion = Modifier
                    // Outer column, full width with 10 dp padding on every side, arranged Top and
                    // centred horizontally. It stays open until the final end(true), so the
                    // divider, the link row and the footer below the scrolling part are its
                    // children.
                    val modifier = OffsetKt.padding_3ABfNKs(SizeKt.fillMaxWidth(companion, 1.0f), 10f)
                    val horizontal = Alignment.Companion.CenterHorizontally
                    val o8 = Arrangement.Top
                    val policy1 = ColumnKt.columnMeasurePolicy(o8, horizontal, composerImpl, 48)
                    val compoundKeyHash = composerImpl.compoundKeyHash
                    val map = composerImpl.currentCompositionLocalScope()
                    val modifier1 = Modifier_jvmKt.materializeModifier(composerImpl, modifier)
                    val o9 = ComposeUiNode.Constructor
                    composerImpl.startReusableNode()
                    // On first composition a new layout node is created. On recomposition the
                    // existing node is reused and only the setters below update it. Dropping
                    // either branch would leave startReusableNode without a node to attach to.
                    if (composerImpl.inserting) {
                        composerImpl.createNode(o9)
                    } else {
                        composerImpl.useNode()
                    }
                    val o10 = ComposeUiNode.SetMeasurePolicy
                    AnchoredGroupPath.set_impl(composerImpl, policy1, o10)
                    val o11 = ComposeUiNode.SetResolvedCompositionLocals
                    AnchoredGroupPath.set_impl(composerImpl, map, o11)
                    val o12 = ComposeUiNode.SetCompositeKeyHash
                    // The composite key hash is written only when inserting or when the remembered
                    // hash differs. A stable recomposition therefore skips a redundant node
                    // update, while a moved group still gets its new hash.
                    if (composerImpl.inserting || composerImpl.rememberedValue() != compoundKeyHash) {
                        SharedScreenModelOutline0.updateCompositeKeyHash(compoundKeyHash, composerImpl, compoundKeyHash, o12)
                    }
                    val o13 = ComposeUiNode.SetModifier
                    AnchoredGroupPath.set_impl(composerImpl, modifier1, o13)
                    val modifier2 = SizeKt.fillMaxWidth(companion, 1.0f)
                    // Mirrors the weight precondition: a weight of zero or less raises
                    // IllegalArgumentException. With the constant 1.0f the guard never fires.
                    if (!(1.0f > 0.0)) {
                        InlineClassHelperKt.throwIllegalArgumentException("invalid weight; must be greater than zero")
                    }
                    // The inner column fills the width, takes weight 1 of the outer column's
                    // remaining height and scrolls vertically with its own remembered ScrollState.
                    // Because of the weight, the divider, links and footer that follow outside it
                    // stay visible below the scrolling content.
                    val modifier3 = ImageKt.scroll(modifier2.then(LayoutWeightElement(1.0f, false)), ImageKt.rememberScrollState(composerImpl), true)
                    val policy2 = ColumnKt.columnMeasurePolicy(o8, horizontal, composerImpl, 48)
                    val compoundKeyHash1 = composerImpl.compoundKeyHash
                    val map1 = composerImpl.currentCompositionLocalScope()
                    val modifier4 = Modifier_jvmKt.materializeModifier(composerImpl, modifier3)
                    composerImpl.startReusableNode()
                    if (composerImpl.inserting) {
                        composerImpl.createNode(o9)
                    } else {
                        composerImpl.useNode()
                    }
                    AnchoredGroupPath.set_impl(composerImpl, policy2, o10)
                    AnchoredGroupPath.set_impl(composerImpl, map1, o11)
                    if (composerImpl.inserting || composerImpl.rememberedValue() != compoundKeyHash1) {
                        SharedScreenModelOutline0.updateCompositeKeyHash(compoundKeyHash1, composerImpl, compoundKeyHash1, o12)
                    }
                    AnchoredGroupPath.set_impl(composerImpl, modifier4, o13)
                    val modifier5 = SizeKt.fillMaxWidth(companion, 1.0f)
                    // Full-width box that aligns its child to the top-end corner, so the 32 dp
                    // IconButton sits in that corner above the logo. The end(true) right after the
                    // button closes only this box.
                    val policy3 = BoxKt.maybeCachedBoxMeasurePolicy(Alignment.Companion.TopEnd, false)
                    val compoundKeyHash2 = composerImpl.compoundKeyHash
                    val map2 = composerImpl.currentCompositionLocalScope()
                    val modifier6 = Modifier_jvmKt.materializeModifier(composerImpl, modifier5)
                    composerImpl.startReusableNode()
                    if (composerImpl.inserting) {
                        composerImpl.createNode(o9)
                    } else {
                        composerImpl.useNode()
                    }
                    AnchoredGroupPath.set_impl(composerImpl, policy3, o10)
                    AnchoredGroupPath.set_impl(composerImpl, map2, o11)
                    if (composerImpl.inserting || composerImpl.rememberedValue() != compoundKeyHash2) {
                        SharedScreenModelOutline0.updateCompositeKeyHash(compoundKeyHash2, composerImpl, compoundKeyHash2, o12)
                    }
                    AnchoredGroupPath.set_impl(composerImpl, modifier6, o13)
                    val modifier7 = SizeKt.size_3ABfNKs(companion, 32f)
                    val impl = aboutCornerButtonIcon
                    // The click handler is captured1, cast to () -> Unit, and the icon is the
                    // shared aboutCornerButtonIcon content.
                    CardKt.IconButton(captured1 as () -> Unit, modifier7, false, null, impl, composerImpl, 196656, 28)
                    composerImpl.end(true)
                    val modifier8 = SizeKt.size_3ABfNKs(companion, 100f)
                    val shape = RoundedCornerShapeKt.CircleShape
                    // The 100 dp circular logo surface uses the primary colour at half alpha with
                    // 4 dp of elevation, and aboutLogoContent draws inside it.
                    val l = CardKt.getColorScheme(composerImpl).primary.copy(alpha = 0.5f)
                    val f = 4f
                    SurfaceKt.Surface_T9BRK9s(modifier8, shape, l, 0L, f, 0.0f, null, aboutLogoContent, composerImpl, 12607494, 104)
                    val f1 = 16f
                    OffsetKt.Spacer(composerImpl, SizeKt.height_3ABfNKs(companion, f1))
                    val headlineMedium = CardKt.getTypography(composerImpl).headlineMedium
                    val style = headlineMedium.copy(fontWeight = FontWeight.Bold)
                    // Title line in bold headlineMedium, coloured with the primary colour of the
                    // current scheme.
                    TextKt.Text__4IGK_g("Feufar.ooo", null, CardKt.getColorScheme(composerImpl).primary, 0L, null, null, null, 0L, null, 0L, 0, false, 0, 0, null, style, composerImpl, 6, 0, 65530)
                    val secondaryContainer = CardKt.getColorScheme(composerImpl).secondaryContainer
                    val f2 = 12f
                    val shape1 = RoundedCornerShapeKt.RoundedCornerShape_0680j_4(f2)
                    // Reuses f (4 dp) as top padding and f1 (16 dp) as bottom padding, so the
                    // spacing matches the spacers used elsewhere in this card.
                    val modifier9 = companion.padding(top = f, bottom = f1)
                    val s = captured0 as String
                    // A secondaryContainer surface with 12 dp rounded corners holds
                    // AboutScreenLambda3, built from captured0. rememberComposableLambda with a
                    // fixed key keeps the same lambda instance across recompositions.
                    SurfaceKt.Surface_T9BRK9s(modifier9, shape1, secondaryContainer, 0L, 0.0f, 0.0f, null, Utils_jvmKt.rememberComposableLambda(-1933732189, composerImpl, AboutScreenLambda3(s, 0)), composerImpl, 12582918, 120)
                    val bodyMedium = CardKt.getTypography(composerImpl).bodyMedium
                    val onSurfaceVariant = CardKt.getColorScheme(composerImpl).onSurfaceVariant
                    val sp = TextUnitKt.getSp(22)
                    // Description paragraph in the bodyMedium style and onSurfaceVariant colour.
                    TextKt.Text__4IGK_g("L\'application pour lire, éditer et analyser vos partitions Solfa. Ecrivez et créez des harmonies, écoutez ses mélodies et organisez votre playlist en toute simplicité.", null, onSurfaceVariant, 0L, null, null, null, 0L, TextAlign(3), sp, 0, false, 0, 0, null, bodyMedium, composerImpl, 6, 6, 63994)
                    OffsetKt.Spacer(composerImpl, SizeKt.height_3ABfNKs(companion, f1))
                    val modifier10 = SizeKt.height_3ABfNKs(SizeKt.fillMaxWidth(companion, 1.0f), 120f)
                    val clip = ClipKt.clip(modifier10, RoundedCornerShapeKt.RoundedCornerShape_0680j_4(f2))
                    // Info box: full width, 120 dp tall, clipped to 12 dp corners, with
                    // surfaceVariant at 30% alpha behind it. The clip comes first, so the
                    // background is cut to the rounded outline.
                    val modifier11 = ImageKt.background_bw27NRU(
                        clip,
                        CardKt.getColorScheme(composerImpl).surfaceVariant.copy(alpha = 0.3f),
                        rectangleShape
                    )
                    val policy4 = BoxKt.maybeCachedBoxMeasurePolicy(Alignment.Companion.TopStart, false)
                    val compoundKeyHash3 = composerImpl.compoundKeyHash
                    val map3 = composerImpl.currentCompositionLocalScope()
                    val modifier12 = Modifier_jvmKt.materializeModifier(composerImpl, modifier11)
                    composerImpl.startReusableNode()
                    if (composerImpl.inserting) {
                        composerImpl.createNode(o9)
                    } else {
                        composerImpl.useNode()
                    }
                    AnchoredGroupPath.set_impl(composerImpl, policy4, o10)
                    AnchoredGroupPath.set_impl(composerImpl, map3, o11)
                    if (composerImpl.inserting || composerImpl.rememberedValue() != compoundKeyHash3) {
                        SharedScreenModelOutline0.updateCompositeKeyHash(compoundKeyHash3, composerImpl, compoundKeyHash3, o12)
                    }
                    AnchoredGroupPath.set_impl(composerImpl, modifier12, o13)
                    // Provides a minimum interactive component size of 0 dp to the content below.
                    // Material components inside the box are then not enlarged to the usual
                    // minimum touch target.
                    val value: ProvidedValue<*> = InteractiveComponentSizeKt.LocalMinimumInteractiveComponentSize.`defaultProvidedValue$runtime_release`(Dp(0.0f))
                    val list = captured3 as List<*>
                    val state = captured2 as ScrollState
                    val handler = captured4 as AndroidUriHandler
                    // AboutScreenLambda4 gets the captured ScrollState, the List and the
                    // AndroidUriHandler. The ScrollState passed here is the captured one, not the
                    // state remembered for the inner column.
                    AnchoredGroupPath.CompositionLocalProvider(value, Utils_jvmKt.rememberComposableLambda(-676935912, composerImpl, AboutScreenLambda4(state, list, handler, 0)), composerImpl, 56)
                    // The first end closes the info box. The second closes the scrolling column,
                    // so everything from the divider onward is laid out in the outer column.
                    composerImpl.end(true)
                    composerImpl.end(true)
                    CardKt.HorizontalDivider_9IZ8Weo(null, 0.0f, CardKt.getColorScheme(composerImpl).outlineVariant.copy(alpha = 0.5f), composerImpl, 0, 3)
                    OffsetKt.Spacer(composerImpl, SizeKt.height_3ABfNKs(companion, f1))
                    val modifier13 = SizeKt.fillMaxWidth(companion, 1.0f)
                    // Full-width row that spreads its three link items evenly and aligns them to
                    // the top. It is closed by the end(true) after the third InfoIconItem.
                    val policy5 = RowKt.rowMeasurePolicy(Arrangement.SpaceEvenly, Alignment.Companion.Top, composerImpl, 6)
                    val compoundKeyHash4 = composerImpl.compoundKeyHash
                    val map4 = composerImpl.currentCompositionLocalScope()
                    val modifier14 = Modifier_jvmKt.materializeModifier(composerImpl, modifier13)
                    composerImpl.startReusableNode()
                    if (composerImpl.inserting) {
                        composerImpl.createNode(o9)
                    } else {
                        composerImpl.useNode()
                    }
                    AnchoredGroupPath.set_impl(composerImpl, policy5, o10)
                    AnchoredGroupPath.set_impl(composerImpl, map4, o11)
                    if (composerImpl.inserting || composerImpl.rememberedValue() != compoundKeyHash4) {
                        SharedScreenModelOutline0.updateCompositeKeyHash(compoundKeyHash4, composerImpl, compoundKeyHash4, o12)
                    }
                    AnchoredGroupPath.set_impl(composerImpl, modifier14, o13)
                    // Language icon is built lazily and cached in LanguageKt
                    var vector: ImageVector? = LanguageKt._language
                    if (vector == null) {
                        val builder = Builder("Filled.Language", 24.0f, 24.0f, 24.0f, 24.0f, false, 96)
                        val l1 = Color.Companion.Black
                        val color = SolidColor(l1)
                        val quirks = Quirks()
                        quirks.moveTo(11.99f, 2.0f)
                        quirks.curveTo(6.47f, 2.0f, 2.0f, 6.48f, 2.0f, 12.0f)
                        quirks.reflectiveCurveToRelative(4.47f, 10.0f, 9.99f, 10.0f)
                        quirks.curveTo(17.52f, 22.0f, 22.0f, 17.52f, 22.0f, 12.0f)
                        quirks.reflectiveCurveTo(17.52f, 2.0f, 11.99f, 2.0f)
                        quirks.close()
                        quirks.moveTo(18.92f, 8.0f)
                        quirks.horizontalLineToRelative(-2.95f)
                        quirks.curveToRelative(-0.32f, -1.25f, -0.78f, -2.45f, -1.38f, -3.56f)
                        quirks.curveToRelative(1.84f, 0.63f, 3.37f, 1.91f, 4.33f, 3.56f)
                        quirks.close()
                        quirks.moveTo(12.0f, 4.04f)
                        quirks.curveToRelative(0.83f, 1.2f, 1.48f, 2.53f, 1.91f, 3.96f)
                        quirks.horizontalLineToRelative(-3.82f)
                        quirks.curveToRelative(0.43f, -1.43f, 1.08f, -2.76f, 1.91f, -3.96f)
                        quirks.close()
                        quirks.moveTo(4.26f, 14.0f)
                        quirks.curveTo(4.1f, 13.36f, 4.0f, 12.69f, 4.0f, 12.0f)
                        quirks.reflectiveCurveToRelative(0.1f, -1.36f, 0.26f, -2.0f)
                        quirks.horizontalLineToRelative(3.38f)
                        quirks.curveToRelative(-0.08f, 0.66f, -0.14f, 1.32f, -0.14f, 2.0f)
                        quirks.curveToRelative(0.0f, 0.68f, 0.06f, 1.34f, 0.14f, 2.0f)
                        quirks.lineTo(4.26f, 14.0f)
                        quirks.close()
                        quirks.moveTo(5.08f, 16.0f)
                        quirks.horizontalLineToRelative(2.95f)
                        quirks.curveToRelative(0.32f, 1.25f, 0.78f, 2.45f, 1.38f, 3.56f)
                        quirks.curveToRelative(-1.84f, -0.63f, -3.37f, -1.9f, -4.33f, -3.56f)
                        quirks.close()
                        quirks.moveTo(8.03f, 8.0f)
                        quirks.lineTo(5.08f, 8.0f)
                        quirks.curveToRelative(0.96f, -1.66f, 2.49f, -2.93f, 4.33f, -3.56f)
                        quirks.curveTo(8.81f, 5.55f, 8.35f, 6.75f, 8.03f, 8.0f)
                        quirks.close()
                        quirks.moveTo(12.0f, 19.96f)
                        quirks.curveToRelative(-0.83f, -1.2f, -1.48f, -2.53f, -1.91f, -3.96f)
                        quirks.horizontalLineToRelative(3.82f)
                        quirks.curveToRelative(-0.43f, 1.43f, -1.08f, 2.76f, -1.91f, 3.96f)
                        quirks.close()
                        quirks.moveTo(14.34f, 14.0f)
                        quirks.lineTo(9.66f, 14.0f)
                        quirks.curveToRelative(-0.09f, -0.66f, -0.16f, -1.32f, -0.16f, -2.0f)
                        quirks.curveToRelative(0.0f, -0.68f, 0.07f, -1.35f, 0.16f, -2.0f)
                        quirks.horizontalLineToRelative(4.68f)
                        quirks.curveToRelative(0.09f, 0.65f, 0.16f, 1.32f, 0.16f, 2.0f)
                        quirks.curveToRelative(0.0f, 0.68f, -0.07f, 1.34f, -0.16f, 2.0f)
                        quirks.close()
                        quirks.moveTo(14.59f, 19.56f)
                        quirks.curveToRelative(0.6f, -1.11f, 1.06f, -2.31f, 1.38f, -3.56f)
                        quirks.horizontalLineToRelative(2.95f)
                        quirks.curveToRelative(-0.96f, 1.65f, -2.49f, 2.93f, -4.33f, 3.56f)
                        quirks.close()
                        quirks.moveTo(16.36f, 14.0f)
                        quirks.curveToRelative(0.08f, -0.66f, 0.14f, -1.32f, 0.14f, -2.0f)
                        quirks.curveToRelative(0.0f, -0.68f, -0.06f, -1.34f, -0.14f, -2.0f)
                        quirks.horizontalLineToRelative(3.38f)
                        quirks.curveToRelative(0.16f, 0.64f, 0.26f, 1.31f, 0.26f, 2.0f)
                        quirks.reflectiveCurveToRelative(-0.1f, 1.36f, -0.26f, 2.0f)
                        quirks.horizontalLineToRelative(-3.38f)
                        quirks.close()
                        builder.addPath_oIyEayM(quirks.mQuirks, color)
                        vector = builder.build()
                        LanguageKt._language = vector
                    }
                    // Each click callback is rebuilt only when the handler instance changes or its
                    // slot is still empty. The three blocks use three consecutive slots, so
                    // reordering them would hand each item another item's remembered callback.
                    val changedInstance = composerImpl.changedInstance(handler)
                    var o14 = composerImpl.rememberedValue()
                    if (changedInstance || o14 === empty) {
                        o14 = AboutScreenLambda5(handler, 0)
                        composerImpl.updateRememberedValue(o14)
                    }
                    // The three items differ only in icon, label and the index passed to
                    // AboutScreenLambda5 (0, 1, 2), which tells their callbacks apart.
                    InfoIconItem(vector, "Site Web", o14 as () -> Unit, composerImpl, 48)
                    val code = CodeKt.getCode()
                    val changedInstance1 = composerImpl.changedInstance(handler)
                    var o15 = composerImpl.rememberedValue()
                    if (changedInstance1 || o15 === empty) {
                        o15 = AboutScreenLambda5(handler, 1)
                        composerImpl.updateRememberedValue(o15)
                    }
                    InfoIconItem(code, "Code Source", o15 as () -> Unit, composerImpl, 48)
                    val description = DescriptionKt.getDescription()
                    val changedInstance2 = composerImpl.changedInstance(handler)
                    var o16 = composerImpl.rememberedValue()
                    if (changedInstance2 || o16 === empty) {
                        o16 = AboutScreenLambda5(handler, 2)
                        composerImpl.updateRememberedValue(o16)
                    }
                    InfoIconItem(description, "Licence", o16 as () -> Unit, composerImpl, 48)
                    composerImpl.end(true)
                    // A 24 dp gap, a little more than the 16 dp spacers above, separates the link
                    // row from the footer text.
                    OffsetKt.Spacer(composerImpl, SizeKt.height_3ABfNKs(companion, 24f))
                    val labelSmall = CardKt.getTypography(composerImpl).labelSmall
                    val onSurfaceVariant1 = CardKt.getColorScheme(composerImpl).onSurfaceVariant.copy(alpha = 0.7f)
                    TextKt.Text__4IGK_g("Fait avec <3", null, onSurfaceVariant1, 0L, null, null, null, 0L, null, 0L, 0, false, 0, 0, null, labelSmall, composerImpl, 6, 0, 65530)
                    // Closes the outer column opened at the start of this branch. Every node this
                    // branch emitted is now balanced.
                    composerImpl.end(true)
                } else {
                    composerImpl.skipToGroupEnd()
                }
                return unit
            }
            2 -> {
                val instance = first as ColumnScopeInstance
                val composer = second as Composer
                val intValue = third as Int
                val z = (intValue and 17) != 16
                val i = intValue and 1
                val composerImpl = composer as ComposerImpl
                if (composerImpl.shouldExecute(z, i)) {
                    // A replace group wraps the whole loop, so a change in the number of entries
                    // replaces this region as one unit instead of mismatching the slots of later
                    // items.
                    composerImpl.startReplaceGroup(1452895585)
                    // Iterates captured1 in order, casting each entry to String, so an entry of
                    // any other type throws ClassCastException. An empty list emits no items, only
                    // the divider and the extra item.
                    val iterator = (captured1 as List<*>).iterator()
                    val state = captured4 as MutableState<*>
                    while (true) {
                        val hasNext = iterator.hasNext()
                        if (!hasNext) {
                            break
                        }
                        val s = iterator.next() as String
                        val companion = Modifier
                        val s1 = captured0 as String
                        val l: Long
                        // Highlight the currently selected entry
                        if (s == s1) {
                            composerImpl.startReplaceGroup(1750299228)
                            // The colour scheme is read inside the selected branch's own group.
                            // For example, with entries A, B and C and captured0 set to B, only B
                            // gets onSurface at 12% alpha and the others stay transparent.
                            val colorScheme = composerImpl.consume(ColorSchemeKt.LocalColorScheme) as ColorScheme
                            l = colorScheme.onSurface.copy(alpha = 0.12f)
                            composerImpl.end(false)
                        } else {
                            // The unselected branch opens and closes an empty group of its own, so
                            // both branches have a group and the slots that follow line up
                            // whichever branch runs.
                            composerImpl.startReplaceGroup(1750300980)
                            composerImpl.end(false)
                            l = Color.Companion.Transparent
                        }
                        val modifier = ImageKt.background_bw27NRU(companion, l, rectangleShape)
                        // The item text content is DrawerUiLambda190, built from the entry and the
                        // selected string, so each entry can show differently depending on whether
                        // it is selected.
                        val impl = Utils_jvmKt.rememberComposableLambda(-799770183, composerImpl, DrawerUiLambda190(4, s, s1))
                        val function = captured3 as (String) -> Unit
                        // Uses the non-short-circuit or, so both changed calls always run. Each
                        // call reads and records its own slot, and skipping one would shift every
                        // slot after it.
                        val z1 = composerImpl.changed(function) or composerImpl.changed(s)
                        var o8 = composerImpl.rememberedValue()
                        if (z1 || o8 === empty) {
                            // The click callback holds the (String) -> Unit function, the entry
                            // and the MutableState. It is rebuilt only when the function or the
                            // entry changes.
                            o8 = PlaylistDialogLambda7(function, s, state)
                            composerImpl.updateRememberedValue(o8)
                        }
                        AndroidMenu_androidKt.DropdownMenuItem(impl, o8 as () -> Unit, modifier, null, false, null, null, composerImpl, 6, 504)
                    }
                    composerImpl.end(false)
                    // A default-styled divider separates the list entries from the fixed extra
                    // item.
                    CardKt.HorizontalDivider_9IZ8Weo(null, 0.0f, 0L, composerImpl, 0, 7)
                    val impl = extraMenuItemText
                    val function = captured2 as () -> Unit
                    val changed = composerImpl.changed(function)
                    var o8 = composerImpl.rememberedValue()
                    if (changed || o8 === empty) {
                        // The extra item's callback holds the captured2 function and the same
                        // MutableState. It is recreated only when the function changes.
                        o8 = `Regex$$ExternalSyntheticLambda0`(7, function, state)
                        composerImpl.updateRememberedValue(o8)
                    }
                    // The extra item uses the shared extraMenuItemText and extraMenuItemIcon
                    // content and no background, so it is never highlighted.
                    AndroidMenu_androidKt.DropdownMenuItem(impl, o8 as () -> Unit, null, extraMenuItemIcon, false, null, null, composerImpl, 3078, 500)
                } else {
                    composerImpl.skipToGroupEnd()
                }
                return unit
            }
            else -> {
                val scope = first as AnimatedVisibilityScope
                val composer = second as Composer
                // Children are spaced 8 dp apart horizontally, and the row fills the available
                // width.
                val aligned = Arrangement.spacedBy_0680j_4(8f)
                val modifier = SizeKt.fillMaxWidth(Modifier.Companion, 1.0f)
                val composerImpl = composer as ComposerImpl
                val list = captured0 as List<*>
                val changedInstance = composerImpl.changedInstance(list)
                val function = captured1 as (String) -> Unit
                // The list is compared by instance, and the function and controller by changed.
                // The items-builder is rebuilt only when one of these three changes. The
                // FocusRequester and MutableState are read only at that moment, so a new requester
                // or state alone does not rebuild it.
                val z = changedInstance or composerImpl.changed(function)
                val controller = captured2 as SoftwareKeyboardController
                val z1 = z or composerImpl.changed(controller)
                var o8 = composerImpl.rememberedValue()
                if (z1 || o8 === empty) {
                    val state = captured4 as MutableState<*>
                    val requester = captured3 as FocusRequester
                    // PlaylistDialogLambda59 becomes the LazyRow content lambda and holds the
                    // list, the (String) -> Unit callback, the keyboard controller, the focus
                    // requester and the state it was built with.
                    o8 = PlaylistDialogLambda59(list, function, controller, requester, state)
                    composerImpl.updateRememberedValue(o8)
                }
                LazyDslKt.LazyRow(modifier, null, null, aligned, null, null, false, null, o8 as (Any) -> Unit, composerImpl, 24582, 494)
                return unit
            }
        }
    }
}
