/*
 * Handles a single tap on one grid cell. In edit mode it records the cell and tap offset and opens
 * the edit dialog. Otherwise it advances the A-B loop: IDLE and PLAYBACK_COMPLETED only seek to
 * the cell, while WAITING_FOR_A, ACTIVE and LOOP_ACTIVE set point A and move to WAITING_FOR_B.
 * WAITING_FOR_B sets point B and moves to LOOP_ACTIVE. The state is read from abModeState but
 * written to model._abModeState.
 */
package mg.dot.feufaro.solfa

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.geometry.Offset

import com.russhwolf.settings.Settings

import unnamed.SharedScreenModel

internal class OffsetTapHandler(
    private val globalIndex: Int,
    private val oneTUO: TimeUnitObject,
    private val settings: Settings,
    private val model: SharedScreenModel,
    private val editMode: State<Boolean>,
    private val selectedGridIndex: MutableState<Int?>,
    private val menuOffset: MutableState<Offset>,
    private val selectedTUO: MutableState<TimeUnitObject?>,
    private val selectedIndex: MutableState<Int?>,
    private val showEditDialog: MutableState<Boolean>,
    private val abModeState: MutableState<SharedScreenModel.ABModeState>,
) : (Offset) -> Unit {
    override operator fun invoke(
        offset: Offset,
    ) {
        if (editMode.value) {
            selectedGridIndex.value = globalIndex
            menuOffset.value = offset
            selectedTUO.value = oneTUO
            selectedIndex.value = globalIndex
            showEditDialog.value = true
        } else {
            // Snapping is on unless "smartBpoint" is stored as false.
            val isSmart = settings.getBoolean("smartBpoint", true)

            when (abModeState.value) {
                SharedScreenModel.ABModeState.IDLE -> {
                    model.get_mediaPlayer()?.seekToGrid(globalIndex)
                    model.updateActiveIndexByIndex(globalIndex)
                }

                SharedScreenModel.ABModeState.WAITING_FOR_B -> {
                    val mesureTxt = model._measure.value
                    // The measure numerator picks the group size: "6/8" gives 6, and text without
                    // a leading number falls back to 4.
                    val subInt = mesureTxt.substringBefore("/").toIntOrNull() ?: 4

                    var newGlobalIndexPb = globalIndex

                    if (isSmart) {
                        // Cells per group are 4 for numerators 2, 4, 8 and 10, 3 for 3, 6, 9 and
                        // 12, and 2 for any other, such as 5.
                        val gpm: Int =
                            when (subInt) {
                                2, 4, 8, 10 -> {
                                    4
                                }
                                3, 6, 9, 12 -> {
                                    3
                                }
                                else -> {
                                    2
                                }
                            }
                        // With gpm 4, index 5 has modInt 1 and modReverse 2, so B moves back to 3;
                        // index 6 has modInt 2 and modReverse 1, so B moves on to 7.
                        val modInt = globalIndex % gpm
                        val modReverse = gpm - 1 - modInt

                        // Snap point B to the nearer end of a beat group
                        if (modInt + 1 <= modReverse) {
                            // Index 0 gives -1 here, hence the clamp.
                            newGlobalIndexPb = globalIndex - (modInt) - 1
                            if (newGlobalIndexPb < 0) {
                                newGlobalIndexPb = 0
                            }

                        } else {
                            newGlobalIndexPb = globalIndex + (modReverse)
                        }
                    }

                    model.get_mediaPlayer()?.let { mediaPlayer ->
                        val resolution = mediaPlayer.resolution

                        // Point B is the last position of the chosen grid cell
                        val newPointBTick = (((newGlobalIndexPb + 1) * resolution) - 1.0).toLong()
                        // With a resolution of 480, index 3 gives 4 × 480 − 1 = 1919 ticks.
                        mediaPlayer.pointB = if (newPointBTick >= 0) newPointBTick else 0L

                        val sharedModel = mediaPlayer.sharedScreenModel
                        val a = sharedModel.loopingState.value.first
                        // The looping state holds grid indices, not ticks; a first value of -1
                        // means no A is set.
                        sharedModel.updateLoopingState(a, newGlobalIndexPb)

                        if (a != -1) {
                            // Has A, seek to A
                            mediaPlayer.seekToGrid(a)
                        }

                        // Only loop if b > a AND a != -1
                        if (mediaPlayer.pointB > mediaPlayer.pointA && mediaPlayer.pointA != -1L) {
                            mediaPlayer.isLoopingAB = true
                        }
                    }

                    // This line runs even when there is no media player, so the state still
                    // advances.
                    model._abModeState.value = SharedScreenModel.ABModeState.LOOP_ACTIVE
                }

                // A is set while waiting for it, or anew while the loop runs.
                SharedScreenModel.ABModeState.WAITING_FOR_A,
                SharedScreenModel.ABModeState.ACTIVE,
                SharedScreenModel.ABModeState.LOOP_ACTIVE -> {
                    val mesureTxt = model._measure.value
                    val subInt = mesureTxt.substringBefore("/").toIntOrNull() ?: 4

                    var newGlobalIndexPa = globalIndex

                    if (isSmart) {
                        // With gpm 3, index 7 snaps back to 6, and an index that already starts a
                        // group stays where it is.
                        val gpm: Int =
                            when (subInt) {
                                2, 4, 8, 10 -> {
                                    4
                                }
                                3, 6, 9, 12 -> {
                                    3
                                }
                                else -> {
                                    2
                                }
                            }
                        // Snap point A to the start of its beat group
                        newGlobalIndexPa = globalIndex - globalIndex % gpm
                    }

                    model.get_mediaPlayer()?.let { mediaPlayer ->
                        val resolution = mediaPlayer.resolution

                        // A is the first tick of its cell, so index 6 at resolution 480 gives
                        // 2880.
                        mediaPlayer.pointA = newGlobalIndexPa * resolution.toLong()
                        val sharedModel = mediaPlayer.sharedScreenModel
                        // B is kept, so the looping state holds the new A with the old B until B
                        // is tapped again.
                        sharedModel.updateLoopingState(newGlobalIndexPa, sharedModel.loopingState.value.second)
                    }

                    model._abModeState.value = SharedScreenModel.ABModeState.WAITING_FOR_B
                }

                // Seeks without touching the A-B state.
                SharedScreenModel.ABModeState.PLAYBACK_COMPLETED -> {

                    model.get_mediaPlayer()?.let { mediaPlayer ->
                        mediaPlayer.seekToGrid(globalIndex)
                    }

                    model.updateActiveIndexByIndex(globalIndex)
                }
            }
        }
    }
}
