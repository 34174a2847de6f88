/*
 * Bundles the arguments of one MGButton call into a function of a Composer and an Integer, which
 * is called later to draw that button again with the same click handler, modifier, enabled flag,
 * content and defaults value.
 */
package mg.dot.feufaro;

import androidx.compose.runtime.AnchoredGroupPath;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.internal.ComposableLambdaImpl;
import androidx.compose.ui.Modifier;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

// Re-runs MGButton with its captured arguments when its scope recomposes
final class AppKtMGButtonLambda implements Function2<Composer, Integer, Unit> {
    private final Function0<Unit> onClick;
    private final Modifier modifier;
    private final boolean enabled;
    private final ComposableLambdaImpl content;
    /**
     * Passed unchanged as the last argument of MGButton.
     */
    private final int defaults;

    AppKtMGButtonLambda(Function0<Unit> onClick, Modifier modifier, boolean enabled, ComposableLambdaImpl content,
            int defaults) {
        this.onClick = onClick;
        this.modifier = modifier;
        this.enabled = enabled;
        this.content = content;
        this.defaults = defaults;
    }

    @Override
    public Unit invoke(Composer composer, Integer changed) {
        // The received changed value is not passed on; the flags come from a fixed constant run
        // through updateChangedFlags.
        AppKt.MGButton(onClick, modifier, enabled, content, composer, AnchoredGroupPath.updateChangedFlags(3121),
                defaults);
        return Unit.INSTANCE;
    }
}
