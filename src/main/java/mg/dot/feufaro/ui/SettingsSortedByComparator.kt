/*
 * Two comparators over Any cast their arguments. One orders MidiInstrument by program number and
 * the other ranks DrawerItem entries by path prefix.
 */
package mg.dot.feufaro.ui

import java.util.Comparator

import mg.dot.feufaro.data.DrawerItem
import mg.dot.feufaro.midi.MidiInstrument

class SettingsSortedByComparator : Comparator<Any> {
    override fun compare(a: Any, b: Any): Int {
        // Both arguments must be MidiInstrument.
        return compareValues((a as MidiInstrument).program, (b as MidiInstrument).program)
    }
}

// Items whose path is under "assets://" sort before all others.
class SettingsSortedByComparator2 : Comparator<Any> {
    override fun compare(a: Any, b: Any): Int {
        // false sorts before true, so negating the prefix test ranks asset paths first, and items
        // in the same group compare equal.
        return compareValues(
            !(a as DrawerItem).path.startsWith("assets://"),
            !(b as DrawerItem).path.startsWith("assets://")
        )
    }
}
