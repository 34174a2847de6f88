/*
 * Mutable underline position: x comes from the constructor, y starts at -1, okX starts false, and
 * the paren flag is fixed.
 */
package mg.dot.feufaro.solfa;

public final class UnderlineSpec {
    public final boolean isNewParen;
    public boolean okX;
    public int x;
    public int y;

    public UnderlineSpec(int x, LineType type, boolean isNewParen) {
        this.x = x;
        this.isNewParen = isNewParen;
        this.y = -1;
    }
}
