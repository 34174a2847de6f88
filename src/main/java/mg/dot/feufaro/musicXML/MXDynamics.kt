package mg.dot.feufaro.musicXML

import kotlinx.serialization.Serializable
import nl.adaptivity.xmlutil.serialization.XmlElement
import nl.adaptivity.xmlutil.serialization.XmlSerialName

/**
 * The dynamics type represents a musical dynamic marking such as <f> or <mp>.
 */
@Serializable
@XmlSerialName("dynamics", "", "")
data class MXDynamics(
    @XmlElement var p: String? = null,
    @XmlElement var pp: String? = null,
    @XmlElement var ppp: String? = null,
    @XmlElement var pppp: String? = null,
    @XmlElement var ppppp: String? = null,
    @XmlElement var pppppp: String? = null,
    @XmlElement var f: String? = null,
    @XmlElement var ff: String? = null,
    @XmlElement var fff: String? = null,
    @XmlElement var ffff: String? = null,
    @XmlElement var fffff: String? = null,
    @XmlElement var ffffff: String? = null,
    @XmlElement var mp: String? = null,
    @XmlElement var mf: String? = null,
    @XmlElement var sf: String? = null,
    @XmlElement var sfp: String? = null,
    @XmlElement var sfpp: String? = null,
    @XmlElement var fp: String? = null,
    @XmlElement var rf: String? = null,
    @XmlElement var rfz: String? = null,
    @XmlElement var sfz: String? = null,
    @XmlElement var sffz: String? = null,
    @XmlElement var fz: String? = null,
    @XmlElement var n: String? = null,
    @XmlElement var sfzp: String? = null
)
