package mg.dot.feufaro.viewmodel

/**
 * Every field is required except language, which may be null.
 */
data class PartitionMetadata(
    val title: String,
    val author: String,
    val composer: String,
    val rhythm: String,
    val measure: String,
    val url: String,
    val key: String,
    val language: String?
)
