/*
 * Maps an XML staff-details element, keeping only its print-object attribute as raw text, which is
 * null if absent.
 */
package mg.dot.feufaro.musicXML

import kotlinx.serialization.Serializable
import nl.adaptivity.xmlutil.serialization.XmlSerialName

@Serializable
@XmlSerialName("staff-details")
data class MXStaffDetails(
    @XmlSerialName("print-object")
    var printObject: String? = null,
)
