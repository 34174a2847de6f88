/*
 * Acts as a zero-argument function whose result is chosen by the classId given at construction:
 * each call runs the single when branch for that number and either returns a new object or throws.
 * Ids 0 to 2 give a fresh Int state, an IllegalStateException or null; 3 to 15 build drawable and
 * font resource handles from fixed paths; 16 throws; the rest return serial descriptors for JSON
 * element types and app data classes. Nothing is cached, so a caller that needs one shared
 * instance must keep the result itself.
 */
package mg.dot.feufaro

import androidx.compose.runtime.mutableStateOf
import kotlinx.serialization.SerializationException
import kotlinx.serialization.json.JsonArraySerializer
import kotlinx.serialization.json.JsonLiteralSerializer
import kotlinx.serialization.json.JsonNullSerializer
import kotlinx.serialization.json.JsonObjectSerializer
import kotlinx.serialization.json.JsonPrimitiveSerializer
import mg.dot.feufaro.config.DisplayConfig
import mg.dot.feufaro.data.FeuIndex
import mg.dot.feufaro.data.PlaylistSongEntry
import mg.dot.feufaro.data.PlaylistsFile
import mg.dot.feufaro.musicXML.MXAppearance
import org.jetbrains.compose.resources.DrawableResource
import org.jetbrains.compose.resources.FontResource
import org.jetbrains.compose.resources.ResourceItem

public class ScreenSolfaExternalSyntheticLambda0(

    private val classId: Int,
) : () -> Any? {
    /**
     * Ids 0 to 28 each have their own branch; any other value, negative or above 28, falls into
     * the last branch, so an unknown id never fails here but returns the second MXAppearance
     * descriptor.
     */
    override fun invoke(): Any? {
        when (classId) {
            0 -> {
                // A new state starting at 0 is created on every call; in a composition it only
                // keeps its value across recompositions if the caller remembers it.
                return mutableStateOf(value = 0)
            }
            1 -> {
                // error() throws IllegalStateException with this message, so id 1 never returns a
                // value.
                error(message = "CompositionLocal LocalLifecycleOwner not present")
            }
            2 -> {
                // LocalViewModelStoreOwner has no owner by default
                return null
            }
            3 -> {
                // Each call builds a new handle whose single item names the file by its path under
                // composeResources; ids 3 to 9 all follow this pattern with a different path.
                var it: DrawableResource = DrawableResource(id = "drawable:compose_multiplatform", items = setOf<ResourceItem>(ResourceItem(path = "composeResources/feufaro.composeapp.generated.resources/drawable/compose-multiplatform.xml")))
                return it
            }
            4 -> {
                var it: DrawableResource = DrawableResource(id = "drawable:ic_metronome", items = setOf<ResourceItem>(ResourceItem(path = "composeResources/feufaro.composeapp.generated.resources/drawable/ic_metronome.xml")))
                return it
            }
            5 -> {
                var it: DrawableResource = DrawableResource(id = "drawable:ic_mixer_satb", items = setOf<ResourceItem>(ResourceItem(path = "composeResources/feufaro.composeapp.generated.resources/drawable/ic_mixer_satb.xml")))
                return it
            }
            6 -> {
                var it: DrawableResource = DrawableResource(id = "drawable:ic_organ", items = setOf<ResourceItem>(ResourceItem(path = "composeResources/feufaro.composeapp.generated.resources/drawable/ic_organ.xml")))
                return it
            }
            7 -> {
                var it: DrawableResource = DrawableResource(id = "drawable:icon", items = setOf<ResourceItem>(ResourceItem(path = "composeResources/feufaro.composeapp.generated.resources/drawable/icon.png")))
                return it
            }
            8 -> {
                var it: DrawableResource = DrawableResource(id = "drawable:mixer_bg", items = setOf<ResourceItem>(ResourceItem(path = "composeResources/feufaro.composeapp.generated.resources/drawable/mixer_bg.png")))
                return it
            }
            9 -> {
                var it: DrawableResource = DrawableResource(id = "drawable:mixer_fader", items = setOf<ResourceItem>(ResourceItem(path = "composeResources/feufaro.composeapp.generated.resources/drawable/mixer_fader.png")))
                return it
            }
            10 -> {
                var it: FontResource = FontResource(id = "font:Emmentaler", items = setOf<ResourceItem>(ResourceItem(path = "composeResources/feufaro.composeapp.generated.resources/font/Emmentaler.ttf")))
                return it
            }
            11 -> {
                var it: FontResource = FontResource(id = "font:LinLibertine_R", items = setOf<ResourceItem>(ResourceItem(path = "composeResources/feufaro.composeapp.generated.resources/font/LinLibertine_R.ttf")))
                return it
            }
            12 -> {
                // The id spells the name with underscores while the file name uses hyphens, so the
                // id cannot be derived from the file name; the same holds for PTSerif_Regular.
                var it: FontResource = FontResource(id = "font:Lucida_Sans_Unicode", items = setOf<ResourceItem>(ResourceItem(path = "composeResources/feufaro.composeapp.generated.resources/font/Lucida-Sans-Unicode.ttf")))
                return it
            }
            13 -> {
                var it: FontResource = FontResource(id = "font:PTSerif_Bold", items = setOf<ResourceItem>(ResourceItem(path = "composeResources/feufaro.composeapp.generated.resources/font/PTSerif_Bold.ttf")))
                return it
            }
            14 -> {
                var it: FontResource = FontResource(id = "font:PTSerif_Regular", items = setOf<ResourceItem>(ResourceItem(path = "composeResources/feufaro.composeapp.generated.resources/font/PTSerif-Regular.ttf")))
                return it
            }
            15 -> {
                var it: FontResource = FontResource(id = "font:PT_Serif_Bold_Italic", items = setOf<ResourceItem>(ResourceItem(path = "composeResources/feufaro.composeapp.generated.resources/font/PT_Serif_Bold_Italic.ttf")))
                return it
            }
            16 -> {
                // Id 16 always ends in this SerializationException instead of a result.
                throw SerializationException("It is not possible to retrieve an array serializer using KClass alone, use KType instead or ArraySerializer factory")
            }
            17 -> {
                // Ids 17 to 21 return the descriptors of the JSON element serializers in the order
                // primitive, null, literal, object, array.
                return JsonPrimitiveSerializer.descriptor
            }
            18 -> {
                return JsonNullSerializer.descriptor
            }
            19 -> {
                return JsonLiteralSerializer.descriptor
            }
            20 -> {
                return JsonObjectSerializer.descriptor
            }
            21 -> {
                return JsonArraySerializer.descriptor
            }
            22 -> {
                // The unqualified AppConfigJson resolves to the type in this package, which is a
                // different type from the config package's AppConfigJson used by id 23.
                return AppConfigJson.createDescriptor()
            }
            23 -> {
                return mg.dot.feufaro.config.AppConfigJson.createDescriptor()
            }
            24 -> {
                return DisplayConfig.createDescriptor()
            }
            25 -> {
                return FeuIndex.createDescriptor()
            }
            26 -> {
                return PlaylistSongEntry.createDescriptor()
            }
            27 -> {
                return PlaylistsFile.createDescriptor()
            }
            28 -> {
                // MXAppearance supplies two descriptors: id 28 takes the first and every unmatched
                // id the second.
                return MXAppearance.createFirstDescriptor()
            }
            else -> {
                return MXAppearance.createSecondDescriptor()
            }
        }
    }
}
