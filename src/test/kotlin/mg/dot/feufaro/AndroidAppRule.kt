package mg.dot.feufaro

import android.content.ContentProvider
import android.content.Context
import android.content.pm.PackageManager
import android.os.Looper
import java.time.Duration
import androidx.test.core.app.ApplicationProvider
import cafe.adriel.voyager.core.model.ScreenModelStore
import org.junit.rules.TestRule
import org.junit.runner.Description
import org.junit.runners.model.Statement
import mg.dot.feufaro.midi.MidiPitch
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import unnamed.SharedScreenModel

/**
 * Outermost rule for Robolectric tests of this app.
 * - Robolectric (4.18.1) creates the Application (so Koin is started by AndroidApp.onCreate) but does
 *   not install the <provider>s of the manifest; Compose Multiplatform resources need theirs
 *   (AndroidContextProvider) to get a Context, so install every declared provider here, with its
 *   manifest entry (FileProvider checks that it grants URI permissions).
 * - A new Application is created for each test while Koin's GlobalContext is static: stop Koin
 *   after each test, even when an inner rule failed, or the next AndroidApp.onCreate throws
 *   KoinApplicationAlreadyStartedException.
 * - Voyager's ScreenModelStore is static too: drop ScreenSolfa's screen models after each test, or
 *   the next test's screen keeps the previous test's models.
 * - The test's activity is never destroyed: a state change its composition has not yet drawn (a
 *   test ending right after a click) would stay pending and keep the next test's Compose from ever
 *   getting idle, so run the main looper a few frames first.
 */
class AndroidAppRule : TestRule {
    override fun apply(base: Statement, description: Description): Statement = object : Statement() {
        override fun evaluate() {
            try {
                val context = ApplicationProvider.getApplicationContext<Context>()
                @Suppress("DEPRECATION")
                val info = context.packageManager.getPackageInfo(context.packageName, PackageManager.GET_PROVIDERS)
                info.providers?.forEach { p ->
                    @Suppress("UNCHECKED_CAST")
                    Robolectric.buildContentProvider(Class.forName(p.name) as Class<ContentProvider>).create(p)
                }
                base.evaluate()
            } finally {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
                ScreenModelStore.onDispose(ScreenSolfa)
                // A parse still running on Dispatchers.Default would fill the counters cleared below.
                val parse = GlobalContext.getOrNull()?.get<SharedScreenModel>()?.parseJob
                while (parse?.isActive == true) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(10) }
                // The per-voice tick counters are static and the parse clears them only when its
                // own Solfa has parsed before: the next test's new Solfa would start from these.
                MidiPitch.nextTick.clear()
                stopKoin()
            }
        }
    }
}

/** MainActivity started through the app's launcher intent, as the home screen starts it. */
fun launchMainActivity(): ActivityController<MainActivity> = ApplicationProvider.getApplicationContext<Context>().let {
    Robolectric.buildActivity(MainActivity::class.java, it.packageManager.getLaunchIntentForPackage(it.packageName)).setup()
}
