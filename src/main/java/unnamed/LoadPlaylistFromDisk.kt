/*
 * Reads a saved list of song paths from a JSON file in the app's public folder and publishes it to
 * the state flow that matches the name.
 */
package unnamed

internal suspend fun SharedScreenModel.loadPlaylistFromDisk(name: String) {
    try {
        val folder = fileRepository.getAppPublicFolder()
        val path = "$folder/$name.json"

        val content = fileRepository.readFileContent(path)

        if (content.isNotBlank()) {
            // The file is a flat {"name":["a","b"]} object; strip the JSON syntax by hand.
            val cleanPaths = content
                .replace("{\"$name\":", "")
                .replace("}", "")
                .replace("[", "")
                .replace("]", "")
                .replace("\"", "")
                .split(",")
                .map { it.trim() }
                .filter { it.isNotBlank() }

            // Only the names playlist and favoris update state; any other name is parsed and
            // logged but not stored.
            when (name) {
                "playlist" -> _playlistPaths.value = cleanPaths
                "favoris" -> _favoritePaths.value = cleanPaths
            }
            
            println("${name.replaceFirstChar { it.uppercase() }} chargée : ${cleanPaths.size} chants")
        }
    } catch (e: Exception) {
        // Read or parse failures are only logged, and the existing state stays unchanged.
        println("Erreur lors du chargement de la $name : ${e.message}")
    }
}
