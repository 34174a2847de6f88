/*
 * Private same-file twin: forwards the path unchanged to loadExternalFile.
 */
package mg.dot.feufaro.ui

import mg.dot.feufaro.viewmodel.SolfaScreenModel

private fun loadSolfaFileDirect(solfaScreenModel: SolfaScreenModel, originalPath: String) {
    solfaScreenModel.loadExternalFile(originalPath)
}
