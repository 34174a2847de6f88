/*
 * Maps a drawer position number to one action on the shared screen model, run when the object is
 * invoked as a function. Several positions trigger the same call, and any number not listed falls
 * through to opening create mode from the drawer. Position 22 is the only one with several steps:
 * it steps the A-B loop state through its cycle, pausing playback first.
 */
package mg.dot.feufaro.ui

import mg.dot.feufaro.solfa.TUOEditState

import unnamed.SharedScreenModel

class DrawerActions(
    private val model: SharedScreenModel,
    private val pos: Int
) : () -> Unit {
    override fun invoke() {
        when (pos) {
            0 -> model.toggleCreateMode(isDrawer = false)
            1 -> model.toggleSourceMode()
            2 -> model.toggleSourceMode()
            // Positions 3 and 4 open the same editor and differ only in the currentTUO string
            // passed, "+" or "-".
            3 -> model.openTUOEditor(TUOEditState(9999, currentTUO = "+"))
            4 -> model.openTUOEditor(TUOEditState(9999, currentTUO = "-"))
            5 -> model.togglePlayPause()
            6 -> model.setMidiCtrl(isCtrl = false)
            7 -> model.togglePlayPause()
            8 -> model.setMidiCtrl(isCtrl = false)
            9 -> model.showSearchMenu(isDrawer = false)
            10 -> model.setMidiCtrl(isCtrl = false)
            11 -> {
                model.toggleQRCodeVisibility()
                model.hideQRCode()
            }

            12 -> model.toggleCreateMode(isDrawer = false)
            13 -> model.toggleEditorMode(isDrawer = false)
            // Positions 14/15 and 18/19 move the grid count one step down or up by writing the
            // model's state value directly.
            14 -> model._gridCount.value -= 1
            15 -> model._gridCount.value += 1
            16 -> model.setExpandedFAB(false)
            17 -> model.toggleEditorMode(isDrawer = false)
            18 -> model._gridCount.value -= 1
            19 -> model._gridCount.value += 1
            20 -> model.hideQRCode()
            21 -> model.hideQRCode()
            22 -> {
                // Playback is paused before the A-B state changes, so choosing any A-B step never
                // leaves audio running.
                if (model._isPlay.value) {
                    model.togglePlayPause()
                }
                // Cycle: IDLE goes to WAITING_FOR_A; either waiting state cancels back to IDLE;
                // ACTIVE clears the loop and returns to IDLE.
                model._abModeState.value = when (model._abModeState.value) {
                    SharedScreenModel.ABModeState.IDLE -> SharedScreenModel.ABModeState.WAITING_FOR_A
                    SharedScreenModel.ABModeState.WAITING_FOR_A,
                    SharedScreenModel.ABModeState.WAITING_FOR_B -> SharedScreenModel.ABModeState.IDLE
                    SharedScreenModel.ABModeState.ACTIVE -> {
                        // Leaving an active A-B loop clears the loop points on the player
                        model.get_mediaPlayer()?.apply {
                            isLoopingAB = false
                            pointA = -1L
                            pointB = -1L
                            sharedScreenModel.updateLoopingState(-1, -1)
                        }
                        SharedScreenModel.ABModeState.IDLE
                    }
                }
            }

            23 -> model.toggleQRCodeVisibility()
            24 -> model.toggleQRCodeVisibility()
            // Flips the playlist section between expanded and collapsed.
            25 -> model.playlistSectionExpanded.value = !model.playlistSectionExpanded.value
            else -> model.toggleCreateMode(isDrawer = true)
        }
    }

}
