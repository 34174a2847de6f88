/*
 * Holds a template string, its trailing separator and a list of PMarkers, with lookup of a marker
 * by code and concatenation of all codes.
 */
package mg.dot.feufaro.solfa

class PTemplate(
    val template: String,
    val separatorAfter: String,
    val markers: ArrayList<PMarkers>
) {

    fun hasMarker(s: String): Boolean {
        return markers.any { it.code == s }
    }

    /**
     * Concatène les codes des marqueurs, sans séparateur.
     */
    fun markerToString(): String {
        if (markers.isEmpty()) return ""
        return markers.joinToString(separator = "", transform = { it.code })
    }
}
