/*
 * Holds the function objects that the app passes around: Compose content blocks, coroutine-context
 * fold steps, serializer lookups and Koin definitions. Each content block takes a Composer and a
 * changed-flags Int and calls shouldExecute on the low bits. It then either emits its content or
 * calls skipToGroupEnd, so the group stays balanced. Three top-level nullable vectors cache icons
 * that AppLambda8, AppLambda11 and AppLambda20 build on first use. The Koin definitions form a
 * chain: Context feeds Settings and AndroidFileRepository, and those feed DisplayConfigManager,
 * SharedScreenModel, Solfa, SolfaScreenModel and MusicXML.
 */
package mg.dot.feufaro

import android.content.Context

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Build
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.Clear
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material3.Icon
import androidx.compose.material3.LocalColorScheme
import androidx.compose.material3.LocalTypography
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.graphics.vector.PathBuilder
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import cafe.adriel.voyager.navigator.Navigator

import com.russhwolf.settings.Settings
import com.russhwolf.settings.SharedPreferencesSettings

import kotlin.coroutines.CombinedContext
import kotlin.coroutines.ContinuationInterceptor
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.reflect.KClass
import kotlin.reflect.KType

import kotlinx.serialization.KSerializer
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.modules.EmptySerializersModule
import kotlinx.serialization.parametrizedSerializerOrNull
import kotlinx.serialization.serializersForParameters

import mg.dot.feufaro.config.AppConfig
import mg.dot.feufaro.musicXML.MusicXML
import mg.dot.feufaro.solfa.Solfa
import mg.dot.feufaro.viewmodel.SolfaScreenModel

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

import unnamed.SharedScreenModel

// Icon vectors are built on first use and cached afterwards
private var arrowBackVector: ImageVector? = null

/**
 * Cache for the 24×24 trash icon; null until AppLambda11 first runs, then reused on every later
 * composition.
 */
private var deleteVector: ImageVector? = null

/**
 * Cache for the forward-arrow icon; filled by AppLambda20 the first time it composes.
 */
private var arrowForwardVector: ImageVector? = null

/**
 * Composes App, ignoring the incoming changed value and passing updateChangedFlags(1) instead;
 * composer must be non-null or the !! throws.
 */
class AppLambda : Function2<Composer?, Int, Unit> {
	override fun invoke(composer: Composer?, changed: Int): Unit {
		App(composer!!, updateChangedFlags(1))
	}
	
}

/**
 * Fold step that joins context elements into a comma-separated string. For example, "" with A
 * gives "A", then "A" with B gives "A, B"; only the first element skips the separator.
 */
class AppLambda1 : Function2<String, CoroutineContext.Element, String> {
	override fun invoke(acc: String, element: CoroutineContext.Element): String {
		if (acc.isEmpty()) {
			return element.toString()
		} else {
			var s = "$acc, $element"
			return s
		}
	}
}

// Folds an element into the accumulated context; a continuation interceptor is always wrapped around the rest
class AppLambda2 : Function2<CoroutineContext, CoroutineContext.Element, CoroutineContext> {
	override fun invoke(acc: CoroutineContext, element: CoroutineContext.Element): CoroutineContext {
		// Drops any element with the same key from the accumulator, so the new element replaces it
		// rather than appearing twice.
		var combined = acc.minusKey(element.key)
		// Nothing else was left, so the element alone is the whole context.
		if (combined === EmptyCoroutineContext) {
			return element
		} else {
			// Without an interceptor in the rest, the element is simply combined with what
			// remains.
			var interceptor = combined[ContinuationInterceptor]
			if (interceptor == null) {
				var ctx = CombinedContext(element, combined)
				return ctx
			} else {
				// The interceptor is pulled out so it can be placed as the outer piece of the
				// result. Example: acc [Job, Dispatcher] folded with a name element gives
				// CombinedContext(Dispatcher, CombinedContext(name, Job)).
				combined = combined.minusKey(ContinuationInterceptor.Key)
				if (combined === EmptyCoroutineContext) {
					// Only the interceptor and the new element remain, so no inner combination is
					// needed.
					var ctx2 = CombinedContext(interceptor, element)
					return ctx2
				} else {
					var ctx3 = CombinedContext(interceptor, CombinedContext(element, combined))
					return ctx3
				}
			}
		}
	}
}

/**
 * Looks up a serializer for a generic class. It first resolves serializers for every type argument
 * against an empty module with the flag set to true, then asks the class for its parametrized
 * serializer. The elementClassifier lambda reads types[0] only when called, so at that moment it
 * needs at least one type argument.
 */
