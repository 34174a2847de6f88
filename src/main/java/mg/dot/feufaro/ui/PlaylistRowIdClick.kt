package mg.dot.feufaro.ui

/**
 * Binds a click to one row. A row that is neither a song nor an error row throws
 * ClassCastException.
 */
private class PlaylistRowIdClick(private val onClick: (Long) -> Unit, private val row: PlaylistRowUi) : Function0<Unit> {
    override operator fun invoke() {
        // Song rows and error rows each carry their own id
        val id = if (row is PlaylistSongRow) row.id else (row as PlaylistErrorRow).id
        onClick(id)
    }
}
