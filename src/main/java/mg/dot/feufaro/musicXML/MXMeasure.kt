/*
 * Describes one measure element of a MusicXML score for xmlutil serialization, so decoding fills
 * this class and its nested note, print, attributes and other child classes from the XML tree.
 */
package mg.dot.feufaro.musicXML

import kotlinx.serialization.Serializable
import nl.adaptivity.xmlutil.serialization.XmlElement
import nl.adaptivity.xmlutil.serialization.XmlSerialName

/**
 * Number and width lack XmlElement, so xmlutil reads them as XML attributes of measure; every
 * other field is a child element in the empty namespace, left null or empty when absent.
 */
@Serializable
@XmlSerialName("measure", "", "")
data class MXMeasure(
    @XmlSerialName("number", "", "")
    var number: Int? = null,

    @XmlElement
    @XmlSerialName("note", "", "")
    var note: List<MXNote> = listOf(),

    @XmlElement
    @XmlSerialName("print", "", "")
    var print: MXPrint? = null,

    @XmlSerialName("width", "", "")
    var width: Float? = null,

    @XmlElement
    @XmlSerialName("attributes", "", "")
    var attributes: MXAttributes? = null,

    @XmlElement
    @XmlSerialName("direction", "", "")
    var direction: MXDirection? = null,

    @XmlElement
    @XmlSerialName("backup", "", "")
    var backup: MXBackup? = null,

    @XmlElement
    @XmlSerialName("harmony", "", "")
    var harmony: MXHarmony? = null,

    @XmlElement
    @XmlSerialName("forward", "", "")
    var forward: MXForward? = null,

    @XmlElement
    @XmlSerialName("barline", "", "")
    var barLine: MXBarLine? = null
)
