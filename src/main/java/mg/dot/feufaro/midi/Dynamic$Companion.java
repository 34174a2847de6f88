/*
 * Empty holder type with no fields or methods, so it carries no state.
 */
package mg.dot.feufaro.midi;

public final class Dynamic$Companion {
}
