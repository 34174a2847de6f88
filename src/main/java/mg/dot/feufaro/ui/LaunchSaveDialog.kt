package mg.dot.feufaro.ui

import mg.dot.feufaro.viewmodel.SolfaScreenModel

private suspend fun launchSaveDialog(solfaScreenModel: SolfaScreenModel, saveLauncher: FileSaveLauncher, fileName: String) {
    try {
        // If fetching the public folder throws, the launcher is never started.
        val appFolder = solfaScreenModel.fileRepository.getAppPublicFolder()
        val appFolderPath = appFolder.absolutePath

        // Lancer le launcher
        saveLauncher.launcher.launch(fileName)

    } catch (e: Exception) {
        e.printStackTrace()
    }
}