class AppLambda3 : Function2<KClass<Any>, List<KType>, KSerializer<*>?> {
	override fun invoke(clazz: KClass<Any>, types: List<KType>): KSerializer<*>? {
		// The !! turns a null serializer list into a NullPointerException instead of passing null
		// on.
		var serializers = EmptySerializersModule.serializersForParameters(types, true)!!
		var elementClassifier = { types[0].classifier }
		var parametrizedSerializer = clazz.parametrizedSerializerOrNull(serializers, elementClassifier)
		return parametrizedSerializer
	}
}

/**
 * Same lookup as AppLambda3, but a found serializer is wrapped with .nullable so it also accepts
 * null values; a failed lookup still returns null.
 */
class AppLambda4 : Function2<KClass<Any>, List<KType>, KSerializer<*>?> {
	override fun invoke(clazz: KClass<Any>, types: List<KType>): KSerializer<*>? {
		var serializers = EmptySerializersModule.serializersForParameters(types, true)!!
		var elementClassifier = { types[0].classifier }
		var result = clazz.parametrizedSerializerOrNull(serializers, elementClassifier)
		if (result != null) {
			return result.nullable
		} else {
			return result
		}
	}
}

/**
 * Shows a Navigator when shouldExecute allows it. The low two bits of changed decide whether the
 * block may be skipped, and bit 0 is passed along as the second argument.
 */
class AppLambda5 : Function2<Composer?, Int, Unit> {
	override fun invoke(composer: Composer?, changed: Int): Unit {
		if (composer!!.shouldExecute((changed and 3) != 2, changed and 1)) {
			Navigator(composer, 24582)
		} else {
			composer.skipToGroupEnd()
		}
	}
	
}

/**
 * Composes App with a changed value of 0, unlike AppLambda, which passes updateChangedFlags(1).
 */
class AppLambda6 : Function2<Composer?, Int, Unit> {
	override fun invoke(composer: Composer?, changed: Int): Unit {
		var execute = composer!!.shouldExecute((changed and 3) != 2, changed and 1)
		if (execute) {
			App(composer, 0)
		} else {
			composer.skipToGroupEnd()
		}
	}
	
}

// Empty content
class AppLambda7 : Function2<Composer?, Int, Unit> {
	/**
	 * Emits nothing when it runs; the skip branch is still needed so the composer moves past this
	 * group when execution is not required.
	 */
	override fun invoke(composer: Composer?, changed: Int): Unit {
		var execute = composer!!.shouldExecute((changed and 3) != 2, changed and 1)
		if (!execute) {
			composer.skipToGroupEnd()
		}
	}
	
}

/**
 * Back-arrow icon, built once from path data and then kept in arrowBackVector. autoMirror is true,
 * so the arrow flips in right-to-left layouts. It is tinted white whatever the theme.
 */
class AppLambda8 : Function2<Composer?, Int, Unit> {
	override fun invoke(composer: Composer?, changed: Int): Unit {
		var vector: ImageVector?
		if (composer!!.shouldExecute((changed and 3) != 2, changed and 1)) {
			vector = arrowBackVector
			if (vector == null) {
				var builder = ImageVector.Builder(
					name = "AutoMirrored.Filled.ArrowBack",
					defaultWidth = 24.0f.dp,
					defaultHeight = 24.0f.dp,
					viewportWidth = 24.0f,
					viewportHeight = 24.0f,
					autoMirror = true
				)
				var pathBuilder = PathBuilder()
				// Path in the 24×24 viewport: a 2-unit-high bar from x 20 to 7.83 at y 11–13, with
				// an 8-unit diagonal to the tip at (4, 12) forming the arrowhead.
				pathBuilder.moveTo(20.0f, 11.0f)
				pathBuilder.horizontalLineTo(7.83f)
				pathBuilder.lineToRelative(5.59f, -5.59f)
				pathBuilder.lineTo(12.0f, 4.0f)
				pathBuilder.lineToRelative(-8.0f, 8.0f)
				pathBuilder.lineToRelative(8.0f, 8.0f)
				pathBuilder.lineToRelative(1.41f, -1.41f)
				pathBuilder.lineTo(7.83f, 13.0f)
				pathBuilder.horizontalLineTo(20.0f)
				pathBuilder.verticalLineToRelative(-2.0f)
				pathBuilder.close()
				builder.addPath(
					pathData = pathBuilder.nodes,
					fill = SolidColor(value = Color.Black)
				)
				vector = builder.build()
				// Storing the vector means the path is built only on the first composition; later
				// calls skip straight to Icon.
				arrowBackVector = vector
			}
			Icon(
				imageVector = vector,
				contentDescription = "Précédent grid",
				modifier = null as Modifier?,
				tint = Color.White,
				composer,
				3120,
				4
			)
		} else {
			composer.skipToGroupEnd()
		}
	}
	
}

