/*
 * Wraps many unrelated small functions in one Function1, picking the body by the classId fixed at
 * construction. The bodies check argument types, delegate to library helpers, draw corner brackets
 * on a canvas, or add elements to serial descriptors for XML node, fragment and qualified-name
 * shapes. Each branch casts p1 to the type it expects, so the caller must pair each classId with
 * the matching argument type. classId is the only state, and no branch depends on another.
 */
package mg.dot.feufaro.ui

import android.graphics.Color
import android.graphics.Paint
import androidx.camera.camera2.internal.ZslControlImpl
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.drawIntoCanvas
import androidx.compose.ui.graphics.nativeCanvas
import com.google.android.gms.internal.mlkit_vision_common.zzkn
import com.google.android.gms.tasks.zza
import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.descriptors.ClassSerialDescriptorBuilder
import kotlinx.serialization.descriptors.SerialKind
import kotlinx.serialization.descriptors.buildSerialDescriptor
import kotlinx.serialization.descriptors.element
import mg.dot.feufaro.midi.MidiInstrument
import nl.adaptivity.xmlutil.Namespace
import nl.adaptivity.xmlutil.XmlEvent
import nl.adaptivity.xmlutil.dom2.ElementSerializer
import nl.adaptivity.xmlutil.dom2.NodeSerializer
import nl.adaptivity.xmlutil.serialization.DefaultXmlSerializationPolicy
import nl.adaptivity.xmlutil.serialization.FormatCache
import nl.adaptivity.xmlutil.serialization.LayeredCache
import nl.adaptivity.xmlutil.serialization.XmlConfig
import nl.adaptivity.xmlutil.util.CompactFragment
import nl.adaptivity.xmlutil.util.CompactFragmentSerializer
import org.jetbrains.compose.resources.ResourceItem
import org.jetbrains.compose.resources.vector.xmldom.ElementImpl
import org.koin.androidx.fragment.koin.KoinApplicationExtKt
import org.koin.core.definition.BeanDefinition
import org.koin.core.module.Module
import org.w3c.dom.Node
import kotlin.reflect.KClass

// Shared lambda bodies; classId selects which one runs.
@OptIn(ExperimentalSerializationApi::class, InternalSerializationApi::class)
class SettingsLambda28(val classId: Int) : Function1<Any?, Any?> {

