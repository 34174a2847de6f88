/*
 * Runs one of many unrelated one-argument bodies, chosen by the integer id, each casting the
 * captured value and the argument to the types it expects. The bodies cover collection and map
 * string formatting, kotlinx.serialization descriptor building, Koin startup, Android system bar
 * control, Compose state updates, barcode result forwarding, XML namespace lookups, and parsing
 * vector XML bytes into a cached ImageVector. No state is kept besides the captured value, and
 * there is no required call order: each invoke is independent.
 */
package unnamed

import android.content.Context
import android.content.res.Configuration
import android.os.Build
import android.view.WindowManager
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableIntState
import androidx.compose.ui.focus.FocusState
import androidx.compose.ui.graphics.GraphicsLayerScope
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.IntSize
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import com.google.android.gms.internal.mlkit_vision_common.zzkt
import com.google.android.gms.tasks.zzr
import com.google.android.gms.tasks.zzs
import com.google.mlkit.vision.barcode.common.Barcode
import java.io.ByteArrayInputStream
import javax.xml.parsers.DocumentBuilderFactory
import kotlin.jvm.internal.Ref
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.PolymorphicSerializer
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.ClassSerialDescriptorBuilder
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.SerialKind
import kotlinx.serialization.descriptors.buildSerialDescriptor
import kotlinx.serialization.internal.TripleSerializer
import mg.dot.feufaro.AndroidApp
import mg.dot.feufaro.DisplayConfigManager
import mg.dot.feufaro.MainActivity
import mg.dot.feufaro.di.androidModule
import mg.dot.feufaro.di.commonModule
import mg.dot.feufaro.di.platformModule
import mg.dot.feufaro.solfa.Transpose
import mg.dot.feufaro.ui.QRScannerActivityExternalSyntheticLambda4
import nl.adaptivity.xmlutil.SimpleNamespaceContext
import nl.adaptivity.xmlutil.core.impl.NamespaceHolder
import nl.adaptivity.xmlutil.util.impl.FragmentNamespaceContext
import org.jetbrains.compose.resources.ImageCache
import org.jetbrains.compose.resources.vector.parseDp
import org.jetbrains.compose.resources.vector.xmldom.ElementImpl
import org.koin.android.ext.koin.`$r8$lambda$dEnuCdqJcG2W6rkLeq9dCOaGLBs`
import org.koin.android.ext.koin.androidContext
import org.koin.android.ext.koin.androidLogger
import org.koin.core.KoinApplication
import org.koin.core.logger.Level
import org.koin.core.module.Module
import org.xml.sax.InputSource

/**
 * Function1 shared by several lambdas: [classId] selects the body to run and
 * [captured] holds the value that body captured.
 */
@OptIn(InternalSerializationApi::class)
public class SharedScreenModelExternalSyntheticLambda3(public val classId: Int, public val captured: Any?) : Function1<Any?, Any?> {

