package mg.dot.feufaro.solfa

/** What the long-press menu of a grid cell offers (TimeUnitObjectMergedLambda acts on it). */
enum class ContextAction { INFO, EDITER, AB }
