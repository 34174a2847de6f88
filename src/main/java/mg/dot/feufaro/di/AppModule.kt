package mg.dot.feufaro.di

import mg.dot.feufaro.musicXML.MusicXML
import org.koin.core.module.dsl.factoryOf
import org.koin.core.module.dsl.singleOf
import org.koin.dsl.module

/**
 * singleOf entries are shared instances. factoryOf builds a new model on each request.
 */
val commonModule = module {
    singleOf(::MusicXML)


    singleOf(::ListSongsModel)
    factoryOf(::SongDisplayScreenModel)
    singleOf(::PlayerModel)
    factoryOf(::PlaylistsModel)
    factoryOf(::PlaylistDisplayScreenModel)
}
