package feufaro.composeapp.generated.resources

import org.jetbrains.compose.resources.InternalResourceApi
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
}
