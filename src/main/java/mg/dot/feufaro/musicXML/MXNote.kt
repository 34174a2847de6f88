/*
 * Maps one MusicXML note element, in no namespace, to and from a Kotlin object through
 * kotlinx.serialization and the xmlutil XML format, with nested types such as MXPitch, MXLyric and
 * MXNotations holding the child structures.
 */
package mg.dot.feufaro.musicXML

import kotlinx.serialization.Serializable
import nl.adaptivity.xmlutil.serialization.XmlElement
import nl.adaptivity.xmlutil.serialization.XmlSerialName

@Serializable
@XmlSerialName("note", "", "")
data class MXNote(
    @XmlElement
    @XmlSerialName("duration", "", "")
    var duration : Int? = null,
    @XmlElement
    @XmlSerialName("voice", "", "")
    var voice : Int? = null,
    @XmlElement
    @XmlSerialName("lyric", "", "")
    var lyric : List<MXLyric> = emptyList(),
    @XmlSerialName("default-x", "", "")
    var defaultX : Float? = null,
    @XmlElement
    @XmlSerialName("pitch", "", "")
    var pitch : MXPitch? = null,
    @XmlElement
    @XmlSerialName("type", "", "")
    var type : String? = null,
    @XmlElement
    @XmlSerialName("stem", "", "")
    var stem : MXStem? = null,
    @XmlElement
    @XmlSerialName("chord", "", "")
    var chord : String? = null,
    @XmlElement
    @XmlSerialName("dot", "", "")
    var dot : String? = null,
    @XmlElement
    @XmlSerialName("beam", "", "")
    var beam : MXBeam? = null,
    @XmlElement
    @XmlSerialName("notations", "", "")
    var notations : MXNotations? = null,
    @XmlElement
    @XmlSerialName("accidental", "", "")
    var accidental : String? = null,
    @XmlElement
    var direction : MXDirection? = null,
    @XmlElement
    @XmlSerialName("backup-duration", "", "")
    var backupDuration : Int? = null,
    @XmlElement
    @XmlSerialName("forward-duration", "", "")
    var forwardDuration : Int? = null,
    @XmlElement
    var grace : String?= null,
    @XmlElement
    var cue: String? = null,
    @XmlElement
    @XmlSerialName("time-modification", "", "")
    var timeModification : MXTimeModification? = null,
    @XmlElement
    var unpitched: String? = null,
    @XmlElement
    var rest : MXRest? = null,
)
