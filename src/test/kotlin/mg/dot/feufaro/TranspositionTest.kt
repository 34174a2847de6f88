/*
 * Checks Transpose with plain JUnit: key names moved by semitones, signed sharp or flat counts of
 * major and minor keys, solfa syllables moved between keys, and text in which only ">from>to"
 * pairs move.
 */
package mg.dot.feufaro

import mg.dot.feufaro.solfa.Transpose
import org.junit.Assert.assertEquals
import org.junit.Test

class TranspositionTest {
    @Test
    fun transpositionRules() {
        assertEquals("Db", Transpose.transposeKey(3, "Bb"))
        assertEquals("Gm", Transpose.transposeKey(-2, "Am"))
        assertEquals("C", Transpose.transposeKey(-5, "F"))
        assertEquals(-3, Transpose.toArmature("Eb"))
        assertEquals(-3, Transpose.toArmature("Cm"))
        assertEquals(2, Transpose.toArmature("D"))
        assertEquals("f", Transpose.transpose("s", "C", "D"))
        assertEquals("ta₁", Transpose.transpose("d", "C", "D"))
        // Only parts holding a ">from>to" pair move: "d" stays, ">d>s" goes up a tone.
        assertEquals("d:>r>l", Transpose.transposeText(2, "d:>d>s"))
    }
}
