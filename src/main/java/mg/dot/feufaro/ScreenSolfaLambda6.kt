/*
 * Moves through the playlist: id 0 takes the next item and any other id takes the previous one.
 * When that item has a non-blank path, the shared model is reset and the solfa model loads the
 * file.
 */
package mg.dot.feufaro

import mg.dot.feufaro.viewmodel.SolfaScreenModel
import unnamed.SharedScreenModel

class ScreenSolfaLambda6(
    private val model0: SharedScreenModel,
    private val model: SolfaScreenModel,
    private val classId: Int,
) : Function0<Unit> {

    override fun invoke() {
        when (classId) {
            0 -> {
                // A missing item, null path or blank path leaves both models untouched.
                model0.getPlaylistItemByOffset(+1)?.path?.takeIf { it.isNotBlank() }
                    ?.let { path ->
                        model0.reset()
                        model.loadFromFile(path)
                    }
                return Unit
            }

            else -> {
                model0.getPlaylistItemByOffset(-1)?.path?.takeIf { it.isNotBlank() }
                    ?.let { path ->
                        model0.reset()
                        model.loadFromFile(path)
                    }
                return Unit
            }
        }
    }
}
