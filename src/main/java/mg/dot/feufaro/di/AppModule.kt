/*
 * Registers the common Koin definitions by constructor reference, so Koin builds each one on first
 * request by resolving its constructor parameters from the definitions it holds.
 */
package mg.dot.feufaro.di

import mg.dot.feufaro.DisplayConfigManager
import mg.dot.feufaro.musicXML.MusicXML
import mg.dot.feufaro.solfa.Solfa
import mg.dot.feufaro.viewmodel.SolfaScreenModel
import org.koin.core.module.dsl.singleOf
import org.koin.dsl.module
import unnamed.SharedScreenModel

/**
 * singleOf entries are shared instances.
 */
val commonModule = module {
    singleOf(::MusicXML)


    singleOf(::DisplayConfigManager)
    singleOf(::SharedScreenModel)
    singleOf(::Solfa)
    singleOf(::SolfaScreenModel)
}
