package mg.dot.feufaro.solfa

import java.util.ArrayList
import java.util.LinkedHashSet

object Solfa {
    @JvmField val REGEX_VOWELS_STAGE1: Regex
    @JvmField val REGEX_VOWELS_STAGE2: Regex
    @JvmField val REGEX_VOWELS_STAGE3: Regex

    @JvmField val REGEX_MALAGASY_MN: Regex
    @JvmField val REGEX_MALAGASY_MN_STAGE2: Regex

    @JvmField val REGEX_COMMENT: Regex

    @JvmStatic
    fun reconstructIt(encoded: String): String {
        // Duration of the note at pos in text, judged from its own token and the token before it
        fun getDurationAt(tokens: ArrayList<String>, consumed: LinkedHashSet<Pair<Int, Int>>, text: String, pos: Int, tIdx: Int): Int {
            val charAt = text[pos]; val clean = text.replace(Regex("\\$\\{.*?\\}|\\$."), "")

            if (tIdx > 0) {
                val prev = tokens[tIdx - 1]
                val pClean = prev.replace(Regex("\\$\\{.*?\\}|\\$."), "")
                // True when everything before pos in this token is punctuation, a marker symbol,
                // or a dash already merged into an earlier note.
                val consecutive = pos == 0 || text.substring(0, pos).all { tc -> tc in "., !:|(){}$" || (tIdx to text.indexOf(tc)) in consumed }

                // Scenario A: previous token ends on a held dot
                if ((pClean.endsWith("-.") || pClean == ".") && consecutive && (charAt == 'D' || charAt == 'z')) {
                    return 4
                }
                if (!clean.contains(".") && !clean.contains(",")) {
                    if (pClean.endsWith("./") || pClean.endsWith(".")) return 2
                    if (pClean.endsWith(",/") || pClean.endsWith(",")) return 1
                }
            }

            // Scenario B: note directly followed by a dot, with no later note or dash in the token
            if (charAt == 'D' || charAt == 'z') {
                val remaining = text.substring(pos + 1).replace(Regex("\\$\\{.*?\\}|\\$."), "")
                if (remaining.startsWith(".")) {
                    val after = remaining.substring(1)
                    val hasTerminator = after.any { it == 'D' || it == 'z' || it == '-' }
                    if (!hasTerminator) {
                        return 4
                    }
                }
            }

            // Scenario C: Musical Concatenation Rule
            // 1. Only if the user is actually using musical markers (., or ,)
            if ((clean.contains(".") || clean.contains(","))) {
                val parts = clean.split("."); var start = 0; var tokenIndex = 0
                // We use a cleaned version of 'before' to ensure symbols don't affect the index
                val before = text.substring(0, pos).replace(Regex("\\$\\{.*?\\}|\\$."), "")
                val currentIndexInCleanBefore = before.length
                // Finds which dot-separated part holds pos. For "D.D,D" with pos 2: parts are "D"
                // and "D,D", the clean prefix length 2 falls in part 1, which has a comma, so the
                // duration is 1.
                for (i in parts.indices) { if (currentIndexInCleanBefore >= start && currentIndexInCleanBefore < start + parts[i].length + 1) { tokenIndex = i; break }; start += parts[i].length + 1 }

                if (clean.contains(",") && parts[tokenIndex].contains(",")) return 1
                return 2
            }

            // Default: a full beat
            return 4
        }

        // Input starting with "T0:" is returned unchanged
        if (encoded.startsWith("T0:")) return encoded

        // Lazily takes everything up to the first "z<char>:" as the header. Without one, the
        // header falls back to "U0:z0:".
        val tags = "^(.*?z[048CEKO]:|.*?z.:)"
        val prefixMatch = Regex(tags).find(encoded)
        val prefix = prefixMatch?.value ?: "U0:z0:"
        // With no colon at all, indexOf gives -1, so the body is the whole input.
        val body = encoded.substring(prefixMatch?.value?.length ?: (encoded.indexOf(":") + 1))

        val tokens = ArrayList<String>()
        val currentToken = StringBuilder()
        var pIdx = 0
        // '/' ends a token and is kept in it; ':', '!' and '|' end a token and are dropped. A
        // closed "${...}" is copied whole so its contents never split tokens.
        while (pIdx < body.length) {
            if (body[pIdx] == '$' && pIdx + 1 < body.length && body[pIdx + 1] == '{') {
                val end = body.indexOf('}', pIdx)
                if (end != -1) {
                    currentToken.append(body.substring(pIdx, end + 1))
                    pIdx = end + 1
                    continue
                }
            }
            val c = body[pIdx]
            when (c) {
                '/' -> { currentToken.append(c); tokens.add(currentToken.toString()); currentToken.setLength(0) }
                ':', '!', '|' -> { if (currentToken.isNotEmpty()) { tokens.add(currentToken.toString()); currentToken.setLength(0) } }
                else -> currentToken.append(c)
            }
            pIdx++
        }
        if (currentToken.isNotEmpty()) tokens.add(currentToken.toString())

        val result = ArrayList<String>()
        val consumed = LinkedHashSet<Pair<Int, Int>>()
        val skippedTokens = mutableSetOf<Int>()
        var tIdx = 0
        while (tIdx < tokens.size) {
            if (tIdx in skippedTokens) { tIdx++; continue }
            val token = tokens[tIdx]
            val sb = StringBuilder()
            val nPre = StringBuilder()

            // EDGE CASE: Contextual z2
            if (tIdx > 0) {
                val prev = tokens[tIdx - 1]
                val pClean = prev.replace(Regex("\\$\\{.*?\\}|\\$."), "")
                val cClean = token.replace(Regex("\\$\\{.*?\\}|\\$."), "")
                if ((pClean.endsWith("-./") || pClean.endsWith("-.)/")) && cClean.contains(".") && cClean.startsWith("D")) {
                    // After a held "-./", a dotted token starting with D that has at least two D
                    // notes gets a "z2 " lead.
                    if (cClean.count { it == 'D' } >= 2) sb.append("z2 ")
                }
            }

            var tIIndex = 0
            while (tIIndex < token.length) {
                if (tIdx to tIIndex in consumed) { tIIndex++; continue }
                val char = token[tIIndex]

                // 1. Capture $ markers
                if (char == '$' && tIIndex + 1 < token.length && token[tIIndex + 1] == '{') {
                    val end = token.indexOf('}', tIIndex)
                    if (end != -1) { nPre.append(token.substring(tIIndex, end + 1)); tIIndex = end }
                } else if (char == '$' && tIIndex + 1 < token.length) {
                    nPre.append(char).append(token[tIIndex + 1]); tIIndex++
                }
                // 2. Keep brackets and bar marks
                else if (char == '(') nPre.append(char)
                else if (char == ')' || char == '/') sb.append(char)
                // 3. Note events
                else if (char == 'D' || char == 'z') {
                    var dur = getDurationAt(tokens, consumed, token, tIIndex, tIdx)
                    var cTIdx = tIdx
                    var cIdx = tIIndex + 1
                    var foundCb = false
                    var active = true
                    while (active) {
                        // The hold scan crosses token boundaries, so a dash at the start of a
                        // later token still lengthens this note.
                        if (cIdx >= tokens[cTIdx].length) { cTIdx++; cIdx = 0; if (cTIdx >= tokens.size) break }
                        val nc = tokens[cTIdx][cIdx]
                        // "${...}" is skipped up to its closing brace, any other "$" skips two
                        // characters, so markers never end or extend a note.
                        if (nc == '$') { val nEnd = tokens[cTIdx].indexOf('}', cIdx); cIdx = if (cIdx + 1 < tokens[cTIdx].length && tokens[cTIdx][cIdx + 1] == '{' && nEnd != -1) nEnd + 1 else cIdx + 2; continue }
                        when {
                            // Each merged dash is recorded in consumed so that the outer loop
                            // skips it and it is not emitted again.
                            nc == '-' -> { dur += getDurationAt(tokens, consumed, tokens[cTIdx], cIdx, cTIdx); consumed.add(cTIdx to cIdx); cIdx++ }
                            nc == '(' || nc == ')' -> { foundCb = true; cIdx++ }
                            (nc == 'z' && cTIdx == tIdx && char == 'D') || ("., !:|(){}".contains(nc) || nc == '$') -> {
                                // A rest after a D in the same token joins the D only when no
                                // bracket was crossed, the next token does not open with a dash,
                                // and the token uses both dots and commas.
                                if (nc == 'z' && cTIdx == tIdx && char == 'D') {
                                    val nextToken = tokens.getOrNull(tIdx + 1)?.replace(Regex("\\$\\{.*?\\}|\\$."), "")
                                    if (!foundCb && nextToken?.startsWith("-") != true && token.contains(".") && token.contains(",")) {
                                        dur += getDurationAt(tokens, consumed, token, cIdx, tIdx); consumed.add(cTIdx to cIdx); cIdx++
                                    } else active = false
                                } else cIdx++
                            }
                            else -> active = false
                        }
                    }

                    // A rest that ran to the end of its token absorbs following tokens made only
                    // of rests and punctuation. Those tokens go into skippedTokens and produce no
                    // output of their own.
                    if (char == 'z' && (cTIdx > tIdx || (cTIdx == tIdx && cIdx >= tokens[tIdx].length))) {
                        var jIdx = tIdx + 1
                        var cont = true
                        while (cont && jIdx < tokens.size) {
                            val nt = tokens[jIdx]
                            val ct = nt.replace(Regex("\\$\\{.*?\\}|\\$."), "").trim()
                            if (ct.isNotEmpty() && ct.all { it == 'z' || it in "., !:|()/{}" }) {
                                val zi = nt.indexOf('z')
                                if (zi != -1) { dur += getDurationAt(tokens, consumed, nt, zi, jIdx); skippedTokens.add(jIdx); jIdx++ } else cont = false
                            } else cont = false
                        }
                    }

                    // Rests carry a 'z' before their duration, and D notes emit only the duration.
                    val encoded = if (char == 'z') "z${encodeDuration(dur)}" else encodeDuration(dur)
                    sb.append(nPre.toString()).append(encoded)
                    nPre.setLength(0)
                }
                tIIndex++
            }
            // Markers or '(' not followed by any note are moved to the token's front.
            if (nPre.isNotEmpty()) sb.insert(0, nPre.toString())

            var reconstructed = sb.toString()
            val modRegex = Regex("(?:\\u0024T)?4(?:\\u0024T)?4(?:\\u0024T)?4(?:\\u0024T)?")
            // Merge three consecutive full beats
            if (modRegex.containsMatchIn(reconstructed)) reconstructed = modRegex.replace(reconstructed) { it.value.replace("4", "") + encodeDuration(12) }
            if (reconstructed.contains("31")) reconstructed = reconstructed.replace("31", "y")
            // An empty result is still kept for a token holding '/', so the bar break survives as
            // a space.
            if (reconstructed.isNotEmpty() || "/" in tokens[tIdx]) result.add(reconstructed)
            tIdx++
        }

        // Spaces are removed first. Then '/' becomes the separator space, while '/' inside
        // "${...}" is left alone.
        return (prefix + result.map {
            it.replace(" ", "")
        }.joinToString(""))
            .replace("2z11", "y")
            .replace("31", "y")
            .replace("3-", "y")
            .replace(Regex("\\$\\{.*?\\}|/")) { if (it.value == "/") " " else it.value }
            .replace(Regex("\\s+"), " ")
            .trim()
    }