/**
 * Add icon tinted with the theme's secondary color at full alpha. It reads LocalColorScheme
 * through the composer, so it follows theme changes.
 */
class AppLambda9 : Function2<Composer?, Int, Unit> {
	override fun invoke(composer: Composer?, changed: Int): Unit {
		if (composer!!.shouldExecute((changed and 3) != 2, changed and 1)) {
			Icon(
				imageVector = Icons.Filled.Add,
				contentDescription = "btn add barre mesure",
				modifier = null as Modifier?,
				tint = composer.consume(LocalColorScheme).secondary.copy(
					alpha = 1f
				),
				composer,
				48,
				4
			)
		} else {
			composer.skipToGroupEnd()
		}
	}
	
}

/**
 * Label whose font size comes from the current titleSmall typography rather than a fixed sp value.
 */
class AppLambda10 : Function2<Composer?, Int, Unit> {
	override fun invoke(composer: Composer?, changed: Int): Unit {
		if (composer!!.shouldExecute((changed and 3) != 2, changed and 1)) {
			Text(
				text = "Enlever le marqueur",
				fontSize = composer.consume(LocalTypography).titleSmall.fontSize,
				composer = composer,
				modifier = null as Modifier?,
				color = 0L
			)
		} else {
			composer.skipToGroupEnd()
		}
	}
	
}

/**
 * Trash icon, built lazily and cached in deleteVector. It has two closed subpaths: a 12×14 box
 * from (6, 7) to (18, 21), and a strip from x 5 to 19 at y 4–6 with a raised part reaching y 3
 * between x 8.5 and 15.5.
 */
class AppLambda11 : Function2<Composer?, Int, Unit> {
	override fun invoke(composer: Composer?, changed: Int): Unit {
		if (composer!!.shouldExecute((changed and 3) != 2, changed and 1)) {
			var delete = deleteVector
			if (delete == null) {
				var builder = ImageVector.Builder(
					name = "Sharp.Delete",
					defaultWidth = 24.0f.dp,
					defaultHeight = 24.0f.dp,
					viewportWidth = 24.0f,
					viewportHeight = 24.0f,
					autoMirror = false
				)
				var pathBuilder = PathBuilder()
				pathBuilder.moveTo(6.0f, 21.0f)
				pathBuilder.horizontalLineToRelative(12.0f)
				pathBuilder.verticalLineTo(7.0f)
				pathBuilder.horizontalLineTo(6.0f)
				pathBuilder.verticalLineToRelative(14.0f)
				pathBuilder.close()
				pathBuilder.moveTo(19.0f, 4.0f)
				pathBuilder.horizontalLineToRelative(-3.5f)
				pathBuilder.lineToRelative(-1.0f, -1.0f)
				pathBuilder.horizontalLineToRelative(-5.0f)
				pathBuilder.lineToRelative(-1.0f, 1.0f)
				pathBuilder.horizontalLineTo(5.0f)
				pathBuilder.verticalLineToRelative(2.0f)
				pathBuilder.horizontalLineToRelative(14.0f)
				pathBuilder.verticalLineTo(4.0f)
				pathBuilder.close()
				builder.addPath(
					pathData = pathBuilder.nodes,
					fill = SolidColor(value = Color.Black)
				)
				var build = builder.build()
				// Both the cache and the local are set, so this call and all later ones draw the
				// same vector.
				deleteVector = build
				delete = build
			}
			Icon(
				imageVector = delete,
				contentDescription = "Enlever marker",
				modifier = null as Modifier?,
				tint = composer.consume(LocalColorScheme).secondary.copy(
					alpha = 1f
				),
				composer,
				48,
				4
			)
		} else {
			composer.skipToGroupEnd()
		}
	}
	
}

/**
 * Label that takes its font size from the current titleSmall typography.
 */
