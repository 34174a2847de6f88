/*
 * Maps one XML lyric element in the empty namespace to a mutable Kotlin object for reading and
 * writing through kotlinx.serialization.
 */
package mg.dot.feufaro.musicXML

import kotlinx.serialization.Serializable
import nl.adaptivity.xmlutil.serialization.XmlElement
import nl.adaptivity.xmlutil.serialization.XmlSerialName

/**
 * The syllabic and text fields are child elements; the other fields default to attributes. Each
 * field defaults to null, so a missing one decodes as null.
 */
@Serializable
@XmlSerialName("lyric", "", "")
data class MXLyric(
    @XmlSerialName(
        "number",
        "",
        ""
    )
    var number: Int? = null,

    @XmlElement(true)
    @XmlSerialName(
        "syllabic",
        "",
        ""
    )
    var syllabic: String? = null,

    @XmlSerialName(
        "default-y",
        "",
        ""
    )
    var defaultY: Float? = null,

    @XmlSerialName(
        "default-x",
        "",
        ""
    )
    var defaultX: Float? = null,

    @XmlSerialName(
        "placement",
        "",
        ""
    )
    var placement: String? = null,

    @XmlElement(true)
    @XmlSerialName(
        "text",
        "",
        ""
    )
    var text: String? = null,
)