    /**
     * Both arg and captured are cast without checks, so pairing an id with the wrong argument or
     * captured type throws ClassCastException; ids outside 0 to 22 fall to the last branch, which
     * treats captured as a Context and arg as a Koin Module.
     */
    override fun invoke(arg: Any?): Any? {
        return when (classId) {
            0 -> {
                // Removes every match of the captured pattern, then trims whitespace; for example,
                // with pattern [0-9], " do1 " becomes " do " and then "do".
                val syllable = arg as String
                (captured as Regex).replace(syllable, "").trim()
            }
            // Formats one element of a collection's text form; an element that is the collection
            // itself prints as a placeholder, so building the text does not recurse without end.
            1 -> if (arg === (captured as AbstractCollection<*>)) "(this Collection)" else arg.toString()
            2 -> {
                // Formats one entry as key=value, checking key and value against the map
                // separately; for example, an entry k whose value is the map itself prints as
                // k=(this Map).
                val entry = arg as Map.Entry<*, *>
                val map = captured as AbstractMap<*, *>
                val key = entry.key
                val value = entry.value
                StringBuilder()
                    .append(if (key === map) "(this Map)" else key.toString())
                    .append('=')
                    .append(if (value !== map) value.toString() else "(this Map)")
                    .toString()
            }
            // Returns the same star text whatever the argument is.
            3 -> "*"
            // MatchGroupCollection yields null for a group that took no part in the match, so
            // callers may receive null.
            4 -> (captured as MatchGroupCollection)[arg as Int]
            5 -> {
                val builder = arg as ClassSerialDescriptorBuilder
                val serializer = captured as PolymorphicSerializer<*>
                // Describes a polymorphic value as two elements, first the type name as a String,
                // then a contextual descriptor named after the base class; a base class without a
                // simple name gives Polymorphic<null>.
                builder.element("type", String.serializer().descriptor)
                builder.element(
                    "value",
                    buildSerialDescriptor(
                        "kotlinx.serialization.Polymorphic<" + serializer.baseClass.simpleName + ">",
                        SerialKind.CONTEXTUAL
                    )
                )
                Unit
            }
            // Does nothing with the argument and returns Unit.
            6 -> Unit
            7 -> {
                val index = arg as Int
                val descriptor = captured as SerialDescriptor
                // Renders element index as name: serialName; for example, an element named id with
                // an Int descriptor gives "id: kotlin.Int".
                descriptor.getElementName(index) + ": " + descriptor.getElementDescriptor(index).serialName
            }
            8 -> {
                val builder = arg as ClassSerialDescriptorBuilder
                val serializer = captured as TripleSerializer<*, *, *>
                // Elements are added in order, so indices 0, 1 and 2 map to first, second and
                // third, which decoding relies on.
                builder.element("first", serializer.aSerializer.descriptor)
                builder.element("second", serializer.bSerializer.descriptor)
                builder.element("third", serializer.cSerializer.descriptor)
                Unit
            }
            9 -> {
                val application = arg as KoinApplication
                // Sets INFO logging and the captured application as the Android context before
                // loading the three modules together in a single call.
                application.androidLogger(Level.INFO)
                application.androidContext(captured as AndroidApp)
                application.modules(commonModule, androidModule, platformModule)
                Unit
            }
            10 -> {
                val fullscreen = arg as Boolean
                val activity = captured as MainActivity
                val controller = WindowInsetsControllerCompat(activity.window, activity.window.decorView)
                // Drawing behind the system bars is switched on in both modes, so layouts must
                // apply insets themselves.
                WindowCompat.setDecorFitsSystemWindows(activity.window, false)
                if (fullscreen) {
                    controller.hide(WindowInsetsCompat.Type.systemBars())
                    // Hidden bars come back only for a while after a swipe from the screen edge.
                    controller.systemBarsBehavior = WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
                    // Cutout mode exists only from API 28, so older devices skip this step.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                        activity.window.attributes.layoutInDisplayCutoutMode =
                            WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
                    }
                } else {
                    controller.show(WindowInsetsCompat.Type.systemBars())
                    controller.systemBarsBehavior = WindowInsetsControllerCompat.BEHAVIOR_DEFAULT
                    // Light bar icons only when the app is not in night mode
                    val lightBars = (activity.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) !=
                        Configuration.UI_MODE_NIGHT_YES
                    controller.isAppearanceLightStatusBars = lightBars
                    controller.isAppearanceLightNavigationBars = lightBars
                }
                Unit
            }
            11 -> {
                val item = arg as String
                // The flag lives in a shared BooleanRef, so every holder of that same ref sees it
                // become false.
                println("Clicked: $item")
                (captured as Ref.BooleanRef).element = false
                Unit
            }
            12 -> {
                val matchResult = arg as MatchResult
                // Passes the matched text, the captured string and "C" to Transpose.transpose and
                // returns its result.
                Transpose.transpose(matchResult.value, captured as String, "C")
            }
            13 -> {
                // The captured action runs only when focus is gained; losing focus does nothing.
                if ((arg as FocusState).isFocused) {
                    (captured as Function0<*>).invoke()
                }
                Unit
            }
            14 -> {
                @Suppress("UNCHECKED_CAST")
                val barcodes = arg as List<Barcode>
                // Forward the first barcode that carries a non-blank value
                for (barcode in barcodes) {
                    // rawValue is preferred, and when it is missing the raw bytes are decoded as
                    // UTF-8; a barcode with neither, or with blank text, is skipped.
                    val rawValue = barcode.rawValue ?: barcode.rawBytes?.let { String(it, Charsets.UTF_8) }
                    if (rawValue != null && rawValue.isNotBlank()) {
                        ((captured as zzr).zzb as SharedScreenModelExternalSyntheticLambda3).invoke(rawValue)
                        // Stops after the first usable barcode, so at most one value is forwarded
                        // per call even when several codes are detected.
                        break
                    }
                }
                Unit
            }
            // Only the height of the measured size is copied into the captured state; the width is
            // dropped.
            15 -> {
                (captured as MutableIntState).intValue = (arg as IntSize).height
                Unit
            }
            // The float state is read inside the graphics layer block, so a change to it moves the
            // layer without recomposing.
            16 -> {
                (arg as GraphicsLayerScope).translationY = (captured as MutableFloatState).floatValue
                Unit
            }
            17 -> {
                // Hands the scanned string, unchanged, to the captured callback.
                val qrResult = arg as String
                (captured as QRScannerActivityExternalSyntheticLambda4).invoke(qrResult)
                Unit
            }
            18 -> {
                // Saves the mode under the themeMode key, then publishes a copy of the current
                // config with the new mode as its first property.
                val themeMode = if (arg as Boolean) "DARK" else "LIGHT"
                val manager = captured as DisplayConfigManager
                manager.settings.putString("themeMode", themeMode)
                val displayConfig = manager._displayConfig
                displayConfig.value = displayConfig.value.copy(themeMode)
                Unit
            }
            19 -> SimpleNamespaceContext.`$r8$lambda$LHI6YgRB3Ea9jv33OfmavrGRZBQ`(captured as SimpleNamespaceContext, arg as Int)
            // Returns the prefix stored at the given index of the captured namespace holder.
            20 -> (captured as NamespaceHolder).`getPrefix$1`(arg as Int)
            21 -> {
                // Returns true when the prefix has no binding in the delegate, or when its last
                // binding has a null namespace URI.
                val prefix = arg as String
                val delegate = (captured as FragmentNamespaceContext).delegate
                // Last index bound to this prefix, if any
                var found: Int? = null
                // The loop never breaks, which is why the last binding wins; for example, prefixes
                // [a, b, a] give index 2.
                for (index in delegate.indices) {
                    if (prefix == delegate.getPrefix(index)) {
                        found = index
                    }
                }
                (if (found != null) delegate.getNamespaceURI(found) else null) == null
            }
            22 -> {
                val bytes = arg as ByteArray
                val factory = DocumentBuilderFactory.newInstance()
                // This must be set before the builder is created, because the builder takes the
                // factory's settings when it is made.
                factory.isNamespaceAware = true
                val documentBuilder = factory.newDocumentBuilder()
                // The root element of the parsed bytes supplies every attribute read below.
                val documentElement = documentBuilder.parse(InputSource(ByteArrayInputStream(bytes))).documentElement
                val element = ElementImpl(documentElement)
                val density = captured as Density
                val parseContext = zzs(27)
                // Width and height are converted with the captured density.
                val width = parseDp(zzkt.attributeOrNull(element, "width"), density)
                val height = parseDp(zzkt.attributeOrNull(element, "height"), density)
                // A missing viewport attribute defaults to 0, while a non-numeric one makes
                // toFloat throw NumberFormatException.
                val viewportWidth = zzkt.attributeOrNull(element, "viewportWidth")?.toFloat() ?: 0.0f
                val viewportHeight = zzkt.attributeOrNull(element, "viewportHeight")?.toFloat() ?: 0.0f
                // Only the exact text true turns mirroring on; any other value, or no attribute,
                // leaves it off.
                val autoMirrored = zzkt.attributeOrNull(element, "autoMirrored") == "true"
                val imageVectorBuilder = ImageVector.Builder(
                    defaultWidth = width,
                    defaultHeight = height,
                    viewportWidth = viewportWidth,
                    viewportHeight = viewportHeight,
                    autoMirrored = autoMirrored
                )
                // Child nodes must be added before build is called, or the image would have no
                // paths.
                zzkt.parseVectorNodes(element, imageVectorBuilder, parseContext)
                ImageCache.Vector(imageVectorBuilder.build())
            }
            else -> `$r8$lambda$dEnuCdqJcG2W6rkLeq9dCOaGLBs`(captured as Context, arg as Module)
        }
    }
}