class AppLambda12 : Function2<Composer?, Int, Unit> {
	override fun invoke(composer: Composer?, changed: Int): Unit {
		if (composer!!.shouldExecute((changed and 3) != 2, changed and 1)) {
			Text(
				text = "Complèter le marqueur",
				fontSize = composer.consume(LocalTypography).titleSmall.fontSize,
				composer = composer,
				modifier = null as Modifier?,
				color = 0L
			)
		} else {
			composer.skipToGroupEnd()
		}
	}
	
}

/**
 * Check icon in the theme's secondary color at full alpha.
 */
class AppLambda13 : Function2<Composer?, Int, Unit> {
	override fun invoke(composer: Composer?, changed: Int): Unit {
		if (composer!!.shouldExecute((changed and 3) != 2, changed and 1)) {
			Icon(
				imageVector = Icons.Filled.Check,
				contentDescription = "Complete marker",
				modifier = null as Modifier?,
				tint = composer.consume(LocalColorScheme).secondary.copy(
					alpha = 1f
				),
				composer,
				48,
				4
			)
		} else {
			composer.skipToGroupEnd()
		}
	}
	
}

/**
 * Label that takes its font size from the current titleSmall typography.
 */
class AppLambda14 : Function2<Composer?, Int, Unit> {
	override fun invoke(composer: Composer?, changed: Int): Unit {
		if (composer!!.shouldExecute((changed and 3) != 2, changed and 1)) {
			Text(
				text = "Ajouter un marqueur",
				fontSize = composer.consume(LocalTypography).titleSmall.fontSize,
				composer = composer,
				modifier = null as Modifier?,
				color = 0L
			)
		} else {
			composer.skipToGroupEnd()
		}
	}
	
}

/**
 * Edit icon in the theme's secondary color at full alpha.
 */
class AppLambda15 : Function2<Composer?, Int, Unit> {
	override fun invoke(composer: Composer?, changed: Int): Unit {
		if (composer!!.shouldExecute((changed and 3) != 2, changed and 1)) {
			Icon(
				imageVector = Icons.Filled.Edit,
				contentDescription = "Btn add marker",
				modifier = null as Modifier?,
				tint = composer.consume(LocalColorScheme).secondary.copy(
					alpha = 1f
				),
				composer,
				48,
				4
			)
		} else {
			composer.skipToGroupEnd()
		}
	}
	
}

/**
 * Anchor glyph in black at a fixed 10sp, with 2dp horizontal and 1dp vertical padding; AppLambda17
 * uses it as its content.
 */
class AppLambda16 : Function2<Composer?, Int, Unit> {
	override fun invoke(composer: Composer?, changed: Int): Unit {
		if (composer!!.shouldExecute((changed and 3) != 2, changed and 1)) {
			Text(
				text = "⚓",
				fontSize = 10f.sp,
				composer = composer,
				modifier = Modifier.padding(horizontal = 2.dp, vertical = 1.dp),
				color = Color.Black
			)
		} else {
			composer.skipToGroupEnd()
		}
	}
	
}

/**
 * Small badge: a Surface with 3dp rounded corners, the theme's tertiary color at 0.8 alpha, no
 * elevation and no border. Its content is the shared anchor block from refAppLambda16.
 */
class AppLambda17 : Function2<Composer?, Int, Unit> {
	override fun invoke(composer: Composer?, changed: Int): Unit {
		if (composer!!.shouldExecute((changed and 3) != 2, changed and 1)) {
			Surface(
				modifier = Modifier.padding(start = 2.dp),
				shape = RoundedCornerShape(3.dp),
				color = composer.consume(LocalColorScheme).tertiary.copy(
					alpha = 0.8f
				),
				contentColor = 0L,
				tonalElevation = 0.0f,
				shadowElevation = 0.0f,
				border = null as BorderStroke?,
				content = refAppLambda16,
				composer,
				12582918,
				120
			)
		} else {
			composer.skipToGroupEnd()
		}
	}
	
}

/**
 * Clear icon with a fixed LightGray tint, so unlike most icons here it does not follow the theme.
 */
class AppLambda18 : Function2<Composer?, Int, Unit> {
	override fun invoke(composer: Composer?, changed: Int): Unit {
		if (composer!!.shouldExecute((changed and 3) != 2, changed and 1)) {
			var clear = Icons.Filled.Clear
			Icon(
				imageVector = clear,
				contentDescription = "Btn cancel edit",
				modifier = null as Modifier?,
				tint = Color.LightGray,
				composer,
				3120,
				4
			)
		} else {
			composer.skipToGroupEnd()
		}
	}
	
}

/**
 * Build icon in the theme's secondary color at full alpha.
 */
