/*
 * Builds an XML serializer and launches a background coroutine on the default dispatcher at
 * construction.
 */
package mg.dot.feufaro.musicXML

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.serialization.modules.EmptySerializersModule
import mg.dot.feufaro.AndroidFileRepository
import nl.adaptivity.xmlutil.serialization.XML

class MusicXML(fileRepository: AndroidFileRepository) {

    /**
     * No extra serializers are registered, and the empty configuration block keeps the library
     * defaults.
     */
    private val xml = XML(
        EmptySerializersModule(),
        {
        }
    )
    private var musicXMLFiles : MutableList<Any> = mutableListOf()
    init {
        CoroutineScope(Dispatchers.Default).launch {
        }
    }
}
