/*
 * Groups a list of markers under one display title.
 */
package mg.dot.feufaro.solfa

data class MarkerGroup(
    val title: String,
    val markers: List<Marker>
)
