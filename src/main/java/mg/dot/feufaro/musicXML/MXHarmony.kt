/*
 * Maps a MusicXML harmony element with kotlinx.serialization and xmlutil: kind and root are child
 * elements, and the unmarked primitive properties become attributes.
 */
package mg.dot.feufaro.musicXML

import kotlinx.serialization.Serializable
import nl.adaptivity.xmlutil.serialization.XmlElement
import nl.adaptivity.xmlutil.serialization.XmlSerialName

/**
 * Every property is nullable with a null default, so a child or attribute missing from the XML
 * stays null instead of failing decoding.
 */
@Serializable
@XmlSerialName("harmony")
data class MXHarmony (
    @XmlElement(true)
    @XmlSerialName("kind")
    var kind : MXKind? = null,
    @XmlSerialName("relative-x")
    var relativeX : Int? = null,
    @XmlElement(true)
    @XmlSerialName("root")
    var root : MXHarmonyRoot? = null,
    @XmlSerialName("font-size")
    var fontSize : Double? = null,
    @XmlSerialName("default-y")
    var defaultY : Int? = null,
    @XmlSerialName("placement")
    var placement : String? = null

)
