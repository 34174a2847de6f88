/*
 * Pairs a playlist's name with whether the added item was already there.
 */
package unnamed

data class AddToPlaylistResult(val playlistName: String, val alreadyPresent: Boolean)