    /**
     * Every branch first casts p1, so an argument of the wrong type throws ClassCastException
     * instead of being ignored. Branches return either Unit or a computed value.
     */
    override fun invoke(p1: Any?): Any? {
        when (classId) {
            0 -> {
                // The string is only type-checked; nothing else happens and the branch returns
                // Unit.
                p1 as String

                return Unit
            }
            15 -> {
                p1 as Module

                // Passes the module to KoinApplicationExtKt and returns that call's result
                // unchanged.
                return KoinApplicationExtKt.`$r8$lambda$qb_yQjxYQnx2TzS6BXdLmHEqAsU`(p1)
            }
            3 -> {
                // Like branch 0, this only checks the type.
                p1 as String

                return Unit
            }
            10 -> {
                p1 as Namespace

                // Hands the namespace to CompactFragment and returns whatever it yields.
                return CompactFragment.`$r8$lambda$ugf8Bjeg7bYcg3yEkU1qUeXu3AE`(p1)
            }
            9 -> {
                val config = p1 as XmlConfig.Builder
                // If defaultSharedFormatCache throws, runCatching falls back to LayeredCache;
                // whichever value results must cast to FormatCache.
                val cache = runCatching { zzkn.defaultSharedFormatCache() }.getOrElse { LayeredCache } as FormatCache
                // Replaces the builder's policy in place, so the branch returns Unit instead of a
                // new config.
                config.policy = DefaultXmlSerializationPolicy(ZslControlImpl().apply { mMetadataMatchingCaptureCallback = cache })

                return Unit
            }
            14 -> {
                p1 as ElementImpl

                val element = (p1 as zza).zza as Node
                // The name comparison is exact and case-sensitive, so only a node named "item"
                // gives true.
                return "item" == element.nodeName
            }
            13 -> {
                p1 as ResourceItem

                // Maps a resource item to its path.
                return p1.path
            }
            12 -> {
                p1 as ByteArray

                // Always throws, whatever the bytes, so a caller reaching this branch never
                // receives a result.
                throw IllegalStateException("Android platform doesn't support SVG format.")
            }
            5 -> {
                p1 as XmlEvent.Attribute

                // Produces name, " = ", value and a trailing space; for localName "id" and value
                // "7" the result is "id = 7 ", so several results can be joined directly.
                return "${p1.localName} = ${p1.value} "
            }
            1 -> {
                p1 as DrawScope

                val size = p1.size
                // Each arm of a corner mark runs 40 px from its corner along one edge.
                val cornerLength = 40f

                p1.drawIntoCanvas {
                    // The strokes are 8 px wide and lie on the edges, so half of each stroke falls
                    // outside the drawn area; round caps soften the arm ends.
                    val paint = Paint().apply {
                        color = Color.WHITE
                        strokeWidth = 8f
                        style = Paint.Style.STROKE
                        isAntiAlias = true
                        strokeCap = Paint.Cap.ROUND
                    }

                    val w = size.width
                    val h = size.height
                    val canvas = it.nativeCanvas

                    // Stokar-tanany (Top-Left)
                    canvas.drawLine(0f, 0f, cornerLength, 0f, paint)
                    // For a 200 by 100 area, the top-right mark uses (200,0) to (160,0) and
                    // (200,0) to (200,40), and the bottom-left mark uses (0,100) to (40,100) and
                    // (0,100) to (0,60).
                    canvas.drawLine(0f, 0f, 0f, cornerLength, paint)
                    // Tongony (Top-Right)
                    canvas.drawLine(w, 0f, w - cornerLength, 0f, paint)
                    canvas.drawLine(w, 0f, w, cornerLength, paint)
                    // Akanjo-tanany (Bottom-Left)
                    canvas.drawLine(0f, h, cornerLength, h, paint)
                    canvas.drawLine(0f, h, 0f, h - cornerLength, paint)
                    // Aravany-tongony (Bottom-Right)
                    canvas.drawLine(w, h, w - cornerLength, h, paint)
                    canvas.drawLine(w, h, w, h - cornerLength, paint)
                }
                return Unit
            }
            7 -> {
                p1 as ClassSerialDescriptorBuilder
                // Element order sets the indices: "text" is 0 and "element" is 1. The contextual
                // descriptor for element means its serializer is looked up at runtime.
                p1.element<String>("text")
                p1.element(
                    elementName = "element",
                    descriptor = buildSerialDescriptor("element", SerialKind.CONTEXTUAL),
                )
                return Unit
            }
            11 -> {
                p1 as ClassSerialDescriptorBuilder
                // Index 0, "namespaces", reuses the namespace list descriptor from
                // CompactFragmentSerializer; index 1, "content", is a plain string.
                p1.element(elementName = "namespaces", descriptor = CompactFragmentSerializer.namespacesSerializer.descriptor)
                p1.element<String>("content")
                return Unit
            }
            8 -> {
                p1 as ClassSerialDescriptorBuilder
                p1.element<String>("type")
                // "type" sits at index 0 and "value" at index 1, with "value" described by
                // NodeSerializer.elemDescr.
                p1.element(elementName = "value", descriptor = NodeSerializer.elemDescr)
                return Unit
            }
            6 -> {
                p1 as ClassSerialDescriptorBuilder
                // Of these four, only "localname" is required; namespace, attributes and content
                // may be missing from the encoded form.
                p1.element<String>("namespace", isOptional = true)
                p1.element<String>("localname")
                p1.element(elementName = "attributes", descriptor = ElementSerializer.attrSerializer.descriptor, isOptional = true)
                p1.element(elementName = "content", descriptor = ListSerializer(NodeSerializer).descriptor, isOptional = true)
                return Unit
            }
            4 -> {
                p1 as ClassSerialDescriptorBuilder
                // "localPart" at index 1 is required, while "namespace" at index 0 and "prefix" at
                // index 2 are optional.
                p1.element<String>("namespace", isOptional = true)
                p1.element<String>("localPart")
                p1.element<String>("prefix", isOptional = true)
                return Unit
            }
            2 -> {
                p1 as MidiInstrument

                // Returns the instrument's program number as stored on it.
                return p1.program
            }
            else -> {
                // Any classId outside 0 to 15 ends up here, so those callers must pass a KClass;
                // the result comes from BeanDefinition.
                p1 as KClass<*>

                return BeanDefinition.`$r8$lambda$8B_8Q4HDrbZQL482ZkZ_gGYWbio`(p1)
            }
        }
    }
}
