package mg.dot.feufaro.ui

/** Kind of a search result: a song file, a playlist entry or a drawer entry. */
enum class SongType { SONGFILE, PLAYLIST, DRAWER }
