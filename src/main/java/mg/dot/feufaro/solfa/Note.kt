/*
 * Renders a note with the markers around it: a "(" in marker moves to the front, and each ","
 * before or after the note gets a leading space.
 */
package mg.dot.feufaro.solfa

/**
 * <(><><,><)>
 * <(><,1><)>a
 * <(><4>
 */
class Note(val note: String) {
    var marker = arrayListOf<String>()
    var markerBefore: String = ""
    override fun toString(): String {
        val left = if (marker.contains("(")) "(" else ""
        val l = markerBefore.toCharArray().joinToString("") { asMarker(it.toString()) }
        // With marker ["(", ","] and note "d", this gives "(d ,".
        return "${left}$l$note${marker.joinToString("") { asMarker(it) }}"
    }

    companion object {
        fun asMarker(s: String): String {
            if (s == "(") return ""
            if (s == ",") return " ,"
            return s
        }
    }
}
