package mg.dot.feufaro

import android.content.Context
import com.russhwolf.settings.SharedPreferencesSettings
import com.russhwolf.settings.appContext

class SaveSettings {
    val settings: SharedPreferencesSettings

    init {
        // Throws if appContext is not set before construction.
        val context = appContext!!
        settings = SharedPreferencesSettings(context.getSharedPreferences(context.packageName + "_preferences", Context.MODE_PRIVATE))
    }
}
