/*
 * Maps a MusicXML page-layout element to and from Kotlin with xmlutil serialization, holding
 * optional page margins, height and width.
 */
package mg.dot.feufaro.musicXML

import kotlinx.serialization.Serializable
import nl.adaptivity.xmlutil.serialization.XmlElement
import nl.adaptivity.xmlutil.serialization.XmlSerialName

/**
 * XmlElement(true) reads each field as a child element rather than an attribute, and a missing
 * child leaves its field null.
 */
@XmlSerialName("page-layout")
@Serializable
data class MXPageLayout(

    @XmlElement(true)
    @XmlSerialName("page-margins")
    var pageMargins: MXPageMargins? = null,


    @XmlElement(true)
    @XmlSerialName("page-height")
    var pageHeight: Float? = null,


    @XmlElement(true)
    @XmlSerialName("page-width")
    var pageWidth: Float? = null,
    )
