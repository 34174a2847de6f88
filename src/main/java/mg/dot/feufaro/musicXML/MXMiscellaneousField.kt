package mg.dot.feufaro.musicXML

import kotlinx.serialization.Serializable
import nl.adaptivity.xmlutil.serialization.XmlSerialName
import nl.adaptivity.xmlutil.serialization.XmlValue

/**
 * < !ELEMENT miscellaneous-field (#PCDATA) >
 *
 * < !ATTLIST miscellaneous-field        name CDATA #REQUIRED        >
 *
 *         < !-- Parent: miscellaneous -->
 *         < !-- This is used for metadata that cannot be represented in the current MusicXML format. Each
 * miscellaneous-field contains a name and value pair. The name is required and values are optional. -->
 */
@Serializable
@XmlSerialName(namespace = "", prefix = "", value = "miscellaneous-field")
public data class MXMiscellaneousField(
    @XmlSerialName(namespace = "", prefix = "", value = "name")
    var name: String? = null,
    
    @XmlValue
    @XmlSerialName(namespace = "", prefix = "", value = "content")
    var content: String? = null
)
