/*
 * Turns a compact line of duration codes into a rhythm string of separators and sub-beat marks.
 * Each code is expanded by parseUStage2, which picks text from the current position, while cursorX
 * counts that position in quarter-beats (four per beat). After each step, a ':' in the output is
 * swapped for the bar or accent separator that separatorAt derives from cursorX, measure and
 * measureOrigin. ${...} blocks pass through verbatim, and an m:N inside one changes the measure
 * from that point. parsed drives the run and ends with regex clean-ups; a second call on the same
 * instance continues from the left-over cursor and appends to the earlier output.
 */
package mg.dot.feufaro.solfa

class ParseULine(var line: String, var measure: Int) {
    companion object {
        /**
         * Indexed by cursorX % 4, each list gives what a code writes when it starts at that
         * quarter of the beat. A ':' marks where a beat boundary falls and is later replaced by
         * the real separator.
         */
        val mapXLate = mutableMapOf(
            '1' to listOf(",", ".", ",", ":"),
            '2' to listOf(".", ".-,", ":", ":-,"),
            '3' to listOf(".-,", ".-:", ":-,", ":-."),
            '4' to listOf(":", ".-:-,", ":-.", ":-.-,"),
            'y' to listOf(".,D:", ".-,:D,", ":,D.", ":-,.D,"),
            't' to listOf("DD", "DD", "DD", "DD"),
        )
    }

    var parsedString = ""
    /**
     * A 'z' set here lasts for every write of the code that follows it. Otherwise parseUStage2
     * writes 'D' before the first write of a code and '-' before its repeats.
     */
    var charX : Char = ' '
    var cursorX : Int = 0
    var inComment: Boolean = false
    var afterDollar: Boolean = false
    /**
     * Holds the cursorX of the last m:N change, so bars are counted from there.
     */
    var measureOrigin: Int = 0

    fun parseUStage2(c: Char) {
        // Example with measure 4, origin 0 and cursorX 4: code '4' picks ':', cursorX becomes 8,
        // which is beat 2, so ':' turns into '!' and "D!" is written.
        val xxx: Int = cursorX % 4
        var str: String = mapXLate[c]!![xxx]
        if (charX == 'z') {
            str = str.replace('-', charX)
        }
        if (c == 't') {
            cursorX += 4
            str = "\$TDD:"
        } else {
            // Digit codes advance cursorX by their own value, while 't' above always advances by a
            // full beat.
            cursorX += c.toString().toInt()
        }
        if (str.contains(':')) {
            val separatorAt = separatorAt(cursorX)
            if (separatorAt != ':') {
                str = str.replace(':', separatorAt)
            }
        }
        parsedString += ((if (charX in listOf('z', '-')) charX else 'D') + str)
        if (charX != 'z')
            charX = '-'
    }

