/*
 * Maps the articulations element of MusicXML to a data class through xmlutil serialization, so a
 * score can be decoded into objects and written back. Each articulation is an optional child
 * element that stays null when absent. Every field uses the MXAccent type except
 * other-articulation, which uses MXOtherArticulation. Hyphenated element names get an explicit
 * XmlSerialName.
 */
package mg.dot.feufaro.musicXML

import kotlinx.serialization.Serializable
import nl.adaptivity.xmlutil.serialization.XmlElement
import nl.adaptivity.xmlutil.serialization.XmlSerialName

/**
 * Every property defaults to null, so an articulations element may hold any subset of these
 * children, or none.
 */
@Serializable
@XmlSerialName("articulations", "", "")
data class MXArticulations (

    @XmlElement
    var accent: MXAccent? = null,

    @XmlElement
    @XmlSerialName("strong-accent", "", "")
    var strongAccent: MXAccent? = null,

    @XmlElement
    var staccato: MXAccent? = null,

    @XmlElement
    var tenuto: MXAccent? = null,

    @XmlElement
    @XmlSerialName("detached-legato", "", "")
    var detachedLegato: MXAccent? = null,

    @XmlElement
    var staccatissimo: MXAccent? = null,

    @XmlElement
    var spiccato: MXAccent? = null,

    @XmlElement
    var scoop: MXAccent? = null,

    @XmlElement
    var plop: MXAccent? = null,

    @XmlElement
    var doit: MXAccent? = null,

    @XmlElement
    var falloff: MXAccent? = null,

    @XmlElement
    @XmlSerialName("breath-mark", "", "")
    var breathMark: MXAccent? = null,

    @XmlElement
    var caesura: MXAccent? = null,

    @XmlElement
    var stress: MXAccent? = null,

    @XmlElement
    var unstress: MXAccent? = null,

    @XmlElement
    @XmlSerialName("soft-accent", "", "")
    var softAccent: MXAccent? = null,

    @XmlElement
    @XmlSerialName("other-articulation", "", "")
    var otherArticulation: MXOtherArticulation? = null,
)
