/*
 * Packs many unrelated one-argument bodies into a single Function1 whose only state is the classId
 * fixed at construction. Each call casts its argument to whatever the selected branch expects and
 * returns that branch's result as Any?. The branches format playlist entries, test single
 * characters, turn regex matches into strings or numbers, look up kotlinx.serialization
 * serializers, build a JsonElement descriptor, register Koin singletons and configure xmlutil. No
 * branch depends on another, so calls can come in any order.
 */
package unnamed

import androidx.compose.runtime.DisposableEffectScope
import com.russhwolf.settings.Settings
import kotlin.random.Random
import kotlin.reflect.KClass
import kotlinx.serialization.PolymorphicSerializer
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.descriptors.ClassSerialDescriptorBuilder
import kotlinx.serialization.internal.isInterface
import kotlinx.serialization.json.`JsonElementSerializersKt$defer$1`
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.serializerOrNull
import mg.dot.feufaro.AndroidFileRepository
import mg.dot.feufaro.AppKtLambdas
import mg.dot.feufaro.DisplayConfigManager
import mg.dot.feufaro.ScreenSolfaLambda0
import mg.dot.feufaro.ScreenSolfaContentOnDispose
import mg.dot.feufaro.config.AppConfig
import mg.dot.feufaro.data.PlaylistSongEntry
import mg.dot.feufaro.data.noteOnlyRegex
import mg.dot.feufaro.data.stanzaRegex
import mg.dot.feufaro.musicXML.MusicXML
import mg.dot.feufaro.solfa.Solfa
import mg.dot.feufaro.viewmodel.SolfaScreenModel
import nl.adaptivity.xmlutil.serialization.DefaultXmlSerializationPolicy
import nl.adaptivity.xmlutil.serialization.XmlConfig
import nl.adaptivity.xmlutil.serialization.XmlConfig.Builder
import org.koin.core.definition.Definition
import org.koin.core.module.Module
import org.koin.core.module.dsl.singleOf

