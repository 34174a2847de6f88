package mg.dot.feufaro.musicXML

import kotlinx.serialization.Serializable
import nl.adaptivity.xmlutil.serialization.XmlElement
import nl.adaptivity.xmlutil.serialization.XmlSerialName

/**
* < !ELEMENT miscellaneous (miscellaneous-field +) >
* < !-- Container for multiple miscellaneous fields. -->
*/
@Serializable
@XmlSerialName(namespace = "", prefix = "", value = "miscellaneous")
public data class MXMiscellaneous(
    @XmlElement
    @XmlSerialName(namespace = "", prefix = "", value = "miscellaneous-field")
    var miscellaneousField: List<MXMiscellaneousField> = emptyList()
)
