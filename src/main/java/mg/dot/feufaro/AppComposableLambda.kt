/*
 * Supplies the bodies of many small UI content blocks from one class: each instance is built with
 * an integer selector, and when invoked with a receiver, a Composer and an Int flag word, it runs
 * the branch for that selector. The receiver is cast to the type that branch needs: a Navigator, a
 * TooltipScopeImpl, a RowScope or a SliderState. Passing the wrong receiver for a selector
 * therefore fails with a ClassCastException before anything is emitted. Most branches first ask
 * the composer whether they must run, and otherwise skip to the end of their group, which keeps
 * the content emitted by the previous pass. The branches emit tooltips, icons, button labels, and
 * slider thumbs and tracks; every selector outside 0 to 28 falls into the last branch, a Close
 * icon.
 */
package mg.dot.feufaro

import androidx.camera.core.impl.Quirks
import androidx.compose.foundation.ImageKt
import androidx.compose.foundation.layout.BoxKt
import androidx.compose.foundation.layout.OffsetKt
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.SizeKt
import androidx.compose.foundation.shape.RoundedCornerShapeKt
import androidx.compose.material.icons.filled.AddKt
import androidx.compose.material.icons.filled.CloseKt
import androidx.compose.material.icons.filled.DeleteKt
import androidx.compose.material.icons.filled.PlayArrowKt
import androidx.compose.material.icons.filled.QrCode2Kt
import androidx.compose.material.icons.filled.RestartAltKt
import androidx.compose.material3.CardKt
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.ColorSchemeKt
import androidx.compose.material3.IconKt
import androidx.compose.material3.SliderDefaults
import androidx.compose.material3.SliderState
import androidx.compose.material3.TextKt
import androidx.compose.material3.TooltipScopeImpl
import androidx.compose.material3.Typography
import androidx.compose.material3.TypographyKt
import androidx.compose.runtime.Composer
import androidx.compose.runtime.ComposerImpl
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.ClipKt
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorKt
import androidx.compose.ui.graphics.GraphicsLayerScope
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.graphics.vector.PathNode
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import cafe.adriel.voyager.navigator.Navigator
import cafe.adriel.voyager.navigator.NavigatorKt
import feufaro.composeapp.generated.resources.Drawable0_commonMainKt
import mg.dot.feufaro.solfa.PTemplateKt
import mg.dot.feufaro.solfa.`TUNote$$ExternalSyntheticLambda0`
import org.jetbrains.compose.resources.DrawableResource
import org.jetbrains.compose.resources.ImageResourcesKt

/*
 * Composable lambda bodies of the app's screens, selected by [classId].
 */
