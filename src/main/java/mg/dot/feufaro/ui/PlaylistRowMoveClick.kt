/*
 * Wraps a move callback as a no-argument function bound to one song row and direction.
 */
package mg.dot.feufaro.ui

private class PlaylistRowMoveClick(private val onMove: (Long, Int) -> Unit, private val row: PlaylistRowUi, private val direction: Int) : Function0<Unit> {
    override operator fun invoke() = onMove((row as PlaylistSongRow).id, direction)
}
