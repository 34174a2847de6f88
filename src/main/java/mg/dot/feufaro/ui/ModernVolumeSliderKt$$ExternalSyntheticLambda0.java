/*
 * Calls ThemeKt.ModernVolumeSlider again with the captured volume and change callback on the
 * Composer it receives, and returns Unit.
 */
package mg.dot.feufaro.ui;

import androidx.compose.runtime.AnchoredGroupPath;
import androidx.compose.runtime.Composer;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final /* synthetic */ class ModernVolumeSliderKt$$ExternalSyntheticLambda0 implements Function2 {
    public final /* synthetic */ float volume;
    public final /* synthetic */ Function1 onVolumeChange;
    public final /* synthetic */ int changed;

    public /* synthetic */ ModernVolumeSliderKt$$ExternalSyntheticLambda0(float volume, Function1 onVolumeChange, int changed) {
        this.volume = volume;
        this.onVolumeChange = onVolumeChange;
        this.changed = changed;
    }

    @Override
    public final Object invoke(Object p0, Object p1) {
        Composer composer = (Composer) p0;
        ((Integer) p1).intValue();
        // The captured flags get bit 1 ORed in before updateChangedFlags, so the call always gets
        // that bit set.
        int updateChangedFlags = AnchoredGroupPath.updateChangedFlags(this.changed | 1);
        ThemeKt.ModernVolumeSlider(this.volume, this.onVolumeChange, composer, updateChangedFlags);
        return Unit.INSTANCE;
    }
}
