package mg.dot.feufaro

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import com.russhwolf.settings.Settings
import mg.dot.feufaro.di.androidModule
import mg.dot.feufaro.di.commonModule
import mg.dot.feufaro.di.platformModule
import org.koin.android.ext.koin.androidContext
import org.koin.android.ext.koin.androidLogger
import org.koin.core.context.GlobalContext
import org.koin.core.context.startKoin
import org.koin.core.logger.Level

class AndroidApp : Application() {
    override fun onCreate() {
        super.onCreate()
        instance = this
        startKoin {
            androidLogger(Level.INFO)
            androidContext(this@AndroidApp)
            modules(commonModule, androidModule, platformModule)
        }
    }
}

/** The application context, set at start. */
lateinit var instance: Context

/** The activity on screen, or null. */
var currentActivity: Activity? = null

/** Registered by MainActivity.onCreate; answers through currentFilePickerCallback. */
var filePickerLauncher: ActivityResultLauncher<Intent>? = null

var currentFilePickerCallback: ((Uri?) -> Unit)? = null

/** The one settings store: the Koin Settings (shared preferences "mg.dot.feufaro"). */
fun provideSettings(): Settings = GlobalContext.get().get()

fun showPlatformToast(message: String) {
    Toast.makeText(instance, message, Toast.LENGTH_SHORT).show()
}
