/*
 * Passes the path unchanged to the screen model's external-file loader.
 */
package mg.dot.feufaro.ui

import mg.dot.feufaro.viewmodel.SolfaScreenModel

internal fun loadSolfaFile(solfaScreenModel: SolfaScreenModel, originalPath: String) {
    solfaScreenModel.loadExternalFile(originalPath)
}
