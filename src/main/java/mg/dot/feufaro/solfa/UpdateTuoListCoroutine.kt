package mg.dot.feufaro.solfa

class UpdateTuoListCoroutine(
	private val solfa: Solfa,
	private val accumulator: MutableList<TimeUnitObject>,
) {

	fun run() {
		// Passes the accumulator list itself, with whatever it holds at call time.
		solfa.sharedScreenModel.updateFullTUOList(accumulator)
	}
}
