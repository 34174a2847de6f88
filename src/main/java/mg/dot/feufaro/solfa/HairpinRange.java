/*
 * Value type pairing a one-character symbol with a start and end block index, compared and hashed
 * on all three fields.
 */
package mg.dot.feufaro.solfa;

public final class HairpinRange {
    public final int startBlock;
    public final int endBlock;
    public final char symbol;

    /**
     * The symbol comes first here, unlike the field order, and no check relates startBlock to
     * endBlock, so any pair is stored as given.
     */
    public HairpinRange(char symbol, int startBlock, int endBlock) {
        this.startBlock = startBlock;
        this.endBlock = endBlock;
        this.symbol = symbol;
    }

    @Override
    public final int hashCode() {
        // The hash is ((startBlock*31)+endBlock)*31+symbol; for example (1, 2, 'a') gives 33*31 =
        // 1023, plus 97 makes 1120.
        int result = Integer.hashCode(this.startBlock);
        result = (result * 31) + Integer.hashCode(this.endBlock);
        return (result * 31) + Character.hashCode(this.symbol);
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof HairpinRange)) {
            return false;
        }
        if (this.startBlock != ((HairpinRange) other).startBlock) {
            return false;
        }
        if (this.endBlock != ((HairpinRange) other).endBlock) {
            return false;
        }
        if (this.symbol != ((HairpinRange) other).symbol) {
            return false;
        }
        return true;
    }

    @Override
    public final String toString() {
        return "HairpinRange(startBlock=" + this.startBlock + ", endBlock=" + this.endBlock + ", symbol=" + this.symbol + ")";
    }
}