class AppLambda19 : Function2<Composer?, Int, Unit> {
	override fun invoke(composer: Composer?, changed: Int): Unit {
		if (composer!!.shouldExecute((changed and 3) != 2, changed and 1)) {
			Icon(
				imageVector = Icons.Filled.Build,
				contentDescription = "Btn save edit",
				modifier = null as Modifier?,
				tint = composer.consume(LocalColorScheme).secondary.copy(
					alpha = 1f
				),
				composer,
				48,
				4
			)
		} else {
			composer.skipToGroupEnd()
		}
	}
	
}

/**
 * Forward-arrow icon, built once and cached in arrowForwardVector. It mirrors in right-to-left
 * layouts and is tinted white.
 */
class AppLambda20 : Function2<Composer?, Int, Unit> {
	override fun invoke(composer: Composer?, changed: Int): Unit {
		var vector: ImageVector?
		if (composer!!.shouldExecute((changed and 3) != 2, changed and 1)) {
			vector = arrowForwardVector
			if (vector == null) {
				var builder = ImageVector.Builder(
					name = "AutoMirrored.Filled.ArrowForward",
					defaultWidth = 24.0f.dp,
					defaultHeight = 24.0f.dp,
					viewportWidth = 24.0f,
					viewportHeight = 24.0f,
					autoMirror = true
				)
				var pathBuilder = PathBuilder()
				// Path: starts at the tip's upper edge (12, 4), runs to a 2-unit bar from x 16.17
				// back to 4 at y 11–13, and returns through (12, 20) to the tip at (20, 12).
				pathBuilder.moveTo(12.0f, 4.0f)
				pathBuilder.lineToRelative(-1.41f, 1.41f)
				pathBuilder.lineTo(16.17f, 11.0f)
				pathBuilder.horizontalLineTo(4.0f)
				pathBuilder.verticalLineToRelative(2.0f)
				pathBuilder.horizontalLineToRelative(12.17f)
				pathBuilder.lineToRelative(-5.58f, 5.59f)
				pathBuilder.lineTo(12.0f, 20.0f)
				pathBuilder.lineToRelative(8.0f, -8.0f)
				pathBuilder.close()
				builder.addPath(
					pathData = pathBuilder.nodes,
					fill = SolidColor(value = Color.Black)
				)
				vector = builder.build()
				arrowForwardVector = vector
			}
			Icon(
				imageVector = vector,
				contentDescription = "Suivant grid",
				modifier = null as Modifier?,
				tint = Color.White,
				composer,
				3120,
				4
			)
		} else {
			composer.skipToGroupEnd()
		}
	}
	
}

/**
 * Bold 18sp centered "/" separator in the theme's secondary color.
 */
class AppLambda21 : Function2<Composer?, Int, Unit> {
	override fun invoke(composer: Composer?, changed: Int): Unit {
		if (composer!!.shouldExecute((changed and 3) != 2, changed and 1)) {
			Text(
				text = "/",
				fontSize = 18f.sp,
				fontWeight = FontWeight.Bold,
				composer = composer,
				color = composer.consume(LocalColorScheme).secondary.copy(
					alpha = 1f
				),
				textAlign = TextAlign.Center
			)
		} else {
			composer.skipToGroupEnd()
		}
	}
	
}

// Koin single definitions
class AppLambda22 : Function2<Scope, ParametersHolder, AppConfig> {
	/**
	 * Builds AppConfig with the fixed arguments "C" and "C"; any definition parameters are
	 * ignored.
	 */
	override fun invoke(scope: Scope, params: ParametersHolder): AppConfig {
		var appConfig = AppConfig("C", "C")
		return appConfig
	}
}

class AppLambda23 : Function2<Scope, ParametersHolder, Settings> {
	/**
	 * Settings backed by the SharedPreferences file named "mg.dot.feufaro" in mode 0
	 * (Context.MODE_PRIVATE). A Context must be resolvable from the scope for this to succeed.
	 */
	override fun invoke(scope: Scope, params: ParametersHolder): Settings {
		var settings =
			SharedPreferencesSettings(scope.get<Context>(Context::class, null, null).getSharedPreferences("mg.dot.feufaro", 0))
		return settings
	}
}

class AppLambda24 : Function2<Scope, ParametersHolder, AndroidFileRepository> {
	/**
	 * Repository built from the scope's Context. Every definition below except AppConfig and
	 * Settings depends on it, directly or through another definition.
	 */
	override fun invoke(scope: Scope, params: ParametersHolder): AndroidFileRepository {
		var androidFileRepository = AndroidFileRepository(scope.get<Context>(Context::class, null, null)
		)
		return androidFileRepository
	}
}

