package mg.dot.feufaro

import android.content.ContentProvider
import android.content.Context
import android.content.pm.PackageManager
import androidx.test.core.app.ApplicationProvider
import cafe.adriel.voyager.core.model.ScreenModelStore
import org.junit.rules.TestRule
import org.junit.runner.Description
import org.junit.runners.model.Statement
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric

/**
 * Outermost rule for Robolectric tests of this app.
 * - Robolectric (4.18.1) creates the Application (so Koin is started by AndroidApp.onCreate) but does
 *   not install the <provider>s of the manifest; Compose Multiplatform resources need theirs
 *   (AndroidContextProvider) to get a Context, so install every declared provider here, with its
 *   manifest entry (FileProvider checks that it grants URI permissions).
 * - A new Application is created for each test while Koin's GlobalContext is static: stop Koin
 *   after each test, even when an inner rule failed, or the next AndroidApp.onCreate throws
 *   KoinApplicationAlreadyStartedException. Likewise Voyager's store of screen models is static.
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
                // Voyager keeps screen models in a static store, by screen: drop ScreenSolfa's so
                // the next test's screen takes its models from the next Koin.
                ScreenModelStore.onDispose(ScreenSolfa)
                stopKoin()
            }
        }
    }
}
