package mg.dot.feufaro.di

import android.content.Context
import com.russhwolf.settings.Settings
import com.russhwolf.settings.SharedPreferencesSettings
import mg.dot.feufaro.AndroidFileRepository
import mg.dot.feufaro.config.AppConfig
import mg.dot.feufaro.instance
import org.koin.dsl.module

val androidModule = module {
    single { AppConfig("C", "C") }
}

/**
 * Both factories read InjectedContext, so it must be set before these singles are first resolved.
 */
val platformModule = module {
    single<Settings> {
        createSharedSettings(InjectedContext.get())
    }
    
    single { AndroidFileRepository(InjectedContext.get()) }
}

/** The application context that AndroidApp sets at start. */
object InjectedContext {
    fun get(): Context = instance
}

// Settings are kept in the shared preferences file with this exact name and mode 0 (private).
fun createSharedSettings(context: Context): Settings =
    SharedPreferencesSettings(context.getSharedPreferences("mg.dot.feufaro", 0))
