package mg.dot.feufaro.ui

// Default content type of the list items: looks the item up, then reports no type
class PlaylistEditorItemKey (
    private val rawItems: List<String>,
) : ((Int) -> Any?) {
    override fun invoke(index:Int): Any? {
        // Throws IndexOutOfBoundsException for an index outside rawItems.
        rawItems[index]
        return null
    }
}
