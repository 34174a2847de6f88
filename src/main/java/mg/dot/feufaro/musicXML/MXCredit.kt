/*
 * Maps an XML credit element: credit-type and credit-words are read as child elements, with
 * credit-words nested as an MXCreditWords object, while page is read as an attribute.
 */
package mg.dot.feufaro.musicXML

import kotlinx.serialization.Serializable
import nl.adaptivity.xmlutil.serialization.XmlElement
import nl.adaptivity.xmlutil.serialization.XmlSerialName

@Serializable
@XmlSerialName("credit", "", "")
data class MXCredit (
    @XmlElement()
    @XmlSerialName("credit-type", "", "")
    var creditType: String? = null,
    @XmlSerialName("page", "", "")
    var page:  Int? = null,
    @XmlElement()
    @XmlSerialName("credit-words", "", "")
    var creditWords: MXCreditWords? = null,
)
