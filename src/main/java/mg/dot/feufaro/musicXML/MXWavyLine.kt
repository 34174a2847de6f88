/*
 * Maps a wavy-line XML element to a mutable Kotlin object through kotlinx.serialization with
 * xmlutil; every field is a nullable String, so no value is parsed or checked here, and anything
 * absent from the XML stays null.
 */
package mg.dot.feufaro.musicXML

import kotlinx.serialization.Serializable
import nl.adaptivity.xmlutil.serialization.XmlSerialName

/**
 * Hyphenated XML names are bound to camelCase properties by XmlSerialName with empty namespace and
 * prefix, while unannotated properties keep their Kotlin names as written.
 */
@Serializable
@XmlSerialName("wavy-line", "", "")
data class MXWavyLine(
    var type: String? = null,

    var accelerate: String? = null,

    var beats: String? = null,

    var color: String? = null,

    @XmlSerialName("default-x", "", "")
    var defaultX: String? = null,

    @XmlSerialName("default-y", "", "")
    var defaultY: String? = null,

    @XmlSerialName("last-beat", "", "")
    var lastBeat: String? = null,

    var number: String? = null,

    var placement: String? = null,

    @XmlSerialName("relative-x", "", "")
    var relativeX: String? = null,

    @XmlSerialName("relative-y", "", "")
    var relativeY: String? = null,

    @XmlSerialName("second-beat", "", "")
    var secondBeat: String? = null,

    var smufl: String? = null,

    @XmlSerialName("start-note", "", "")
    var startNote: String? = null,

    @XmlSerialName("trill-step", "", "")
    var trillStep: String? = null,

    @XmlSerialName("two-note-turn", "", "")
    var twoNoteTurn: String? = null
)
