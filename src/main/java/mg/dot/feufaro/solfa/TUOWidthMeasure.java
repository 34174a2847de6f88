/*
 * Pairs a measured width with a flag telling whether that measurement is ready, compared and
 * hashed by value.
 */
package mg.dot.feufaro.solfa;

/**
 * width holds a Dp kept as a raw float; equals and toString follow Dp's own (Float.compare, "12.0.dp").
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
        // Because Float.compare treats NaN as equal to NaN, two unspecified widths with the same
        // flag count as equal.
        if (Float.compare(this.width, ((TUOWidthMeasure) other).width) != 0) {
            return false;
        }
        if (this.isReady != ((TUOWidthMeasure) other).isReady) {
            return false;
        }
        return true;
    }

    @Override
    public final String toString() {
        // A NaN width prints as Dp.Unspecified rather than NaN.dp, and any other value gets the
        // .dp suffix.
        String str = Float.isNaN(this.width) ? "Dp.Unspecified" : this.width + ".dp";
        return "TUOWidthMeasure(width=" + str + ", isReady=" + this.isReady + ")";
    }
}
