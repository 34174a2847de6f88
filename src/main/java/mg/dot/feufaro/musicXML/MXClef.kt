/*
 * Maps an XML clef element whose line and sign are read as child elements rather than attributes;
 * either stays null when missing.
 */
package mg.dot.feufaro.musicXML

import kotlinx.serialization.Serializable
import nl.adaptivity.xmlutil.serialization.XmlElement
import nl.adaptivity.xmlutil.serialization.XmlSerialName

@Serializable
@XmlSerialName("clef")
data class MXClef(
	@XmlElement(true)
	@XmlSerialName("line")
	var line: Int? = null,
	@XmlElement(true)
	@XmlSerialName("sign")
	var sign: String? = null,
)
