package mg.dot.feufaro.pdf

/** Paper sizes offered by the print settings; PrintSettings maps each to its PDRectangle. */
enum class PageSize(val label: String) {
    A4("A4"),
    A3("A3"),
    LETTER("Letter")
}
