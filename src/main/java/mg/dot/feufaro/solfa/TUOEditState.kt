package mg.dot.feufaro.solfa

/**
 * silentDuration is text with default "-1"; the notes, lyrics and separator fields each have an
 * original counterpart with the same default.
 */
data class TUOEditState(
    val tuoIndex            : Int,
    val notesByVoice        : Map<Int, String> = emptyMap(),
    val originalNotes       : Map<Int, String> = emptyMap(),
    val lyricsByStanza      : Map<Int, String> = mutableMapOf(), // syllabes concaténées par strophe
    val originalLyricsByStanza : Map<Int, String> = mutableMapOf(),
    val templateFragment    : String = "",
    val marker              : String = "",
    val silentDuration      : String = "-1",
    // separator entre les groupes de notes par voix
    val originalSep           : String = " ",
    val sep                 : String = " "
)
