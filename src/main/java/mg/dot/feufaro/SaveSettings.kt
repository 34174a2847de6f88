package mg.dot.feufaro

import android.content.Context
import com.russhwolf.settings.SharedPreferencesSettings

class SaveSettings {
    val settings: SharedPreferencesSettings

    init {
        // The one settings store, shared with the Koin Settings and provideSettings().
        settings = SharedPreferencesSettings(instance.getSharedPreferences("mg.dot.feufaro", Context.MODE_PRIVATE))
    }

    fun set(key: String, value: String) = settings.putString(key, value)

    // The screen orientation mode ("LANDSCAPE", "PORTRAIT" or "AUTO"), read by MainActivity at start.
    fun save(mode: String) {
        settings.putString("screen_rotation_mode", mode)
    }
}
