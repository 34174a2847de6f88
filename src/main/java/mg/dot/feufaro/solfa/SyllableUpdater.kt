/*
 * Rebuilds the synchronized syllable list for the current stanza, one string per time unit in
 * measure order.
 */
package mg.dot.feufaro.solfa

import unnamed.SharedScreenModel

internal class SyllableUpdater(
    private val model: SharedScreenModel,
    private val measures: List<List<TimeUnitObject>>,
) {
    suspend operator fun invoke() {
        val stanzaIndex = model.stanza.value
        // Strips runs of number-dot prefixes such as "1." or "2.3." from each syllable before the
        // parts are joined with spaces.
        val regex = Regex("(\\d+\\.)+")
        model._synchronizedSYllables.value = measures.flatten().map { it.getSingleSyllable(stanzaIndex).joinToString(" ", transform = { it.replace(regex, "") }) }
        model.synchronizedSyllables.value.size
    }
}
