package mg.dot.feufaro.di

import mg.dot.feufaro.AndroidFileRepository
import org.koin.dsl.module

val androidModule = module {
}

/**
 * Both factories read InjectedContext, so it must be set before these singles are first resolved.
 */
actual val platformModule = module {
    single {
        createSharedSettings(InjectedContext.get())
    }
    
    single { AndroidFileRepository(InjectedContext.get()) }
}
