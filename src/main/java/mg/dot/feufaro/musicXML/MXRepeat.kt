/*
 * Maps a namespace-free repeat element through xmlutil, with each field read as an optional string
 * attribute that stays null when absent.
 */
package mg.dot.feufaro.musicXML

import kotlinx.serialization.Serializable
import nl.adaptivity.xmlutil.serialization.XmlSerialName

@Serializable
@XmlSerialName(value = "repeat", namespace = "", prefix = "")
data class MXRepeat(
    var direction: String? = null,
    @XmlSerialName(value = "after-jump", namespace = "", prefix = "")
    var afterJump: String? = null,
    var times: String? = null,
    var winged: String? = null,
)
