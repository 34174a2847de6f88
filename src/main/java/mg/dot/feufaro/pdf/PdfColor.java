/*
 * Immutable RGB colour with three float channels, compared and hashed by value so equal channels
 * give equal colours and equal hash codes.
 */
package mg.dot.feufaro.pdf;

public final class PdfColor {
    public final float r;
    public final float g;
    public final float b;

    public PdfColor(float r, float g, float b) {
        this.r = r;
        this.g = g;
        this.b = b;
    }

    @Override
    public final int hashCode() {
        int result = Float.hashCode(this.r);
        result = (result * 31) + Float.hashCode(this.g);
        return (result * 31) + Float.hashCode(this.b);
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof PdfColor)) {
            return false;
        }
        // Float.compare treats NaN as equal to NaN and 0.0f as different from -0.0f, which matches
        // Float.hashCode, so equals and hashCode stay consistent.
        if (Float.compare(this.r, ((PdfColor) other).r) == 0 && Float.compare(this.g, ((PdfColor) other).g) == 0 && Float.compare(this.b, ((PdfColor) other).b) == 0) {
            return true;
        }
        return false;
    }

    @Override
    public final String toString() {
        return "PdfColor(r=" + this.r + ", g=" + this.g + ", b=" + this.b + ")";
    }
}
