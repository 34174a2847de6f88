/*
 * Bundles two callbacks behind one two-argument function, chosen by classId. Id 0 treats the
 * second argument as a file path, resets the shared model and then has the solfa model load that
 * file. Id 1 treats the first argument as the Compose composer and renders the source editor with
 * both models.
 */
package mg.dot.feufaro

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import mg.dot.feufaro.solfa.EditSourceCompose
import mg.dot.feufaro.viewmodel.SolfaScreenModel
import unnamed.SharedScreenModel

class ScreenSolfaContentLambda0 private constructor(
    private val classId: Int,
    private val sharedModel: SharedScreenModel,
    private val model: SolfaScreenModel,
) : Function2<Any?, Any?, Unit> {

    constructor(sharedModel: SharedScreenModel, model: SolfaScreenModel) : this(0, sharedModel, model)

    // Any third argument selects the source editor content.
    constructor(sharedModel: SharedScreenModel, model: SolfaScreenModel, marker: Int) : this(1, sharedModel, model)

    override operator fun invoke(p1: Any?, p2: Any?) {
        when (classId) {
            0 -> {
                val path = p2 as String
                println("2DeepLink: LaunchedEffect reçoit → $path")
                // The shared model is reset before the load, so the new file starts from cleared
                // shared state.
                sharedModel.reset()
                model.loadFromFile(path)
            }

            else -> {
                val composer = p1 as Composer
                // The second argument is only cast, so a non-Int value throws ClassCastException;
                // its value is never passed on.
                p2 as Int
                EditSourceCompose(sharedModel, model, composer, updateChangedFlags(1))
            }
        }
    }
}
