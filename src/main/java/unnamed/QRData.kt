/*
 * Holds a nullable playlist name together with nullable raw text.
 */
package unnamed

data class QRData(val playlistName: String?, val rawText: String?)