@Suppress("lambda:", "kotlin:S100")
class AppComposableLambda(val classId: Int) :
    Function3<Any, Any, Any, Unit> {
    /**
     * Each branch reads p2 as the Composer and p3 as the Int flag word, and p1's type depends on
     * classId. Branches that test the flags pass changed and 1 as the second argument of
     * shouldExecute and, in the usual test, (changed and 0x11) != 16 as the first. For changed =
     * 16, 16 and 0x11 is 16, so the first argument is false and the branch may be skipped. For
     * changed = 17 the masked value is 17, so it is true and the branch runs. Cases 10 and 13 use
     * a wider mask, shown there.
     */
    @Suppress(names = ["kotlin:S3776", "kotlin:S103"])
    override fun invoke(p1: Any, p2: Any, p3: Any) {
        // classId is fixed at construction, so a given instance runs the same branch on every call
        // and never switches between them across recompositions. Numbers 0 to 28 have their own
        // branches; any other value, including a negative one, reaches else.
        when (classId) {
            0 -> {
                // Case 0 takes a Navigator and emits only NavigatorKt.CurrentScreen, passing 0 as
                // that call's flag word, so none of the caller's flags reach it.
                val navigator = p1 as Navigator
                val composer = p2 as Composer
                val changed = p3 as Int
                val impl = composer as ComposerImpl
                if (impl.shouldExecute(changed and 0x11 != 16, changed and 1)) {
                    NavigatorKt.CurrentScreen(impl, 0)
                } else {
                    // When shouldExecute returns false, nothing is emitted and skipToGroupEnd
                    // moves the composer past this group, keeping what the group produced last
                    // time. Every other branch that tests the flags ends with the same else.
                    impl.skipToGroupEnd()
                }
            }
            1 -> {
                // Cases 1 to 3 differ only in the content lambda taken from AppKt. They never test
                // the flags: PlainTooltip_7QI4Sbk is called on every invocation, and any skipping
                // is left to that function.
                val scope = p1 as TooltipScopeImpl
                val composer = p2 as Composer
                val changed = p3 as Int
                // Color.White and Color.DarkGray fill the two colour slots, and the remaining
                // optional slots get null, 0L or 0f. From the caller's flags only changed and 14
                // is forwarded, OR'ed with the fixed constant 0x6036000, and 103 is the last
                // argument.
                CardKt.PlainTooltip_7QI4Sbk(
                    scope,
                    null,
                    0L,
                    null,
                    Color.White,
                    Color.DarkGray,
                    0.0f,
                    0.0f,
                    AppKt.`_lambda$_1791775041`,
                    composer,
                    (changed and 14 or 0x6036000),
                    103
                )
            }
            2 -> {
                val scope = p1 as TooltipScopeImpl
                val composer = p2 as Composer
                val changed = p3 as Int
                // The call is identical to case 1 except for the content lambda
                // AppKt.`lambda$948387382`. Keep the colours and constants in step with case 1 if
                // the tooltip look changes.
                CardKt.PlainTooltip_7QI4Sbk(
                    scope,
                    null,
                    0L,
                    null,
                    Color.White,
                    Color.DarkGray,
                    0.0f,
                    0.0f,
                    AppKt.`lambda$948387382`,
                    composer,
                    (changed and 14 or 0x6036000),
                    103
                )
            }
            3 -> {
                val scope = p1 as TooltipScopeImpl
                val composer = p2 as Composer
                val changed = p3 as Int
                // The call is again the same as case 1, here with AppKt.`lambda$995578431` as
                // content, so all three tooltips share colours and flags.
                CardKt.PlainTooltip_7QI4Sbk(
                    scope,
                    null,
                    0L,
                    null,
                    Color.White,
                    Color.DarkGray,
                    0.0f,
                    0.0f,
                    AppKt.`lambda$995578431`,
                    composer,
                    (changed and 14 or 0x6036000),
                    103
                )
            }
            4 -> {
                val scope: RowScope = p1 as RowScope
                val composer = p2 as Composer
                val changed = p3 as Int
                val impl = composer as ComposerImpl
                // The branch runs when the masked flags differ from 16 or the composer is not
                // skipping. In the else branch the icon from the previous pass stays in place.
                if (impl.shouldExecute(changed and 0x11 != 16, changed and 1)) {
                    // Case 4 shows the Add icon with the description "Ajoute une grille" and a
                    // width of 50. The values 432 and 8 go unchanged to Icon_ww6aTOc, as in every
                    // icon branch of this class.
                    val modifier = SizeKt.width_3ABfNKs(Modifier.Companion_2, 50f)
                    IconKt.Icon_ww6aTOc(
                        AddKt.getAdd(),
                        "Ajoute une grille",
                        modifier,
                        0L,
                        impl,
                        432,
                        8
                    )
                } else {
                    impl.skipToGroupEnd()
                }
            }
            5 -> {
                val scope: RowScope = p1 as RowScope
                val composer = p2 as Composer
                val changed = p3 as Int
                val impl = composer as ComposerImpl
                if (impl.shouldExecute(changed and 0x11 != 16, changed and 1)) {
                    val modifier = SizeKt.width_3ABfNKs(Modifier.Companion_2, 50f)
                    // Case 5 mirrors case 4 with the Delete icon, the description "Enlèver une
                    // grille" and the same width of 50.
                    IconKt.Icon_ww6aTOc(
                        DeleteKt.getDelete(),
                        "Enlèver une grille",
                        modifier,
                        0L,
                        impl,
                        432,
                        8
                    )
                } else {
                    impl.skipToGroupEnd()
                }
            }
            6 -> {
                val scope = p1 as TooltipScopeImpl
                val composer = p2 as Composer
                val changed = p3 as Int
                // Case 6 shows the tooltip content from PTemplateKt. Unlike cases 1 to 3, it
                // passes 0L in both colour slots instead of White and DarkGray. It ORs changed and
                // 14 with 0x6000000 instead of 0x6036000, and its last argument is 127 instead of
                // 103.
                CardKt.PlainTooltip_7QI4Sbk(
                    scope,
                    null,
                    0L,
                    null,
                    0L,
                    0L,
                    0.0f,
                    0.0f,
                    PTemplateKt.`_lambda$_700192218`,
                    composer,
                    (changed and 14 or 0x6000000),
                    127
                )
            }
            7 -> {
                val scope: RowScope = p1 as RowScope
                val composer = p2 as Composer
                val changed = p3 as Int
                val impl = composer as ComposerImpl
                if (impl.shouldExecute(changed and 0x11 != 16, changed and 1)) {
                    // The font size is read from the current Typography through LocalTypography on
                    // each execution, so a new theme typography changes the glyph size on the next
                    // pass. This case uses headlineMedium; case 8 uses titleMedium.
                    val fontSize = (impl.consume(
                        TypographyKt.LocalTypography
                    ) as Typography).headlineMedium.spanStyle.fontSize
                    // A single escaped character is drawn in bold with the headline size. Case 8
                    // passes the same three flag words, 196614, 3456 and 118742, and the same 1 in
                    // the integer slot, so the two labels differ only in text and font size.
                    TextKt.Text__4IGK_g(
                        "\u232b",
                        null,
                        0L,
                        fontSize,
                        null,
                        FontWeight.Bold,
                        null,
                        0L,
                        null,
                        0L,
                        0,
                        false,
                        1,
                        0,
                        null,
                        null,
                        impl,
                        196614,
                        3456,
                        118742
                    )
                } else {
                    impl.skipToGroupEnd()
                }
            }
            8 -> {
                val scope: RowScope = p1 as RowScope
                val composer = p2 as Composer
                val changed = p3 as Int
                val impl = composer as ComposerImpl
                if (impl.shouldExecute(changed and 0x11 != 16, changed and 1)) {
                    // Case 8 repeats case 7 with the text "ABC" and the smaller titleMedium size
                    // taken from the theme.
                    val fontSize = (impl.consume(
                        TypographyKt.LocalTypography
                    ) as Typography).titleMedium.spanStyle.fontSize
                    TextKt.Text__4IGK_g(
                        "ABC",
                        null,
                        0L,
                        fontSize,
                        null,
                        FontWeight.Bold,
                        null,
                        0L,
                        null,
                        0L,
                        0,
                        false,
                        1,
                        0,
                        null,
                        null,
                        impl,
                        196614,
                        3456,
                        118742
                    )
                } else {
                    impl.skipToGroupEnd()
                }
            }
            9 -> {
                val state = p1 as SliderState
                val composer = p2 as Composer
                val changed = p3 as Int
                val impl = composer as ComposerImpl
                if (impl.shouldExecute(changed and 0x11 != 16, changed and 1)) {
                    // Case 9 draws a slider thumb: a 12 by 12 box filled with the theme's
                    // secondary colour, read from LocalColorScheme on each execution.
                    val modifier = SizeKt.size_3ABfNKs(Modifier.Companion_2, 12f)
                    val secondary = (impl.consume(ColorSchemeKt.LocalColorScheme) as ColorScheme)
                        .secondary
                    // The same CircleShape serves both the background and the shadow, so the
                    // shadow follows the filled circle. The shadow, with elevation 4, is chained
                    // after the background in the modifier.
                    val shape = RoundedCornerShapeKt.CircleShape
                    // The Box gets 0 as its flag word, so it does not inherit the caller's change
                    // bits, and it is given no content of its own.
                    BoxKt.Box(
                        ClipKt.`shadow_s4CzXII$default`(
                            ImageKt.background_bw27NRU(modifier, secondary, shape),
                            4f,
                            shape
                        ),
                        impl,
                        0
                    )
                } else {
                    impl.skipToGroupEnd()
                }
            }
            10 -> {
                val state = p1 as SliderState
                val composer = p2 as Composer
                var changed = p3 as Int
                // Records whether the slider state changed since the last composition
                if (changed and 0x6 == 0) {
                    // Worked example with changed = 16: bits 0x6 are clear, and since bit 0x8 is
                    // also clear the state is compared by equality (changed); with bit 0x8 set it
                    // would be compared by identity (changedInstance). A change ORs in 4, giving
                    // 20, and no change ORs in 2, giving 18. If the caller already set a bit in
                    // 0x6, no comparison is made.
                    changed = changed or if (
                        if (changed and 0x8 == 0) (composer as ComposerImpl).changed(state)
                        else (composer as ComposerImpl).changedInstance(state)
                    ) 4 else 2
                }
                val impl = composer as ComposerImpl
                // Continuing the example: 20 and 0x13 is 16, which is not 18, so the track is
                // redrawn. 18 and 0x13 is 18, so an unchanged state lets the branch skip. A state
                // that really changed is therefore never skipped.
                if (impl.shouldExecute(changed and 0x13 != 18, changed and 1)) {
                    val defaults = SliderDefaults.INSTANCE
                    // The track is 6 high and clipped to a CircleShape, so both ends are rounded.
                    // The height is applied before the clip, so the clip uses the 6-high bounds.
                    val modifier = ClipKt.clip(
                        SizeKt.height_3ABfNKs(Modifier.Companion_2, 6f),
                        RoundedCornerShapeKt.CircleShape
                    )
                    val local = ColorSchemeKt.LocalColorScheme
                    // The colours come from SliderDefaults.colors_q0g_0yA with the theme primary
                    // in the second slot. The third slot gets onSecondary copied with 0.6 as its
                    // alpha and its other channels kept. The remaining colour slots are 0L, and
                    // 1013 is the last argument. LocalColorScheme is read once per colour. The
                    // caller's changed and 14 is OR'ed with 0x6186008, with 164 last.
                    defaults.Track_4EFweAY(
                        state,
                        modifier,
                        false,
                        SliderDefaults.colors_q0g_0yA(
                            0L,
                            (impl.consume(local) as ColorScheme).primary,
                            Color.`copy_wmQWz5c$default`(
                                (impl.consume(local) as ColorScheme).onSecondary,
                                0.6f,
                                0.0f,
                                0.0f,
                                0.0f,
                                14
                            ),
                            0L,
                            0L,
                            impl,
                            1013
                        ),
                        null,
                        null,
                        2,
                        0.0f,
                        impl,
                        0x6186008 or (changed and 14),
                        164
                    )
                } else {
                    impl.skipToGroupEnd()
                }
            }
            11 -> {
                val state = p1 as SliderState
                val composer = p2 as Composer
                val changed = p3 as Int
                val impl = composer as ComposerImpl
                if (impl.shouldExecute(changed and 0x11 != 16, changed and 1)) {
                    // Case 11 draws the thumb from the mixer_fader drawable, read through the
                    // delegate's value. painterResource turns it into a painter tied to this
                    // composer.
                    val painter = ImageResourcesKt.painterResource(
                        Drawable0_commonMainKt.`mixer_fader$delegate`.value as DrawableResource,
                        impl
                    )
                    val companion = Modifier.Companion_2
                    val size = 20f
                    // The thumb is sized 20 by 20 from the single value size, so width and height
                    // always stay equal.
                    val modifier = SizeKt.size_VpY3zN4(companion, size, size)
                    // The layer block is kept in the composition. The first execution finds
                    // Composer.Companion.Empty, builds the block with argument 8 and stores it,
                    // and later executions reuse that same instance. This way graphicsLayer
                    // receives an identical block on every pass.
                    var layerBlock = impl.rememberedValue()
                    if (layerBlock === Composer.Companion.Empty) {
                        layerBlock = `TUNote$$ExternalSyntheticLambda0`(8)
                        impl.updateRememberedValue(layerBlock)
                    }
                    // rememberedValue returns Any, so the stored block is cast unchecked to a
                    // GraphicsLayerScope function before it is applied over the sized modifier.
                    @Suppress("UNCHECKED_CAST")
                    val layeredModifier = ColorKt.graphicsLayer(
                        modifier,
                        layerBlock as Function1<GraphicsLayerScope, Unit>
                    )
                    // ContentScale.Fit scales the drawable to fit inside the 20 by 20 box while
                    // keeping its aspect ratio. "Fader Thumb" is the content description, and
                    // 25008 and 104 are passed as the flag words.
                    ImageKt.Image(
                        painter,
                        "Fader Thumb",
                        layeredModifier,
                        null,
                        ContentScale.Companion.Fit,
                        0.0f,
                        impl,
                        25008,
                        104
                    )
                } else {
                    impl.skipToGroupEnd()
                }
            }
            12 -> {
                val state = p1 as SliderState
                val composer = p2 as Composer
                val changed = p3 as Int
                val impl = composer as ComposerImpl
                if (impl.shouldExecute(changed and 0x11 != 16, changed and 1)) {
                    // Case 12 emits a Box of size 0 with flag word 6, so this thumb takes no space
                    // and draws nothing. The slider it serves shows only its track.
                    BoxKt.Box(
                        SizeKt.size_3ABfNKs(Modifier.Companion_2, 0f),
                        impl,
                        6
                    )
                } else {
                    impl.skipToGroupEnd()
                }
            }
            13 -> {
                val state = p1 as SliderState
                val composer = p2 as Composer
                var changed = p3 as Int
                // Records whether the slider state changed since the last composition
                if (changed and 0x6 == 0) {
                    changed = changed or if (
                        if (changed and 0x8 == 0) (composer as ComposerImpl).changed(state)
                        else (composer as ComposerImpl).changedInstance(state)
                    ) 4 else 2
                }
                val impl = composer as ComposerImpl
                if (impl.shouldExecute(changed and 0x13 != 18, changed and 1)) {
                    // Case 13 draws a track 15 high with null in the colours slot and the two
                    // slots after it. It prepares the flags the same way as case 10, then forwards
                    // changed and 14 OR'ed with 0x6180038, with 188 last.
                    SliderDefaults.INSTANCE.Track_4EFweAY(
                        state,
                        SizeKt.height_3ABfNKs(Modifier.Companion_2, 15f),
                        false,
                        null,
                        null,
                        null,
                        0,
                        0.0f,
                        impl,
                        0x6180038 or (changed and 14),
                        188
                    )
                } else {
                    impl.skipToGroupEnd()
                }
            }
            14 -> {
                val scope: RowScope = p1 as RowScope
                val composer = p2 as Composer
                val changed = p3 as Int
                val impl = composer as ComposerImpl
                if (impl.shouldExecute(changed and 0x11 != 16, changed and 1)) {
                    // Cases 14, 17, 21, 23 and 25 all emit the same plain "Annuler" label with no
                    // colour, size or weight, using the flag words 6, 0 and 131070. A change to
                    // one leaves the others untouched.
                    TextKt.Text__4IGK_g(
                        "Annuler",
                        null,
                        0L,
                        0L,
                        null,
                        null,
                        null,
                        0L,
                        null,
                        0L,
                        0,
                        false,
                        0,
                        0,
                        null,
                        null,
                        impl,
                        6,
                        0,
                        131070
                    )
                } else {
                    impl.skipToGroupEnd()
                }
            }
            15 -> {
                val scope: RowScope = p1 as RowScope
                val composer = p2 as Composer
                val changed = p3 as Int
                val impl = composer as ComposerImpl
                if (impl.shouldExecute(changed and 0x11 != 16, changed and 1)) {
                    // Case 15 lays out an Add icon of size 18, a spacer 6 wide and the "Créer la
                    // partition" label. They sit in the caller's RowScope in call order, so the
                    // icon stays on the left of the text.
                    val companion = Modifier.Companion_2
                    IconKt.Icon_ww6aTOc(
                        AddKt.getAdd(),
                        "Btn create part",
                        SizeKt.size_3ABfNKs(companion, 18f),
                        0L,
                        impl,
                        432,
                        8
                    )
                    OffsetKt.Spacer(impl, SizeKt.width_3ABfNKs(companion, 6f))
                    TextKt.Text__4IGK_g(
                        "Créer la partition",
                        null,
                        0L,
                        0L,
                        null,
                        null,
                        null,
                        0L,
                        null,
                        0L,
                        0,
                        false,
                        0,
                        0,
                        null,
                        null,
                        impl,
                        6,
                        0,
                        131070
                    )
                } else {
                    impl.skipToGroupEnd()
                }
            }
            16 -> {
                val scope: RowScope = p1 as RowScope
                val composer = p2 as Composer
                val changed = p3 as Int
                val impl = composer as ComposerImpl
                if (impl.shouldExecute(changed and 0x11 != 16, changed and 1)) {
                    val weight = FontWeight.Bold
                    // "Supprimer" is drawn bold in the theme's error colour, read from
                    // LocalColorScheme on each execution. The last flag word is 131034, where the
                    // other bold labels pass 131038.
                    TextKt.Text__4IGK_g(
                        "Supprimer",
                        null,
                        (impl.consume(ColorSchemeKt.LocalColorScheme) as ColorScheme)
                            .error,
                        0L,
                        null,
                        weight,
                        null,
                        0L,
                        null,
                        0L,
                        0,
                        false,
                        0,
                        0,
                        null,
                        null,
                        impl,
                        196614,
                        0,
                        131034
                    )
                } else {
                    impl.skipToGroupEnd()
                }
            }
            17 -> {
                val scope: RowScope = p1 as RowScope
                val composer = p2 as Composer
                val changed = p3 as Int
                val impl = composer as ComposerImpl
                if (impl.shouldExecute(changed and 0x11 != 16, changed and 1)) {
                    TextKt.Text__4IGK_g(
                        "Annuler",
                        null,
                        0L,
                        0L,
                        null,
                        null,
                        null,
                        0L,
                        null,
                        0L,
                        0,
                        false,
                        0,
                        0,
                        null,
                        null,
                        impl,
                        6,
                        0,
                        131070
                    )
                } else {
                    impl.skipToGroupEnd()
                }
            }
            18 -> {
                val scope: RowScope = p1 as RowScope
                val composer = p2 as Composer
                val changed = p3 as Int
                val impl = composer as ComposerImpl
                if (impl.shouldExecute(changed and 0x11 != 16, changed and 1)) {
                    // Case 18 is the only label with FontWeight.SemiBold. Otherwise it uses the
                    // same flag words as the bold labels in cases 19, 20 and 22.
                    TextKt.Text__4IGK_g(
                        "Retirer ce chant",
                        null,
                        0L,
                        0L, null, FontWeight.SemiBold,
                        null,
                        0L,
                        null,
                        0L,
                        0,
                        false,
                        0,
                        0,
                        null,
                        null,
                        impl,
                        196614,
                        0,
                        131038
                    )
                } else {
                    impl.skipToGroupEnd()
                }
            }
            19 -> {
                val scope: RowScope = p1 as RowScope
                val composer = p2 as Composer
                val changed = p3 as Int
                val impl = composer as ComposerImpl
                if (impl.shouldExecute(changed and 0x11 != 16, changed and 1)) {
                    // Cases 19 and 20 emit the same bold "Enregistrer" label, argument for
                    // argument.
                    TextKt.Text__4IGK_g(
                        "Enregistrer",
                        null,
                        0L,
                        0L,
                        null,
                        FontWeight.Bold,
                        null,
                        0L,
                        null,
                        0L,
                        0,
                        false,
                        0,
                        0,
                        null,
                        null,
                        impl,
                        196614,
                        0,
                        131038
                    )
                } else {
                    impl.skipToGroupEnd()
                }
            }
            20 -> {
                val scope: RowScope = p1 as RowScope
                val composer = p2 as Composer
                val changed = p3 as Int
                val impl = composer as ComposerImpl
                if (impl.shouldExecute(changed and 0x11 != 16, changed and 1)) {
                    TextKt.Text__4IGK_g(
                        "Enregistrer",
                        null,
                        0L,
                        0L,
                        null,
                        FontWeight.Bold,
                        null,
                        0L,
                        null,
                        0L,
                        0,
                        false,
                        0,
                        0,
                        null,
                        null,
                        impl,
                        196614,
                        0,
                        131038
                    )
                } else {
                    impl.skipToGroupEnd()
                }
            }
            21 -> {
                val scope: RowScope = p1 as RowScope
                val composer = p2 as Composer
                val changed = p3 as Int
                val impl = composer as ComposerImpl
                if (impl.shouldExecute(changed and 0x11 != 16, changed and 1)) {
                    TextKt.Text__4IGK_g(
                        "Annuler",
                        null,
                        0L,
                        0L,
                        null,
                        null,
                        null,
                        0L,
                        null,
                        0L,
                        0,
                        false,
                        0,
                        0,
                        null,
                        null,
                        impl,
                        6,
                        0,
                        131070
                    )
                } else {
                    impl.skipToGroupEnd()
                }
            }
            22 -> {
                val scope: RowScope = p1 as RowScope
                val composer = p2 as Composer
                val changed = p3 as Int
                val impl = composer as ComposerImpl
                if (impl.shouldExecute(changed and 0x11 != 16, changed and 1)) {
                    // Case 22 shows the bold "Créer" label with the same flag words as cases 19
                    // and 20.
                    TextKt.Text__4IGK_g(
                        "Créer",
                        null,
                        0L,
                        0L, null, FontWeight.Bold,
                        null,
                        0L,
                        null,
                        0L,
                        0,
                        false,
                        0,
                        0,
                        null,
                        null,
                        impl,
                        196614,
                        0,
                        131038
                    )
                } else {
                    impl.skipToGroupEnd()
                }
            }
            23 -> {
                val scope: RowScope = p1 as RowScope
                val composer = p2 as Composer
                val changed = p3 as Int
                val impl = composer as ComposerImpl
                if (impl.shouldExecute(changed and 0x11 != 16, changed and 1)) {
                    TextKt.Text__4IGK_g(
                        "Annuler",
                        null,
                        0L,
                        0L,
                        null,
                        null,
                        null,
                        0L,
                        null,
                        0L,
                        0,
                        false,
                        0,
                        0,
                        null,
                        null,
                        impl,
                        6,
                        0,
                        131070
                    )
                } else {
                    impl.skipToGroupEnd()
                }
            }
            24 -> {
                val scope: RowScope = p1 as RowScope
                val composer = p2 as Composer
                val changed = p3 as Int
                val impl = composer as ComposerImpl
                if (impl.shouldExecute(changed and 0x11 != 16, changed and 1)) {
                    val companion = Modifier.Companion_2
                    // Case 24 gives its PlayArrow icon a null description and follows it with a
                    // spacer 4 wide, narrower than the 6 used in cases 15, 26 and 27, then the
                    // bold "Lancer".
                    IconKt.Icon_ww6aTOc(
                        PlayArrowKt.getPlayArrow(),
                        null,
                        SizeKt.size_3ABfNKs(companion, 18f),
                        0L,
                        impl,
                        432,
                        8
                    )
                    OffsetKt.Spacer(impl, SizeKt.width_3ABfNKs(companion, 4f))
                    TextKt.Text__4IGK_g(
                        "Lancer",
                        null,
                        0L,
                        0L,
                        null,
                        FontWeight.Bold,
                        null,
                        0L,
                        null,
                        0L,
                        0,
                        false,
                        0,
                        0,
                        null,
                        null,
                        impl,
                        196614,
                        0,
                        131038
                    )
                } else {
                    impl.skipToGroupEnd()
                }
            }
            25 -> {
                val scope: RowScope = p1 as RowScope
                val composer = p2 as Composer
                val changed = p3 as Int
                val impl = composer as ComposerImpl
                if (impl.shouldExecute(changed and 0x11 != 16, changed and 1)) {
                    TextKt.Text__4IGK_g(
                        "Annuler",
                        null,
                        0L,
                        0L,
                        null,
                        null,
                        null,
                        0L,
                        null,
                        0L,
                        0,
                        false,
                        0,
                        0,
                        null,
                        null,
                        impl,
                        6,
                        0,
                        131070
                    )
                } else {
                    impl.skipToGroupEnd()
                }
            }
            26 -> {
                val scope: RowScope = p1 as RowScope
                val composer = p2 as Composer
                val changed = p3 as Int
                val impl = composer as ComposerImpl
                if (impl.shouldExecute(changed and 0x11 != 16, changed and 1)) {
                    val companion = Modifier.Companion_2
                    IconKt.Icon_ww6aTOc(
                        QrCode2Kt.getQrCode2(),
                        null,
                        SizeKt.size_3ABfNKs(companion, 18f),
                        0L,
                        impl,
                        432,
                        8
                    )
                    OffsetKt.Spacer(impl, SizeKt.width_3ABfNKs(companion, 6f))
                    // labelLarge is taken from the current Typography, and FontWeight.Bold is
                    // still passed separately with it. The last flag word becomes 65502 instead of
                    // 131038.
                    val labelLarge: TextStyle = (impl.consume(
                        TypographyKt.LocalTypography
                    ) as Typography).labelLarge
                    TextKt.Text__4IGK_g(
                        "Partager",
                        null,
                        0L,
                        0L, null, FontWeight.Bold,
                        null,
                        0L,
                        null,
                        0L,
                        0,
                        false,
                        0,
                        0,
                        null,
                        labelLarge,
                        impl,
                        196614,
                        0,
                        65502
                    )
                } else {
                    impl.skipToGroupEnd()
                }
            }
            27 -> {
                val scope: RowScope = p1 as RowScope
                val composer = p2 as Composer
                val changed = p3 as Int
                val impl = composer as ComposerImpl
                if (impl.shouldExecute(changed and 0x11 != 16, changed and 1)) {
                    val companion = Modifier.Companion_2
                    // Case 27 repeats case 26's layout with the Delete icon, a null description
                    // and the label "Supprimer" in labelLarge, bold.
                    IconKt.Icon_ww6aTOc(
                        DeleteKt.getDelete(),
                        null,
                        SizeKt.size_3ABfNKs(companion, 18f),
                        0L,
                        impl,
                        432,
                        8
                    )
                    OffsetKt.Spacer(impl, SizeKt.width_3ABfNKs(companion, 6f))
                    val labelLarge: TextStyle =
                        (impl.consume(TypographyKt.LocalTypography) as Typography)
                            .labelLarge
                    TextKt.Text__4IGK_g(
                        "Supprimer",
                        null,
                        0L,
                        0L,
                        null,
                        FontWeight.Bold,
                        null,
                        0L,
                        null,
                        0L,
                        0,
                        false,
                        0,
                        0,
                        null,
                        labelLarge,
                        impl,
                        196614,
                        0,
                        65502
                    )
                } else {
                    impl.skipToGroupEnd()
                }
            }
            28 -> {
                val scope: RowScope = p1 as RowScope
                val composer = p2 as Composer
                val changed = p3 as Int
                val impl = composer as ComposerImpl
                if (impl.shouldExecute(changed and 0x11 != 16, changed and 1)) {
                    // RestartAltKt._restartAlt is a top-level field, so once any instance builds
                    // the vector, later executions of every instance reuse it without rebuilding.
                    var vector: ImageVector? = RestartAltKt._restartAlt
                    // Builds the RestartAlt icon once and caches it
                    if (vector == null) {
                        // The builder gets the name "Filled.RestartAlt", a default size and a
                        // viewport of 24 by 24, then false and 96 as its remaining arguments. All
                        // path coordinates below are in that 24-unit space.
                        val builder = ImageVector.Builder(
                            "Filled.RestartAlt",
                            24.0f,
                            24.0f,
                            24.0f,
                            24.0f,
                            false,
                            96
                        )
                        val black = Color.Black
                        val color = SolidColor(black)
                        // The first path is collected by pathBuilder, starting at (12, 5) and
                        // closing back there. Its mQuirks list is what addPath receives, with a
                        // solid black fill.
                        val pathBuilder = Quirks()
                        pathBuilder.moveTo(12.0f, 5.0f)
                        pathBuilder.verticalLineTo(2.0f)
                        pathBuilder.lineTo(8.0f, 6.0f)
                        pathBuilder.lineToRelative(4.0f, 4.0f)
                        pathBuilder.verticalLineTo(7.0f)
                        pathBuilder.curveToRelative(3.31f, 0.0f, 6.0f, 2.69f, 6.0f, 6.0f)
                        pathBuilder.curveToRelative(0.0f, 2.97f, -2.17f, 5.43f, -5.0f, 5.91f)
                        pathBuilder.verticalLineToRelative(2.02f)
                        pathBuilder.curveToRelative(3.95f, -0.49f, 7.0f, -3.85f, 7.0f, -7.93f)
                        pathBuilder.curveTo(20.0f, 8.58f, 16.42f, 5.0f, 12.0f, 5.0f)
                        pathBuilder.close()
                        ImageVector.Builder.`addPath_oIyEayM$default`(builder, pathBuilder.mQuirks, color)
                        val secondColor = SolidColor(black)
                        // The second path is written directly as a list of PathNode values with
                        // room for 32 entries. Eight nodes are added, the last being Close, and it
                        // is also filled solid black.
                        val nodes = ArrayList<PathNode>(32)
                        nodes.add(PathNode.MoveTo(6.0f, 13.0f))
                        nodes.add(PathNode.RelativeCurveTo(0.0f, -1.65f, 0.67f, -3.15f, 1.76f, -4.24f))
                        nodes.add(PathNode.LineTo(6.34f, 7.34f))
                        nodes.add(PathNode.CurveTo(4.9f, 8.79f, 4.0f, 10.79f, 4.0f, 13.0f))
                        nodes.add(PathNode.RelativeCurveTo(0.0f, 4.08f, 3.05f, 7.44f, 7.0f, 7.93f))
                        nodes.add(PathNode.RelativeVerticalTo(-2.02f))
                        nodes.add(PathNode.CurveTo(8.17f, 18.43f, 6.0f, 15.97f, 6.0f, 13.0f))
                        nodes.add(PathNode.Close.INSTANCE)
                        ImageVector.Builder.`addPath_oIyEayM$default`(builder, nodes, secondColor)
                        // The vector is built before it is stored, so the cached field only ever
                        // holds a finished ImageVector.
                        vector = builder.build()
                        RestartAltKt._restartAlt = vector
                    }
                    // Size 18 matches the other icon branches. The description "Réinitialiser
                    // paramètre impression" is given, so this icon is not treated as decorative.
                    IconKt.Icon_ww6aTOc(
                        vector,
                        "Réinitialiser paramètre impression",
                        SizeKt.size_3ABfNKs(Modifier.Companion_2, 18f),
                        0L,
                        impl,
                        432,
                        8
                    )
                } else {
                    impl.skipToGroupEnd()
                }
            }
            else -> {
                // The else branch serves any classId other than 0 to 28 and shows the Close icon,
                // size 18, with the description "Fermer paramètre impression". Like the others, it
                // falls back to skipToGroupEnd when shouldExecute returns false.
                val scope: RowScope = p1 as RowScope
                val composer = p2 as Composer
                val changed = p3 as Int
                val impl = composer as ComposerImpl
                if (impl.shouldExecute(changed and 0x11 != 16, changed and 1)) {
                    IconKt.Icon_ww6aTOc(
                        CloseKt.getClose(),
                        "Fermer paramètre impression",
                        SizeKt.size_3ABfNKs(Modifier.Companion_2, 18f),
                        0L,
                        impl,
                        432,
                        8
                    )
                } else {
                    impl.skipToGroupEnd()
                }
            }
        }
    }
}
