package unnamed

/**
 * Function0 shared by two lambdas of [SharedScreenModel]: [classId] selects the body to run.
 */
public class SharedScreenModelExternalSyntheticLambda4(public val model: SharedScreenModel, public val text: String, public val classId: Int) : Function0<Any?> {

    override fun invoke(): Any? {
        when (classId) {
            0 -> {
                // Playback finished: rewind and reset the repeat markers
                model.togglePlayPause()
                // Position and grid go back to 0 before stop(), so the next play starts from the
                // beginning.
                model._currentPos.value = 0.0f
                model.get_mediaPlayer()?.seekToGrid(0)
                model.get_mediaPlayer()?.stop()
                model._dcDone.value = false
                model._dsDone.value = false
                println("fin de lecture du Midi $text")
                // The monitor is synced last, so it sees the rewound position and the cleared
                // flags.
                model.get_mediaPlayer()?.syncNavigationMonitor(model)
                return Unit
            }
            else -> {
                // Every classId other than 0 takes this branch.
                model.toFavorite(text)
                return Unit
            }
        }
    }
}
