package mg.dot.feufaro.solfa

class AddUnitObjectAction(
	private val accumulator: MutableList<TimeUnitObject>,
	private val unitObject: TimeUnitObject
) {

	fun run(): Boolean {
		// Duplicates are appended too; the result is whatever the list's add returns.
		return accumulator.add(unitObject)
	}
}
