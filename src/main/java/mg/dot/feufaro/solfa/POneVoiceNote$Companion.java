/*
 * Empty holder with no members, kept in POneVoiceNote's static Companion field.
 */
package mg.dot.feufaro.solfa;

public final class POneVoiceNote$Companion {
}
