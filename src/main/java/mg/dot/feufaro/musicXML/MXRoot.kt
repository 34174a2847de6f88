/*
 * Maps an XML element named root, without namespace, whose optional score-partwise child element
 * becomes scorePartwise, left null when absent.
 */
package mg.dot.feufaro.musicXML

import kotlinx.serialization.Serializable
import nl.adaptivity.xmlutil.serialization.XmlElement
import nl.adaptivity.xmlutil.serialization.XmlSerialName

@Serializable
@XmlSerialName("root", "", "")
data class MXRoot (
    @XmlElement(true)
    @XmlSerialName("score-partwise", "", "")
    var scorePartwise: MXScorePartwise? = null,
)
