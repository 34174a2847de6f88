/*
 * Collects the screen model's active grid index flow, passing each index to a
 * NavigationMonitorCollector that shares the caller's refs and player.
 */
package mg.dot.feufaro.midi

import kotlin.jvm.internal.Ref

import unnamed.SharedScreenModel

suspend fun monitorNavigation(
    sharedScreenModel: SharedScreenModel,
    lastProcessedIndex: Ref.IntRef,
    player: FMediaPlayer,
    pendingFin: Ref.BooleanRef,
) {
    sharedScreenModel.activeIndex.collect(
        NavigationMonitorCollector(
            lastProcessedIndex,
            player,
            sharedScreenModel,
            pendingFin,
        )
    )
}