    @JvmStatic
    fun revertMusicalInput(input: String): String {
        // "• ," must be removed before the lone "•", or its comma would remain.
        var l = input.replace("• ,", "").replace("•", "")
        l = l.replace("―", "-").replace("•", "")
        l = l.replace("³", "'''").replace("₃", ",,,").replace("²", "''").replace("₂", ",,")
        l = l.replace("¹", "'").replace("₁", ",")
        l = l.replace("di", "D").replace("ri", "R").replace("fi", "F").replace("si", "S").replace("ta", "T")
        return l
    }

    @JvmStatic
    fun smartELyrics(lyrics: String): String {
        // A backslash before a space cancels the syllable split. "\\ _" is restored before "_\\"
        // is stripped.
        var l = lyrics.replace(" ", " _").replace("\\ _", " ").replace("_\\", "").replace("_/", "/").replace("_0", "")
        return unpackLyrics(l)
    }

    @JvmStatic
    fun smartYLyrics(lyrics: String): String {
        val s = lyrics.let {
            // Comments are captured before the vowel rewrites. If the rewritten text has more
            // comment matches than the original, next() throws.
            val comments = REGEX_COMMENT.findAll(it).iterator()
            var l = it.replace(REGEX_VOWELS_STAGE1, "$0_")
            l = l.replace(REGEX_VOWELS_STAGE2, "$1_")
            l = l.replace(REGEX_VOWELS_STAGE3, "$1_")
            l = l.replace(" ", " _").replace("_\\ _", " ").replace("_\\", "").replace("_0", "")
            l = l.replace(REGEX_MALAGASY_MN, "$1$2_$3")
            l = l.replace(REGEX_MALAGASY_MN_STAGE2, "$1-_")
            // Moves the split after "n'" so that it stays with the preceding syllable.
            l = l.replace("_n'", "n'_")
            // Put the original comments back in place
            l.replace(REGEX_COMMENT) { comments.next().value }
        }
        return unpackLyrics(s)
    }
}
