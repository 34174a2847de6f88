/*
 * Maps a MusicXML slur element onto a Kotlin data class for kotlinx.serialization through xmlutil,
 * with every value nullable and defaulting to null so that values missing from the XML decode as
 * null.
 */
package mg.dot.feufaro.musicXML

import kotlinx.serialization.Serializable
import nl.adaptivity.xmlutil.serialization.XmlSerialName

/**
 * Each property is a primitive without an XmlElement annotation, so xmlutil's default policy reads
 * it as an attribute of slur, under the hyphenated names given.
 */
@Serializable
@XmlSerialName(value = "slur", namespace = "", prefix = "")
data class MXSlur(
    @XmlSerialName(value = "number", namespace = "", prefix = "")    var number:Int? = null,
    @XmlSerialName(value = "bezier-y", namespace = "", prefix = "")    var bezierY:Int? = null,
    @XmlSerialName(value = "bezier-x", namespace = "", prefix = "")    var bezierX:Int? = null,
    @XmlSerialName(value = "default-y", namespace = "", prefix = "")    var defaultY:Int? = null,
    @XmlSerialName(value = "default-x", namespace = "", prefix = "")    var defaultX:Int? = null,
    @XmlSerialName(value = "placement", namespace = "", prefix = "")    var placement:String? = null,
    @XmlSerialName(value = "type", namespace = "", prefix = "")    var type:String? = null,

    )
