package mg.dot.feufaro.pdf

/** Page orientation; LANDSCAPE swaps the paper's width and height (PrintSettings.pdRectangle). */
enum class PageOrientation(val label: String) {
    PORTRAIT("Portrait"),
    LANDSCAPE("Paysage")
}
