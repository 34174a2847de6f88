/*
 * Adapts a one-argument callback: a selector fixed at construction picks how the incoming value is
 * converted before the callback gets it, and every branch returns Unit.
 */
package mg.dot.feufaro.ui;

import android.net.Uri;

import androidx.compose.ui.unit.IntSize;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.math.MathKt;

public final /* synthetic */ class FileSaveLauncherKt$$ExternalSyntheticLambda0 implements Function1 {
    public final /* synthetic */ Function1 callback;
    public final /* synthetic */ int switching_field;

    public /* synthetic */ FileSaveLauncherKt$$ExternalSyntheticLambda0(Function1 callback, int n) {
        this.switching_field = n;
        this.callback = callback;
    }

    @Override
    public final Object invoke(Object p0) {
        // Selector 0 passes a Uri as its string, or null when the Uri is null; 1 passes the width
        // of an IntSize; any other value rounds a Float.
        switch (this.switching_field) {
            case 0: {
                String string = null;
                if ((Uri) p0 != null) {
                    string = ((Uri) p0).toString();
                }
                this.callback.invoke(string);
                return Unit.INSTANCE;
            }
            case 1: {
                // width is stored in the upper 32 bits of the packed size
                Integer width = (int) (((IntSize) p0).packedValue >> 32);
                this.callback.invoke(width);
                return Unit.INSTANCE;
            }
            default: {
                // rounds to the nearest half step
                Float rounded = MathKt.roundToInt((Float) p0 * 2) / 2.0F;
                this.callback.invoke(rounded);
                return Unit.INSTANCE;
            }
        }
    }
}