class AppLambda25 : Function2<Scope, ParametersHolder, DisplayConfigManager> {
	/**
	 * Needs both AndroidFileRepository and Settings, so the definitions from AppLambda23 and
	 * AppLambda24 must be registered in the same module graph.
	 */
	override fun invoke(scope: Scope, params: ParametersHolder): DisplayConfigManager {
		var displayConfigManager = DisplayConfigManager(
			scope.get<AndroidFileRepository>(AndroidFileRepository::class, null, null),
			scope.get<Settings>(Settings::class, null, null)
		)
		return displayConfigManager
	}
}

class AppLambda26 : Function2<Scope, ParametersHolder, SharedScreenModel> {
	/**
	 * Shared screen model built from the file repository alone.
	 */
	override fun invoke(scope: Scope, params: ParametersHolder): SharedScreenModel {
		var sharedScreenModel = SharedScreenModel(
			scope.get<AndroidFileRepository>(AndroidFileRepository::class, null, null)
		)
		return sharedScreenModel
	}
}

class AppLambda27 : Function2<Scope, ParametersHolder, Solfa> {
	/**
	 * Solfa depends on SharedScreenModel as well as the repository, so it resolves AppLambda26's
	 * definition first.
	 */
	override fun invoke(scope: Scope, params: ParametersHolder): Solfa {
		var solfa = Solfa(scope.get<SharedScreenModel>(SharedScreenModel::class, null, null), scope.get<AndroidFileRepository>(AndroidFileRepository::class, null, null)
			)
		return solfa
	}
}

class AppLambda28 : Function2<Scope, ParametersHolder, SolfaScreenModel> {
	/**
	 * SolfaScreenModel needs a Solfa, which itself pulls in SharedScreenModel; the scope resolves
	 * that whole chain on first request.
	 */
	override fun invoke(scope: Scope, params: ParametersHolder): SolfaScreenModel {
		var solfaScreenModel = SolfaScreenModel(
			scope.get<AndroidFileRepository>(AndroidFileRepository::class, null, null),
			scope.get<Solfa>(Solfa::class, null, null)
		)
		return solfaScreenModel
	}
}

class AppLambda29 : Function2<Scope, ParametersHolder, MusicXML> {
	/**
	 * MusicXML needs only the file repository.
	 */
	override fun invoke(scope: Scope, params: ParametersHolder): MusicXML {
		var musicXML = MusicXML(
			scope.get<AndroidFileRepository>(AndroidFileRepository::class, null, null)
		)
		return musicXML
	}
}

/**
 * Each class has one top-level instance; these shared objects are what callers pass as content
 * blocks, fold steps or definitions.
 */
var refAppLambda = AppLambda()

var refAppLambda1 = AppLambda1()

var refAppLambda2 = AppLambda2()

var refAppLambda3 = AppLambda3()

var refAppLambda4 = AppLambda4()

var refAppLambda5 = AppLambda5()

var refAppLambda6 = AppLambda6()

var refAppLambda7 = AppLambda7()

var refAppLambda8 = AppLambda8()

var refAppLambda9 = AppLambda9()

var refAppLambda10 = AppLambda10()

var refAppLambda11 = AppLambda11()

var refAppLambda12 = AppLambda12()

var refAppLambda13 = AppLambda13()

var refAppLambda14 = AppLambda14()

var refAppLambda15 = AppLambda15()

/**
 * AppLambda17 reads this instance when it composes, not when it is constructed, so the declaration
 * order of these properties does not matter for it.
 */
var refAppLambda16 = AppLambda16()

var refAppLambda17 = AppLambda17()

var refAppLambda18 = AppLambda18()

var refAppLambda19 = AppLambda19()

var refAppLambda20 = AppLambda20()

var refAppLambda21 = AppLambda21()

/**
 * The instances from here to refAppLambda29 are the Koin definitions. Their dependency order is
 * set by the scope.get calls inside each one, not by this list.
 */
var refAppLambda22 = AppLambda22()

var refAppLambda23 = AppLambda23()

var refAppLambda24 = AppLambda24()

var refAppLambda25 = AppLambda25()

var refAppLambda26 = AppLambda26()

var refAppLambda27 = AppLambda27()

var refAppLambda28 = AppLambda28()

/**
 * Last definition instance; MusicXML resolves only AndroidFileRepository.
 */
var refAppLambda29 = AppLambda29()
