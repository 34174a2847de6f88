/*
 * Holds one playlist song row's title, subtitle, first and last flags, song set and click
 * callback. When invoked, it draws that row through DrawerPlaylistSongRow with changed flags
 * computed from 1.
 */
package mg.dot.feufaro.ui

import androidx.compose.runtime.AnchoredGroupPath
import androidx.compose.runtime.Composer

class DrawerPlaylistSongRowLambda(
    private val title: String,
    private val subtitle: String,
    private val isFirst: Boolean,
    private val isLast: Boolean,
    private val songs: Set<*>,
    private val onClick: () -> Unit,
    changed: Int
) : (Composer, Int) -> Unit {
    override fun invoke(composer: Composer, force: Int) = DrawerPlaylistSongRow(title, subtitle, isFirst, isLast, songs, onClick, composer, AnchoredGroupPath.updateChangedFlags(1))
}
