/*
 * Writes each new string into the shared snapshot map under the fixed index, replacing any earlier
 * entry.
 */
package mg.dot.feufaro

import androidx.compose.runtime.snapshots.SnapshotStateMap

class TUODetailDialogTextSetter(
    private val values: SnapshotStateMap<Int, String>,
    private val index: Int
) : Function1<String, Unit> {
    override fun invoke(newValue: String) {
        values[this.index] = newValue
    }
}
