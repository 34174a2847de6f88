/*
 * One no-argument action with two uses: the list constructor edits a string list at index, and the
 * callback constructor passes index to onSelect.
 */
package mg.dot.feufaro

import androidx.compose.runtime.snapshots.SnapshotStateList

class TUODetailDialogRunnable private constructor(
    private val index: Int,
    private val target: Any,
    private val classId: Int,
) : Function0<Unit> {
    constructor(index: Int, list: SnapshotStateList<String>) : this(index, list, 0)

    constructor(index: Int, classId: Int, onSelect: (Int) -> Unit) : this(index, onSelect, classId)

    override fun invoke() {
        when (classId) {
            0 -> {
                // A negative index does nothing, 0 appends "_" at the end, and any other index
                // removes that element: on ["x","y"], 0 gives ["x","y","_"] and 1 gives ["x"].
                if (index >= 0) {
                    val list = target as SnapshotStateList<String>
                    if (index == 0) list.add("_") else list.removeAt(index)
                }
            }

            else -> {
                val onSelect = target as (Int) -> Unit
                onSelect(index)
            }
        }
    }
}
