/*
 * Passes every argument unchanged and in the same order to PlaylistSongCard and adds no state or
 * logic, so its behaviour is exactly that of PlaylistSongCard.
 */
package mg.dot.feufaro.ui

import androidx.compose.runtime.Composable


@Composable
fun PlaylistSongCardRestart(
    row: PlaylistSongRow,
    selectedCount: Int,
    expandable: Boolean,
    expanded: Boolean,
    showVerses: Boolean,
    showRemove: Boolean,
    onClick: Function0<Unit>,
    onSelect: Function1<Int, Unit>,
    onVersesClick: Function0<Unit>,
    onRemove: Function0<Unit>,
    onAction: Function0<Unit>,
    onHide: Function0<Unit>
) {
	PlaylistSongCard(
		row,
		selectedCount,
		expandable,
		expanded,
		showVerses,
		showRemove,
		onClick,
		onSelect,
		onVersesClick,
		onRemove,
		onAction,
		onHide
	)
}
