/*
 * Turns a stored callback and value into a no-argument action: classId 0 hands the value to the
 * callback as a MidiInstrument, any other classId passes the DrawerItem's path to
 * SharedScreenModel.toFavorite.
 */
package mg.dot.feufaro.ui

import kotlin.Unit

import mg.dot.feufaro.data.DrawerItem
import mg.dot.feufaro.midi.MidiInstrument

import unnamed.SharedScreenModel

class InstrumentPickerDialogLambda(private val classId : Int, private val onInstrumentSelected : Any?, private val instrument : Any?
) : Function0<Unit> {
    @Suppress("UNCHECKED_CAST")
    override fun invoke() {
        when(classId) {
            0 -> {
                (onInstrumentSelected as (MidiInstrument) -> Unit).invoke(instrument as MidiInstrument)
            }
            else -> {
                val path = (instrument as DrawerItem).path
                (onInstrumentSelected as SharedScreenModel).toFavorite(path)
            }
        }
    }
}
