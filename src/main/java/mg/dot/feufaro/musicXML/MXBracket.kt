/*
 * Maps an XML bracket element: an optional number comes from an attribute, and the element's text
 * goes into type.
 */
package mg.dot.feufaro.musicXML

import kotlinx.serialization.Serializable
import nl.adaptivity.xmlutil.serialization.XmlSerialName
import nl.adaptivity.xmlutil.serialization.XmlValue

@Serializable
@XmlSerialName("bracket")
data class MXBracket(
	@XmlSerialName("number")
	var number: Int? = null,
	@XmlValue
	@XmlSerialName("content")
	var type: String = ""
)