/** Holds several function bodies in one class; [classId] selects the one that [invoke] runs. */
class SharedScreenModelLambda5(val classId: Int) : Function1<Any?, Any?> {
  /**
   * Any classId outside 0 to 28 falls to the else branch, and a wrong argument type fails at the
   * cast with ClassCastException.
   */
  override fun invoke(p1: Any?): Any? = when (classId) {
      0 -> {
        val entry = p1 as PlaylistSongEntry
        // For a chant "12" whose stanzas join to "1,2" the result is "12:1,2". With no stanzas, or
        // a blank join, only the chant is returned, with no trailing colon.
        val stanzaPart = if (entry.stanzas.isNotEmpty()) entry.stanzas.joinToString(",") else ""
        if (stanzaPart.isNotBlank()) "${entry.chant}:$stanzaPart" else entry.chant
      }
      1 -> (p1 as Sequence<*>).iterator()
      // nextInt(2147418112) yields 0 up to 2147418111, so adding 65536 gives 65536 up to
      // 2147483647, which is Int.MAX_VALUE, and the sum never overflows.
      2 -> Random.Default.nextInt(2147418112) + 65536
      3 -> p1
      // The argument is not cast here, so any value, including null, is accepted.
      4 -> p1 == null
      // Casting first means a non-Char argument throws instead of returning false.
      5 -> p1 as Char == '-'
      // The same test as case 5.
      6 -> p1 as Char == '-'
      // Both cases are accepted, so "T" and "t" match.
      7 -> p1 as Char == 'T' || p1 as Char == 't'
      8 -> p1 as Char == ':'
      9 -> p1 as Char == ':'
      // Only the ASCII range counts, so other Unicode digits return false.
      10 -> p1 as Char in '0'..'9'
      11 -> {
        val kClass = p1 as KClass<*>
        // A class with no serializer yields a PolymorphicSerializer only when it is an interface,
        // and null for anything else.
        kClass.serializerOrNull() ?: (if (kClass.isInterface()) PolymorphicSerializer(kClass) else null)
      }
      12 -> {
        val kClass = p1 as KClass<*>
        (kClass.serializerOrNull() ?: (if (kClass.isInterface()) PolymorphicSerializer(kClass) else null))?.nullable
      }
      13 -> {
        val builder = p1 as ClassSerialDescriptorBuilder
        // Each element goes through a deferred descriptor, so the lambda's descriptor is only
        // built when first asked for.
        builder.element("JsonPrimitive", `JsonElementSerializersKt$defer$1`(ScreenSolfaLambda0(17)))
        builder.element("JsonNull", `JsonElementSerializersKt$defer$1`(ScreenSolfaLambda0(18)))
        builder.element("JsonLiteral", `JsonElementSerializersKt$defer$1`(ScreenSolfaLambda0(19)))
        builder.element("JsonObject", `JsonElementSerializersKt$defer$1`(ScreenSolfaLambda0(20)))
        builder.element("JsonArray", `JsonElementSerializersKt$defer$1`(ScreenSolfaLambda0(21)))
        Unit
      }
      14 -> JsonObject.`$r8$lambda$2l597Q9MsLp5Gwp_NjyHmNQswmc`(p1 as Map.Entry<*, *>)
      // A null argument throws here, because String is non-nullable.
      15 -> p1 as String
      16 -> {
        p1 as DisposableEffectScope
        // The scope is only type-checked, and the returned object becomes the effect's dispose
        // result.
        ScreenSolfaContentOnDispose()
      }
      17 -> {
        val match = p1 as MatchResult
        "c:${match.groupValues[2]}"
      }
      18 -> {
        val match = p1 as MatchResult
        "_".repeat(match.groupValues[1].toInt())
      }
      19 -> {
        val match = p1 as MatchResult
        "c:${match.groupValues[2]}"
      }
      20 -> {
        val match = p1 as MatchResult
        match.value
      }
      21 -> {
        val match = p1 as MatchResult
        // This returns the whole matched text, the same as case 20.
        match.value
      }
      22 -> {
        val token = p1 as String
        // matches requires the entire token to fit the pattern, not just part of it.
        noteOnlyRegex.matches(token)
      }
      23 -> {
        val markerText = p1 as String
        // The marker is trimmed before searching, and the result is null when nothing matches or
        // group 1 is not an integer.
        stanzaRegex.find(markerText.trim())?.groupValues?.get(1)?.toIntOrNull()
      }
      24 -> {
        val module = p1 as Module
        // Each single definition gives one shared instance per Koin container, built by the given
        // AppKtLambdas body.
        module.single<AppConfig>(definition = AppKtLambdas(22, 0) as Definition<AppConfig>)
        module.single<Settings>(definition = AppKtLambdas(23, 0) as Definition<Settings>)
        Unit
      }
      25 -> {
        val module = p1 as Module
        module.single<AndroidFileRepository>(definition = AppKtLambdas(24, 0) as Definition<AndroidFileRepository>)
        Unit
      }
      26 -> {
        val module = p1 as Module
        // singleOf builds MusicXML through its constructor and resolves the parameters from the
        // container.
        module.singleOf(::MusicXML)
        module.single<DisplayConfigManager>(definition = AppKtLambdas(25, 0) as Definition<DisplayConfigManager>)
        // The screen models are registered as singletons, so every screen that resolves them
        // shares one instance.
        module.single<SharedScreenModel>(definition = AppKtLambdas(26, 0) as Definition<SharedScreenModel>)
        module.single<Solfa>(definition = AppKtLambdas(27, 0) as Definition<Solfa>)
        module.single<SolfaScreenModel>(definition = AppKtLambdas(28, 0) as Definition<SolfaScreenModel>)
        module.single<MusicXML>(definition = AppKtLambdas(29, 0) as Definition<MusicXML>)
        Unit
      }
      27 -> {
        val builder = p1 as Builder
        // Default policy that skips unknown child elements instead of failing
        val policyBuilder = builder.policyBuilder()
        policyBuilder.unknownChildHandler = XmlConfig.IGNORING_UNKNOWN_CHILD_HANDLER
        // The policy is built from the builder after the handler is set, so the change is
        // included.
        val policy = DefaultXmlSerializationPolicy(policyBuilder)
        builder.policy = policy
        // autoPolymorphic is copied from the new policy only when the builder already held a
        // value, and a null setting stays null.
        if (builder.autoPolymorphic != null) {
          builder.autoPolymorphic = policy.autoPolymorphic
        }
        Unit
      }
      28 -> {
        val match = p1 as MatchResult
        // Group 1 must hold decimal digits, otherwise parseInt throws NumberFormatException.
        Integer.parseInt(match.groupValues[1])
      }
      else -> {
        val match = p1 as MatchResult
        // The same parse as case 28.
        Integer.parseInt(match.groupValues[1])
      }
  }
}
