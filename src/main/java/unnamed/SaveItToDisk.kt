/*
 * Writes the list as a JSON object under the key favoris to favoris.json through the file
 * repository, then prints a success or error message.
 */
package unnamed

class SaveItToDisk(
    private val list: ArrayList<String>,
    private val model: SharedScreenModel
) {
    suspend operator fun invoke () {
        try {
            val text ="favoris"
            // An empty list would be joined as [""], so it is turned into []
            val jsonText =
                """{"favoris": ${list.joinToString(separator = "\",\"", prefix = "[\"", postfix = "\"]").replace("[\"\"]", "[]")}}"""
            // For ["a","b"], the text is {"favoris": ["a","b"]}, encoded as UTF-8.
            val basée = jsonText.toByteArray()
            model.fileRepository.saveLocalFile("$text.json", basée)
            // Capitalises the first letter, so the message reads "Favoris".
            val FirstLetterMaj = text[0].uppercaseChar() + text.substring(1)
            val message = "$FirstLetterMaj sauvegardée avec succès !"
            println(message)
        }catch (e :Exception){
            println("Erreur lors de la sauvegarde : ${e.message}")
        }
    }
}
