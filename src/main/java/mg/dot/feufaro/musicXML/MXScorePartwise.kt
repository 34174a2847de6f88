/*
 * Maps the root score-partwise element of a MusicXML document onto a mutable data class through
 * kotlinx.serialization and xmlutil, so one decode yields the whole score tree.
 */
package mg.dot.feufaro.musicXML

import kotlinx.serialization.Serializable
import nl.adaptivity.xmlutil.serialization.XmlElement
import nl.adaptivity.xmlutil.serialization.XmlSerialName

@Serializable
@XmlSerialName(
    value = "score-partwise", namespace = "", prefix = ""
)
data class MXScorePartwise(
    @XmlElement @XmlSerialName(
        value = "identification", namespace = "", prefix = ""
    )
    var identification: MXIdentification? = null,
    @XmlElement @XmlSerialName(
        value = "defaults", namespace = "", prefix = ""
    )
    var defaults: MXDefaults? = null,
    @XmlElement @XmlSerialName(
        value = "work", namespace = "", prefix = ""
    )
    var work: MXWork? = null,
    @XmlElement @XmlSerialName(
        value = "part", namespace = "", prefix = ""
    )
    var part: List<MXPart> = emptyList(),
    @XmlElement @XmlSerialName(
        value = "credit", namespace = "", prefix = ""
    )
    var credit: List<MXCredit> = emptyList(),
    @XmlSerialName(
        value = "version", namespace = "", prefix = ""
    )
    var version: String? = null,
    @XmlElement @XmlSerialName(
        value = "part-list", namespace = "", prefix = ""
    )
    var partList: MXPartList? = null,
)
