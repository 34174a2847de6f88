/*
 * Hands a TUO edit state to the solfa screen model to be saved.
 */
package mg.dot.feufaro

import mg.dot.feufaro.solfa.TUOEditState
import mg.dot.feufaro.viewmodel.SolfaScreenModel

fun launchTuoEditSave(model: SolfaScreenModel, state: TUOEditState) {
    model.saveTUOEdit(state)
}
