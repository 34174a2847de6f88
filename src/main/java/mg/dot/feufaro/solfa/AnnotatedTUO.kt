/*
 * Strips round and square brackets and '>' out of one voice's solfa string into finalText, and
 * records an UnderlineSpec for each bracketed span, with x at the first note or hold inside it and
 * y at the last kept character before the closing bracket. Bracket state lives in the shared
 * companion lists, so strings for one voice must be built in order for a span left open to
 * continue into the next. A voiceNumber of 0 or less leaves finalText empty.
 */
package mg.dot.feufaro.solfa

class AnnotatedTUO(originalString: String, val voiceNumber: Int) {
    companion object {
        /**
         * Open-bracket flags indexed by voiceNumber, shared by every instance and grown with false
         * on demand.
         */
        val inRoundParen = arrayListOf<Boolean>()
        val inSquareParen = arrayListOf<Boolean>()
    }

    var finalText = ""
    val underlineSpec = arrayListOf<UnderlineSpec>()

    init {
        if (voiceNumber > 0) {
            // Index in finalText of the last kept character; -1 before any.
            var offset = -1
            // A span still open from this voice's previous string starts a new spec at -1 here.
            if (inRoundParen.size > voiceNumber) {
                if (inRoundParen[voiceNumber]) {
                    underlineSpec.add(UnderlineSpec(-1, LineType.ROUND, false))
                }
            }
            if (inSquareParen.size > voiceNumber) {
                if (inSquareParen[voiceNumber]) {
                    underlineSpec.add(UnderlineSpec(-1, LineType.SQUARE, false))
                }
            }

            // Brackets and '>' are dropped and do not advance offset; for "(d r)m", 'd' sets x to
            // 0, ')' sets y to 2, and finalText is "d rm".
            for (c in originalString.toCharArray()) {
                when (c) {
                    '[' -> toggleInSquareParen(voiceNumber, true, offset)
                    ']' -> toggleInSquareParen(voiceNumber, false, offset)
                    '(' -> toggleInRoundParen(voiceNumber, true, offset)
                    ')' -> toggleInRoundParen(voiceNumber, false, offset)
                    '>' -> {}
                    else -> {
                        finalText += c
                        offset++
                        // The first note or hold after an opening bracket marks where the underline starts
                        if (listOf('d', 'r', 'm', 'f', 's', 'l', 't', '-', '\u2015').contains(c)) {
                            underlineSpec.lastOrNull()?.let {
                                if (!it.okX) {
                                    it.okX = true
                                    it.x = offset
                                }
                            }
                        }
                    }

                }
            }
        }
    }

    /**
     * An opening bracket is ignored while either kind is open for the voice, so spans never nest,
     * and a closing one acts only if this kind is open.
     */
    fun toggleInRoundParen(voiceNumber: Int, toggle: Boolean, offset: Int) {
        if (toggle) {
            if (inRoundParen.size > voiceNumber && inRoundParen[voiceNumber]) return
            if (inSquareParen.size > voiceNumber && inSquareParen[voiceNumber]) return
        }
        if (toggle || (inRoundParen.size > voiceNumber && inRoundParen[voiceNumber])) {
            while (inRoundParen.size <= voiceNumber) inRoundParen.add(false)
            val startNewChunk = toggle && !inRoundParen[voiceNumber]
            inRoundParen[voiceNumber] = toggle
            if (toggle) {
                underlineSpec.add(UnderlineSpec(offset, LineType.ROUND, startNewChunk))
            } else {
                // Closes the span whose spec was added last, which is this bracket's since spans
                // cannot nest.
                underlineSpec.lastOrNull()?.let { it.y = offset }
            }
        }
    }

    /**
     * Same rules as toggleInRoundParen, applied to square brackets.
     */
    fun toggleInSquareParen(voiceNumber: Int, toggle: Boolean, offset: Int) {
        if (toggle) {
            if (inRoundParen.size > voiceNumber && inRoundParen[voiceNumber]) return
            if (inSquareParen.size > voiceNumber && inSquareParen[voiceNumber]) return
        }
        if (toggle || (inSquareParen.size > voiceNumber && inSquareParen[voiceNumber])) {
            while (inSquareParen.size <= voiceNumber) inSquareParen.add(false)
            val startNewChunk = toggle && !inSquareParen[voiceNumber]
            inSquareParen[voiceNumber] = toggle
            if (toggle) {
                underlineSpec.add(UnderlineSpec(offset, LineType.SQUARE, startNewChunk))
            } else {
                underlineSpec.lastOrNull()?.let { it.y = offset }
            }
        }
    }
}
