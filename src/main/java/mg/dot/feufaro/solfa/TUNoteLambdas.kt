/*
 * Puts several small lambdas into one function object chosen by classId: it renders a Note as
 * text, reads a MidiPitch tick or voiceNumber, passes strings or match values through, turns a
 * graphics layer by 90 degrees, or halves an Int. Each branch casts its argument, so a wrong type
 * throws ClassCastException.
 */
package mg.dot.feufaro.solfa

import androidx.compose.ui.graphics.GraphicsLayerScope

import mg.dot.feufaro.midi.MidiPitch
import mg.dot.feufaro.ui.LocalFullscreenController

class TUNoteLambdas(private val classId: Int) : (Any?) -> Any? {
    override fun invoke(p1: Any?): Any? {

        // Ids without a branch, such as 9, reach the else branch, where an Int of 7 gives 3 by
        // integer division.
        return when (classId) {
            0 -> {
                (p1 as Note).toString()
            }
            1 -> {
                (p1 as MidiPitch).tick
            }
            2 -> {
                (p1 as MidiPitch).voiceNumber
            }
            3 -> {
                (p1 as MidiPitch).tick
            }
            4 -> {
                (p1 as MidiPitch).voiceNumber
            }
            5 -> {
                (p1 as String)
            }
            6 -> {
                (p1 as MatchResult).value
            }
            7 -> {
                (p1 as String)
                " "
            }
            8 -> {
                (p1 as GraphicsLayerScope).rotationZ = 90f
                Unit
            }
            23 -> {
                (p1 as Int)
            }
            26 -> {
                (p1 as Boolean)
                LocalFullscreenController
                Unit
            }
            else -> {
                (p1 as Int) / 2
            }
        }
    }
}
