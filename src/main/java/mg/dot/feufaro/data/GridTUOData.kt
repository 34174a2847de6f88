/*
 * Holds a stanza number, a measure name and a list of entries, compared by value on all three
 * fields.
 */
package mg.dot.feufaro.data

class GridTUOData(
    val stanza: Int,               // ID de stanza associé
    val measure: String,                 // Nom de la mesure
    val tuoList: List<Any>        // Liste des TUO correspondants
) {
    override fun toString(): String {
        return "GridTUOData(measure=$measure, tuoList=$tuoList, stanza=$stanza)"
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is GridTUOData) return false

        if (measure != other.measure) return false
        // List equality goes element by element, so each entry's own equals decides the match.
        if (tuoList != other.tuoList) return false
        if (stanza != other.stanza) return false

        return true
    }

    override fun hashCode(): Int {
        // Hashes the same three fields that equals checks, so equal instances always hash alike.
        var result = measure.hashCode()
        result = 31 * result + tuoList.hashCode()
        result = 31 * result + stanza.hashCode()
        return result
    }
}
