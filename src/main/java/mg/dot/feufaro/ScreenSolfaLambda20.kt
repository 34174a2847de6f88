package mg.dot.feufaro

import unnamed.SharedScreenModel

/**
 * The type of value depends on classId: Float for 1 and 2, Boolean for 4 and above, unused for 0
 * and 3. A wrong type throws ClassCastException.
 */
internal class ScreenSolfaLambda20(private val model: SharedScreenModel, private val classId: Int) : Function1<Any, Unit> {
    override fun invoke(value: Any) {
        when (classId) {
            0 -> {
                model.toggleSourceMode()
            }
            1, 2 -> {
                // value est le nouveau niveau de volume
                val newVol = value as Float
                model._volumeLevel.value = newVol
                
                // Synchronisation avec le pilote
                model.get_mediaPlayer()?.let { player ->
                    player.currentGlobalVolume = newVol
                    // Scales and truncates, e.g. 0.755 gives 75, and results outside 0 to 100 are
                    // clamped.
                    val midiVolume = (newVol * 100).toInt().coerceIn(0, 100)
                    
                    // 1. On change le volume maître de la synthèse
                    player.midiDriver.setVolume(midiVolume)
                    
                    // 2. On réapplique l'état des voix
                    player.applyVoiceStates()
                }
            }
            3 -> {
                // Le morceau demandé est ignoré : un fichier fixe est chargé
                model.loadNewSong("whawyd3.mid")
            }
            4 -> if (model.isFullScreen.value != value as Boolean) model.toggleFullscreen()
            5 -> model.toggleEditorMode(value as Boolean)
            else -> model.harmonyView.value = value as Boolean
        }
    }
}
