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
    val newBpm: Float? = null
)
