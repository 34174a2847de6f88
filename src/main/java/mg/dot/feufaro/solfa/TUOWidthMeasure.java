package mg.dot.feufaro.solfa;

import androidx.compose.ui.unit.Dp;

/**
 * width holds a Dp kept as a raw float, which is why equals and toString go through Dp helpers.
 */
public final class TUOWidthMeasure {
    public final float width;
    public final boolean isReady;

    public TUOWidthMeasure(float width, boolean isReady) {
        this.width = width;
        this.isReady = isReady;
    }

    @Override
    public final int hashCode() {
        int result = Float.hashCode(this.width);
        return (result * 31) + Boolean.hashCode(this.isReady);
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof TUOWidthMeasure)) {
            return false;
        }
        // Widths are compared as Dp values rather than with plain float ==.
        if (!Dp.equals_impl0(this.width, ((TUOWidthMeasure) other).width)) {
            return false;
        }
        if (this.isReady != ((TUOWidthMeasure) other).isReady) {
            return false;
        }
        return true;
    }

    @Override
    public final String toString() {
        String str = Dp.toString_impl(this.width);
        return "TUOWidthMeasure(width=" + str + ", isReady=" + this.isReady + ")";
    }
}
