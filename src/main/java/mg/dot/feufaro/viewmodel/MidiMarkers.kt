package mg.dot.feufaro.viewmodel

/**
 * Plain data holder; gridIndex and noteBefore may be null.
 */
data class MidiMarkers(
    val timestamp: Long,
    val gridIndex: Int?,
    val template: String,
    val lastCallerMarker: Int,
    val marker: List<String>,
    val noteBefore: String?,
    val separat: String,
    val note: String,
    val column: Int = 0,
    val subIndex: Int = 0
)
