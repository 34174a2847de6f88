/*
 * Maps a midi-instrument element: volume, midi-channel and midi-program bind as child elements,
 * while id binds as an attribute.
 */
package mg.dot.feufaro.musicXML

import kotlinx.serialization.Serializable
import nl.adaptivity.xmlutil.serialization.XmlElement
import nl.adaptivity.xmlutil.serialization.XmlSerialName

/**
 * Every property defaults to null, so the element may omit any of them.
 */
@Serializable
@XmlSerialName(value = "midi-instrument")
data class MXMidiInstrument(
    @XmlElement(true)
    @XmlSerialName("volume")
    var volume:Float? = null,
    @XmlElement(true)
    @XmlSerialName("midi-channel")
    var midiChannel:Int? = null,
    @XmlSerialName("id")
    var id:String? = null,
    @XmlElement(true)
    @XmlSerialName("midi-program")
    var midiProgram:Int? = null
)
