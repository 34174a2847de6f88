/*
 * Hosts the Compose App inside a Koin context, applies the stored screen orientation, and sends
 * deep-link URIs to DeepLinkHandler on a background thread. Both screen models are resolved lazily
 * from Koin and shared by deep-link handling and the back-press callback. onCreate publishes the
 * activity and application context into module-level variables, and onDestroy clears the activity
 * reference. File-picker results reach whichever callback is stored in currentFilePickerCallback,
 * which is then reset.
 */
package mg.dot.feufaro

import android.Manifest
import android.app.Activity
import android.app.ComponentCaller
import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.WindowManager
import android.widget.Toast
import androidx.activity.ComponentActivity
import androidx.activity.OnBackPressedCallback
import androidx.activity.SystemBarStyle
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.remember
import androidx.core.app.ActivityCompat
import androidx.core.view.WindowCompat
import androidx.lifecycle.coroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import mg.dot.feufaro.ui.LocalFullscreenController
import mg.dot.feufaro.viewmodel.SolfaScreenModel
import org.koin.android.ext.android.get
import org.koin.androidx.compose.KoinAndroidContext
import unnamed.SharedScreenModel

class MainActivity : ComponentActivity() {

    /**
     * Time in milliseconds of the last back press that showed the exit toast; it starts at 0, so
     * the first press never finishes the activity.
     */
    private var lastBackTime = 0L

    /**
     * Synchronized because the first read may happen on an IO thread inside handleDeepLinkIntent
     * while the back callback reads it on the main thread.
     */
    private val sharedScreenModel: SharedScreenModel by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        get<SharedScreenModel>()
    }

    private val solfaScreenModel: SolfaScreenModel by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        get<SolfaScreenModel>()
    }

    fun handleDeepLinkIntent(intent: Intent) {
        // Intents that carry no data URI, such as a plain launcher start, are ignored.
        val dataUri = intent.data ?: return

        // Launched in the lifecycle scope, so the work is cancelled if the activity is destroyed
        // first.
        lifecycle.coroutineScope.launch(Dispatchers.IO) {
            DeepLinkHandler.processDeeplinkData(
                dataUri.toString(),
                sharedScreenModel,
                solfaScreenModel
            )
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        currentActivity = this

        val settings = provideSettings()
        // Any missing or unknown value falls through to landscape; only "PORTRAIT" and "AUTO"
        // change it, and "AUTO" leaves the choice to the system.
        val rotationMode = settings.getString("screen_rotation_mode", "LANDSCAPE")

        requestedOrientation = when (rotationMode) {
            "PORTRAIT" -> ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            "AUTO" -> ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
            else -> ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
        }

        ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), 1)

        enableEdgeToEdge(SystemBarStyle.auto(Color.TRANSPARENT, Color.TRANSPARENT))

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            window.attributes.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
        }

        super.onCreate(savedInstanceState)

        // Registered in onCreate because a result launcher must be registered before the activity
        // is started.
        filePickerLauncher = registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) { result ->
            Log.d("FilePicker", "ActivityResult received: resultCode=${result.resultCode}, data=${result.data?.data}")

            if (result.resultCode == Activity.RESULT_OK) {
                val uri = result.data?.data
                Log.d("FilePicker", "Selected file URI: $uri")
                // The callback receives the chosen URI; on cancel or failure it receives null
                // instead.
                currentFilePickerCallback?.invoke(uri)
            } else {
                Log.d("FilePicker", "File selection cancelled or failed")
                currentFilePickerCallback?.invoke(null)
            }
            // Reset after every result, so a later result cannot reach a callback meant for an
            // earlier pick.
            currentFilePickerCallback = null
        }

        WindowCompat.setDecorFitsSystemWindows(window, false)

        // Handles a link that started the activity; links arriving while it runs come through
        // onNewIntent.
        intent?.let { handleDeepLinkIntent(it) }

        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                // While source mode is on, back only leaves that mode and never counts toward
                // exiting.
                if (sharedScreenModel.sourceModeState.value) {
                    sharedScreenModel.toggleSourceMode()
                } else {
                    val currentTime = System.currentTimeMillis()
                    // For example, presses at 10000 and 11500 ms are 1500 ms apart, so the second
                    // one finishes; a press at 12500 would only show the toast again.
                    if (currentTime - lastBackTime < 2000) {
                        finish()
                    } else {
                        lastBackTime = currentTime
                        Toast.makeText(this@MainActivity, "Appuyez à nouveau pour quitter", Toast.LENGTH_SHORT).show()
                    }
                }
            }
        })

        instance = applicationContext
        ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), 1)
        setContent {
            KoinAndroidContext {
                val activity = this@MainActivity

                // remember(activity) keeps a single lambda across recompositions for as long as
                // the activity stays the same.
                CompositionLocalProvider(
                    LocalFullscreenController provides remember(activity) {
                        { fullscreen: Boolean ->
                            val insetsController = androidx.core.view.WindowCompat.getInsetsController(activity.window, activity.window.decorView)
                            if (fullscreen) {
                                // In fullscreen the bars are hidden, and a swipe shows them only
                                // briefly.
                                insetsController.systemBarsBehavior = androidx.core.view.WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
                                insetsController.hide(androidx.core.view.WindowInsetsCompat.Type.systemBars())
                            } else {
                                insetsController.systemBarsBehavior = androidx.core.view.WindowInsetsControllerCompat.BEHAVIOR_DEFAULT
                                insetsController.show(androidx.core.view.WindowInsetsCompat.Type.systemBars())
                            }
                        }
                    }
                ) {
                    App()
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Another instance may already have replaced currentActivity, so it is cleared only while
        // it still points here.
        if (currentActivity == this) {
            currentActivity = null
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Stores the new intent so that later reads of intent see the latest link rather than the
        // launch intent.
        setIntent(intent)
        handleDeepLinkIntent(intent)
    }

    // From API 35 the framework calls this form, whose super hands the intent on to
    // onNewIntent(Intent) above: handling it here too would process each link twice.
    override fun onNewIntent(intent: Intent, caller: ComponentCaller) {
        super.onNewIntent(intent, caller)
    }
}