    fun parsed(): String {
        var tmp = ""
        // The optional z prefix sets the starting cursor: digits 0, 4 and 8 directly, and letters
        // C, E, K and O as 12, 14, 20 and 24. The output then starts with the separator for that
        // position.
        val reZ = Regex("^z([048CEKO]):(.+)$")
        reZ.find(line)?.let {
            cursorX = when (it.groups[1]!!.value) {
                "C" -> 12
                "E" -> 14
                "K" -> 20
                "O" -> 24
                else -> it.groups[1]!!.value.toInt()
            }
            line = it.groups[2]!!.value
            parsedString = separatorAt(cursorX).toString()
        }
        val expanded = "\\\$\\{x([1-9]\\d*)\\}(.*?)\\\$\\{x0\\}".toRegex().replace(line) { match ->
            "D" + " ".repeat(match.groups[1]!!.value.toInt() - 8)
        }
        for (c in expanded.toCharArray()) {
            // Inside a ${...} block, every character is copied and also collected in tmp until
            // '}'. An m:N with N > 0 then sets measure and restarts bar counting at the current
            // cursor.
            if (inComment) {
                parsedString += c
                if (c == '}') {
                    inComment = false
                    "^m:(\\d+)(/.*)?".toRegex().find(tmp)?.let {
                        var mnum = it.groups[1]!!.value.toInt()
                        if (mnum > 0) {
                            measure = mnum
                            measureOrigin = cursorX
                        }
                    }
                    tmp = ""
                } else
                    tmp += c
                continue
            }
            // Only a '{' right after '$' opens a block; any other character is copied and the
            // dollar state ends.
            if (afterDollar) {
                if (c == '{')
                    inComment = true
                afterDollar = false
                parsedString += c
                continue
            }
            // Unless the previous character was 'z', each code starts with the 'D' prefix.
            if (charX != 'z')
                charX = 'D'
            when (c) {
                '-', 'z' -> charX = c
                '1' -> parseUStage2('1')
                '2' -> parseUStage2('2')
                '3' -> parseUStage2('3')
                't' -> parseUStage2('t')
                '4' -> parseUStage2('4')
                in "6".toCharArray() -> repeat(2) { parseUStage2('3') }
                '8' -> repeat(2) { parseUStage2('4') }
                '9' -> repeat(3) { parseUStage2('3') }
                'A' -> {
                    parseUStage2('4')
                    parseUStage2('4')
                    parseUStage2('2')
                }
                'B' -> {
                    parseUStage2('4')
                    parseUStage2('4')
                    parseUStage2('3')
                }
                'C' -> repeat(3) { parseUStage2('4') }
                'E' -> {
                    parseUStage2('4')
                    parseUStage2('4')
                    parseUStage2('4')
                    parseUStage2('2')
                }
                'G' -> repeat(4) { parseUStage2('4') }
                'K' -> repeat(5) { parseUStage2('4') }
                'O' -> repeat(6) { parseUStage2('4') }
                'S' -> repeat(7) { parseUStage2('4') }
                'W' -> repeat(8) { parseUStage2('4') }
                'y' -> {
                    // Splits into 2, 1 and 1 quarter-beats, with the middle quarter written with
                    // the z prefix.
                    parseUStage2('2')
                    charX = 'z'
                    parseUStage2('1')
                    charX = 'D'
                    parseUStage2('1')
                }
                '$' -> {
                    afterDollar = !afterDollar
                    parsedString += "$"
                }
                ')' -> parsedString += c
                '/' -> parsedString += c
                '(' -> parsedString += c
            }
            if (c != 'z')
                charX = '-'
        }

        // The clean-ups drop '.' or ',' marks and their joining '-' right before a separator
        // (keeping '.-' after 'D'). They also move ')' ahead of a separator that precedes '/',
        // remove separators touching '/', and drop a 'z' or '0' just before a separator; for
        // example, "D,:" becomes "D:".
        parsedString = parsedString
            .replace("-,-", "-")
            .replace("([:!|])-,-([:!|])".toRegex(), "$1-$2")
            .replace("([:!|])-\\.-([:!|])".toRegex(), "$1-$2")
            .replace(",-([:!|])".toRegex(), "$1")
            .replace("(?<!D)\\.-([:!|])".toRegex(), "$1")
            .replace("[\\.,]([:!|])".toRegex(), "$1")
            .replace("([:!|])\\)/".toRegex(), ")$1/")
            .replace("[:!|]/".toRegex(), "/")
            .replace("/[:!|]".toRegex(), "/")
            .replace("[z0]([:!|])".toRegex(), "$1")
        return parsedString
    }

    /**
     * Translates cursor position (x) into separator (:, ! or |)
     */
    fun separatorAt(x: Int): Char {
        // Integer division turns quarter-beats into beats, and measure must be nonzero because %
        // by zero throws. Example: measure 6, x 12 and origin 0 give beat 3, hence '!'.
        val beat = (((x-measureOrigin)/4)%measure)
        val sep = if (
            beat==2 && measure==4
            || beat==3 && listOf(6,9,12).contains(measure)
            || beat.let { it in listOf(6,9) && measure in listOf(9,12) }
            ) '!' else ':'
        // Beat 0 of every bar gives '|', whatever the accent test above chose.
        if (beat==0)
            return '|'
        return sep
    }
}
