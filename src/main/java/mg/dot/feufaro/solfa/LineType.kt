package mg.dot.feufaro.solfa

/** The bracket that opens an underline under the notes: ( ) or [ ]. */
enum class LineType { ROUND, SQUARE }
