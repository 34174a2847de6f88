/*
 * Supplies one two-argument composable lambda with two modes, chosen by which public constructor
 * builds it. Mode 0 renders the Settings screen from a SharedScreenModel, and mode 1 lays out a
 * row of icon buttons. Both constructors feed a private one that stores the inputs in generic
 * fields (subject, action, two flags). What those fields mean depends on classId, and invoke casts
 * subject back to match. The composer arrives as p1 and the changed-flag bits as p2.
 */
package mg.dot.feufaro.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.RowKt
import androidx.compose.foundation.layout.size
import androidx.compose.material3.CardKt
import androidx.compose.runtime.AnchoredGroupPath
import androidx.compose.runtime.Composer
import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.internal.Utils_jvmKt
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.Modifier_jvmKt
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.unit.dp
import kotlin.jvm.functions.Function0
import kotlin.jvm.functions.Function2
import mg.dot.feufaro.ScreenSolfaLambda17
import unnamed.SharedScreenModel

/**
 * subject holds the SharedScreenModel in mode 0 and the settings click callback in mode 1; action
 * is the fullscreen toggle in both modes.
 */
class SettingsLambda3 private constructor(
    val classId: Int,
    val subject: Any,
    val action: Function0<Unit>,
    val primaryFlag: Boolean,
    val secondaryFlag: Boolean,
) : Function2<Any?, Any?, Any?> {

    /**
     * Mode 0 stores isMenuVisible in primaryFlag and isFullscreen in secondaryFlag.
     */
    constructor(
        model: SharedScreenModel,
        onFullscreenToggle: Function0<Unit>,
        isMenuVisible: Boolean,
        isFullscreen: Boolean,
        variant: Int,
    ) : this(
        classId = 0,
        subject = model,
        action = onFullscreenToggle,
        primaryFlag = isMenuVisible,
        secondaryFlag = isFullscreen,
    )

    /**
     * Mode 1 stores isFullscreen in primaryFlag and isTablet in secondaryFlag, with
     * onSettingsClick kept as subject.
     */
    constructor(
        isFullscreen: Boolean,
        onFullscreenToggle: Function0<Unit>,
        onSettingsClick: Function0<Unit>,
        isTablet: Boolean,
    ) : this(
        classId = 1,
        subject = onSettingsClick,
        action = onFullscreenToggle,
        primaryFlag = isFullscreen,
        secondaryFlag = isTablet,
    )

    override fun invoke(p1: Any?, p2: Any?): Any? {
        when (classId) {
            0 -> {
                p1 as Composer
                p2 as Int

                // Settings receives flags derived from the fixed value 49 rather than from p2, so
                // the incoming change bits are not passed on.
                val updateChangedFlags = AnchoredGroupPath.updateChangedFlags(49)
                val model = subject as SharedScreenModel

                ThemeKt.Settings(
                    model,
                    action,
                    primaryFlag,
                    secondaryFlag,
                    p1,
                    updateChangedFlags,
                )
                return Unit
            }
            else -> {
                p1 as Composer
                p2 as Int

                val impl = p1 as ComposerImpl
                // Runs the body unless the low two bits of p2 equal 2, a state the composer may
                // treat as unchanged; if it doesn't run, the whole group is skipped.
                if (impl.shouldExecute(p2 and 3 != 2, p2 and 1)) {
                    val verticalAlignment = Alignment.CenterVertically
                    val horizontalArrangement = Arrangement.spacedBy(2.dp)
                    // Children sit 2dp apart and are centred vertically.
                    val policy = RowKt.rowMeasurePolicy(horizontalArrangement, verticalAlignment, impl, 54)
                    val compoundKeyHash = impl.compoundKeyHash
                    val localMap = impl.currentCompositionLocalScope()
                    val modifier = Modifier_jvmKt.materializeModifier(impl, Modifier)
                    val constructor = ComposeUiNode.Constructor
                    // Creates the layout node on first composition and reuses it afterwards; the
                    // measure policy, locals, key hash and modifier are then set before any child
                    // is emitted.
                    impl.startReusableNode()
                    if (impl.inserting) {
                        impl.createNode(constructor)
                    } else {
                        impl.useNode()
                    }
                    AnchoredGroupPath.set_impl(impl, policy, ComposeUiNode.SetMeasurePolicy)
                    AnchoredGroupPath.set_impl(impl, localMap, ComposeUiNode.SetResolvedCompositionLocals)
                    val setCompositeKeyHash = ComposeUiNode.SetCompositeKeyHash
                    // The key hash is stored and applied only when inserting or when it differs
                    // from the remembered one, which avoids a needless node update.
                    if (impl.inserting || impl.rememberedValue() != compoundKeyHash) {
                        impl.updateRememberedValue(compoundKeyHash)
                        impl.apply(compoundKeyHash, setCompositeKeyHash)
                    }
                    AnchoredGroupPath.set_impl(impl, modifier, ComposeUiNode.SetModifier)
                    // The fullscreen button is emitted only when primaryFlag is true, and it then
                    // comes before the settings button. Each branch uses its own group key so the
                    // composer can tell the two layouts apart.
                    if (primaryFlag) {
                        impl.startReplaceGroup(853448780)
                        val content = Utils_jvmKt.rememberComposableLambda(
                            -297073757,
                            impl,
                            ScreenSolfaLambda17(4, secondaryFlag),
                        )
                        CardKt.IconButton(action, Modifier.size(32.dp), false, null, content, impl, 196656, 28)
                    } else {
                        impl.startReplaceGroup(799377991)
                    }
                    // Closes whichever replace group was opened above; the later end(true) closes
                    // the row node itself.
                    impl.end(false)
                    // The settings button is always shown and uses subject as its click handler,
                    // which in mode 1 is onSettingsClick.
                    CardKt.IconButton(
                        subject as Function0<Unit>,
                        Modifier.size(32.dp),
                        false,
                        null,
                        ThemeKt.iconButtonContent,
                        impl,
                        196656,
                        28,
                    )
                    impl.end(true)
                } else {
                    impl.skipToGroupEnd()
                }

                return Unit
            }
        }
    }
}
