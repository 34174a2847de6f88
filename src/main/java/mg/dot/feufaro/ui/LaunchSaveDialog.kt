package mg.dot.feufaro.ui

import mg.dot.feufaro.viewmodel.SolfaScreenModel

private suspend fun launchSaveDialog(solfaScreenModel: SolfaScreenModel, saveLauncher: FileSaveLauncher, fileName: String) {
    try {
        // If fetching the public folder throws, the error is logged and the launcher still starts.
        try {
            solfaScreenModel.fileRepository.getAppPublicFolder()
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // Lancer le launcher
        saveLauncher.launcher.launch(fileName)

    } catch (e: Exception) {
        e.printStackTrace()
    }
}
