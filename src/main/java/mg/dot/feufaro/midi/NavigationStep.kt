package mg.dot.feufaro.midi

/**
 * Defaults describe a plain marker with no hold, hairpin or tempo change. alreadyDone and
 * faranyActive are the only mutable fields.
 */
data class NavigationStep(
    val marker: String,
    val gridIndex: Int,
    val targetGrid: Int = 0,
    val isHold: Boolean = false,
    var alreadyDone: Boolean = false,
    val beatInDC: Int = 1,
    val dynamic: Dynamic? = null,
    val hairPin: Char? = null,
    val hairPinEndGrid: Int = -1,
    val hairPinFromFactor: Float = 1.0f,
    val hairPinToFactor: Float = 1.0f,
    val isFarany: Boolean = false,
    var faranyActive: Boolean = false,
    val isTempoChange: Boolean = false,
    val tempoType: String = "",
    val endGridForTempo: Int = -1,
    val targetTempoMultiplier: Float = 0.6f,
    val newBpm: Float? = null,
    val linkedJumpGrid: Int = -1
)

/**
 * Orders the steps of one grid in the order NavigationMonitorCollector handles them: a tempo
 * change first, then hold, rit./rall., hairpin, dynamic, Farany, and the jumps last. Steps of
 * the same kind keep their list order.
 */
object StepOrderComparator : Comparator<NavigationStep> {
    private fun rank(step: NavigationStep): Int = when {
        step.newBpm != null -> 0
        step.isHold -> 1
        step.isTempoChange -> 2
        step.hairPin != null -> 3
        step.dynamic != null -> 4
        step.isFarany -> 5
        else -> 6
    }

    override fun compare(a: NavigationStep, b: NavigationStep): Int = rank(a).compareTo(rank(b))
}
