/*
 * Clears the shared screen model's full TUO list by passing it an empty list.
 */
package mg.dot.feufaro.solfa

class ClearTuoListCoroutine(

	private val solfa: Solfa,
) {
	fun run() {
		solfa.sharedScreenModel.updateFullTUOList(listOf())
	}
}
