package mg.dot.feufaro

import androidx.compose.ui.test.junit4.createEmptyComposeRule
import mg.dot.feufaro.solfa.Transpose
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w800dp-h480dp-land")
class TranspositionTest {
    @get:Rule(order = 0)
    val app = AndroidAppRule()

    @get:Rule(order = 1)
    val compose = createEmptyComposeRule()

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
