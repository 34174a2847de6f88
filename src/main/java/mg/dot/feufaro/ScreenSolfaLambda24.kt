/*
 * Builds a no-argument callback for stanza controls, with two constructors that pack different
 * inputs into the same three fields. The first sets kind 0: it selects stanza index on the shared
 * model, then launches a coroutine that scrolls back to the top. The second takes kind from its
 * caller. In reel mode, kind 1 spreads the Dynamic entries' savedFactor values away from entry
 * index, and any other kind pulls them toward it.
 */
package mg.dot.feufaro

import androidx.compose.foundation.ScrollState
import androidx.compose.runtime.MutableState
import kotlin.enums.EnumEntries
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import mg.dot.feufaro.midi.Dynamic
import unnamed.SharedScreenModel

class ScreenSolfaLambda24 private constructor(
	private val kind: Int,
	private val modelOrDynamics: Any,
	private val index: Int,
	private val scopeOrReelMode: Any,
	private val scrollOrPresets: Any,
) : () -> Unit {
	constructor(
		sharedModel: SharedScreenModel,
		index: Int,
		scope: CoroutineScope,
		scrollState: ScrollState,
	) : this(0, sharedModel, index, scope, scrollState)

	constructor(
		dynamics: EnumEntries<Dynamic>,
		isCurrentStanzaReelMode: MutableState<Boolean>,
		index: Int,
		stanzaPresets: MutableState<Int>,
		kind: Int,
	) : this(kind, dynamics, index, isCurrentStanzaReelMode, stanzaPresets)

	override fun invoke() {
		when (kind) {
			0 -> {
				(modelOrDynamics as SharedScreenModel).setStanza(index)
				val scrollState = scrollOrPresets as ScrollState
				(scopeOrReelMode as CoroutineScope).launch {
					scrollState.animateScrollTo(0)
				}
			}
			1 -> {
				@Suppress("UNCHECKED_CAST")
				val isCurrentStanzaReelMode = scopeOrReelMode as MutableState<Boolean>
				// Outside reel mode the click does nothing. Example with index 1 and factors 0.5,
				// 1.0, 1.5: the result is 0.49, 1.0, 1.51, and the entry at index stays unchanged.
				if (isCurrentStanzaReelMode.value) {
					@Suppress("UNCHECKED_CAST")
					val dynamics = modelOrDynamics as EnumEntries<Dynamic>
					@Suppress("UNCHECKED_CAST")
					val stanzaPresets = scrollOrPresets as MutableState<Int>
					// Applied only if every factor stays in range and they still rise strictly
					dynamics.mapIndexed { i, it ->
						(i - index) * 0.01f + it.savedFactor
					}.takeIf { factors ->
						factors.all {
							it in 0.1f..2.5f
						}.let { inRange ->
							factors.zipWithNext().all { (first, second) ->
								first < second
							}.let { isAscending ->
								inRange && isAscending
							}
						}
					}?.let { validFactors ->
						dynamics.forEachIndexed { i, dynamic ->
							dynamic.savedFactor = validFactors[i].coerceIn(0.1f, 2.5f)
						}
						// savedFactor is held on the shared enum entries, so bumping this counter
						// is how the change reaches readers of stanzaPresets.
						stanzaPresets.value += 1
					}
				}
			}
			else -> {
				@Suppress("UNCHECKED_CAST")
				val isCurrentStanzaReelMode = scopeOrReelMode as MutableState<Boolean>
				// Same checks with the step negated, so 0.5, 1.0, 1.5 at index 1 become 0.51, 1.0,
				// 1.49. A neighbouring pair 0.01 or less apart would stop rising, so nothing is
				// written.
				if (isCurrentStanzaReelMode.value) {
					@Suppress("UNCHECKED_CAST")
					val dynamics = modelOrDynamics as EnumEntries<Dynamic>
					@Suppress("UNCHECKED_CAST")
					val stanzaPresets = scrollOrPresets as MutableState<Int>
					// Applied only if every factor stays in range and they still rise strictly
					dynamics.mapIndexed { i, it ->
						(i - index) * -0.01f + it.savedFactor
					}.takeIf { factors ->
						factors.all {
							it in 0.1f..2.5f
						}.let { inRange ->
							factors.zipWithNext().all { (first, second) ->
								first < second
							}.let { isAscending ->
								inRange && isAscending
							}
						}
					}?.let { validFactors ->
						dynamics.forEachIndexed { i, dynamic ->
							dynamic.savedFactor = validFactors[i].coerceIn(0.1f, 2.5f)
						}
						stanzaPresets.value += 1
					}
				}
			}
		}
	}
}
