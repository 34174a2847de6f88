package mg.dot.feufaro.ui

import mg.dot.feufaro.viewmodel.SolfaScreenModel

private suspend fun launchFileSave(
    solfaScreenModel: SolfaScreenModel,
    saveLauncher: FileSaveLauncher,
    fileName: String
) {
    // Any exception from the folder lookup or the launcher is printed and swallowed; callers get
    // no signal.
    try {
        // Récupère le dossier public de l'app
        solfaScreenModel.fileRepository.getAppPublicFolder()
        // Lance le sélecteur d'enregistrement avec le nom du fichier
        saveLauncher.launcher.launch(fileName)
    } catch (e: Exception) {
        e.printStackTrace()
    }
}
