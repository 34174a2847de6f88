/*
 * Describes a MIDI instrument by program number, icon and name, with equality and hashing over all
 * three fields.
 */
package mg.dot.feufaro.midi

class MidiInstrument(
    val program: Int,
    val icon: String,
    val name: String
) {
    /**
     * Folds icon, program and name in that order with multiplier 31, the same fields that equals
     * checks.
     */
    override fun hashCode(): Int {
        var result = icon.hashCode()
        result = 31 * result + program
        result = 31 * result + name.hashCode()
        return result
    }

    override fun toString(): String {
        return "MidiInstrument(icon=$icon, program=$program, name=$name)"
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is MidiInstrument) return false

        if (icon != other.icon) return false
        if (program != other.program) return false
        if (name != other.name) return false

        return true
    }
}
