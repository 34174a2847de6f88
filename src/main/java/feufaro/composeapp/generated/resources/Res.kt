package feufaro.composeapp.generated.resources

import org.jetbrains.compose.resources.DrawableResource
import org.jetbrains.compose.resources.InternalResourceApi
import org.jetbrains.compose.resources.ResourceItem
import org.jetbrains.compose.resources.readResourceBytes

/**
 * Hand-written stand-in for what the Compose Multiplatform Gradle plugin generates: the files of
 * src/main/composeResources, shipped in the assets under this package's name.
 */
@OptIn(InternalResourceApi::class)
object Res {
    private const val DIR = "composeResources/feufaro.composeapp.generated.resources/"

    /** Reads a file of composeResources/files, e.g. "files/config.json". */
    suspend fun readBytes(path: String): ByteArray = readResourceBytes(DIR + path)

    /** The images of composeResources/drawable, as Res.drawable.<name> (below). */
    object drawable

    internal fun drawable(name: String) = DrawableResource("drawable:$name", setOf(ResourceItem(emptySet(), "${DIR}drawable/$name.png", -1, -1)))
}

val Res.drawable.icon: DrawableResource get() = Res.drawable("icon")
val Res.drawable.library_music_24px: DrawableResource get() = Res.drawable("library_music_24px")
val Res.drawable.play_arrow_20px: DrawableResource get() = Res.drawable("play_arrow_20px")
val Res.drawable.stop_20px: DrawableResource get() = Res.drawable("stop_20px")
val Res.drawable.ic_mixer_satb: DrawableResource get() = Res.drawable("ic_mixer_satb")
val Res.drawable.ic_organ: DrawableResource get() = Res.drawable("ic_organ")
