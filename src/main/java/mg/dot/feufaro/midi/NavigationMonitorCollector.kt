/*
 * Reacts to each active grid index by running the player's navigation steps for that grid that are
 * not yet done, in StepOrderComparator order. Each step is handled by the first branch that
 * matches it: tempo set, hold, gradual tempo change, hairpin, dynamic, Farany stop, or otherwise a
 * jump to its target grid. The lastProcessedIndex and pendingFin refs are shared with the caller,
 * so their values persist between emit calls. Only Farany and jump steps set alreadyDone, and a
 * jump makes earlier Farany steps pending again so that they can stop playback later.
 */
package mg.dot.feufaro.midi

import kotlin.jvm.internal.Ref

import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.FlowCollector

import unnamed.SharedScreenModel

class NavigationMonitorCollector(
    private val lastProcessedIndex: Ref.IntRef,
    private val player: FMediaPlayer,
    private val sharedScreenModel: SharedScreenModel,
    private val pendingFin: Ref.BooleanRef
) : kotlinx.coroutines.flow.FlowCollector<Int> {
    override suspend fun emit(index: Int) {
            // The index is recorded before the running check, so the caller sees the latest index
            // even while playback is stopped.
            lastProcessedIndex.element = index

            // Rien à faire si la lecture est arrêtée ou l'index invalide
            if (!player.isRunning || index < 0) return

                // filter builds a new list, so flags changed inside the loop do not change which
                // steps this emit visits.
                player.navigationSteps
                    .filter { it.gridIndex == index && !it.alreadyDone }
                    .sortedWith(StepOrderComparator)
            .forEach { step ->
                    // 🎵 Gestion du changement de Tempo (prioritaire)
                    if (step.newBpm != null) {
                        // Ignorer ce tempo s'il est à la grille 0 et que l'userCustomTempo est déjà actif
                        if (step.gridIndex == 0 && player.userCustomTempo) {
                            // Each return@forEach ends only the current step, and the loop moves
                            // on to the next step of this grid.
                            return@forEach
                        }
                        println("Exécution changement de tempo : ${step.newBpm} BPM à la grille $index")
                        // Tempo steps never set alreadyDone, so they apply again every time this
                        // grid is reached.
                        player.targetBpm = step.newBpm
                        sharedScreenModel.setBpmFlow(step.newBpm)
                        player.setTempo(step.newBpm)
                        return@forEach
                    }
                    if (step.isHold) {
                        // Mémorise la tenue à appliquer sur cette grille
                        val currentTempo = player.targetBpm
                        // For example, 120 BPM gives a 500 ms beat.
                        val beatDuration = (60000 / currentTempo).toLong()
                        // A beatInDC of 2 halves the beat (250 ms at 120 BPM), and any other value
                        // doubles it (1000 ms).
                        val fullDuration = if (step.beatInDC == 2) beatDuration / 2 else beatDuration * 2

                        // This branch only records the grid and the duration on the player and
                        // does not apply the hold itself.
                        player.pendingHoldGrid = index
                        player.pendingHoldDurationMs = fullDuration
                        return@forEach
                    }
                    if (step.isTempoChange) {
                        // The end tempo is relative to targetBpm and not to the current playback
                        // tempo: targetBpm 100 with a multiplier of 0.5 eases toward 50.
                        val startTempo = player.currentPlaybackBpm
                        // On applique le multiplicateur stocké
                        val endTempo = player.targetBpm * step.targetTempoMultiplier

                        // Ici on applique juste la transition
                        val durationGrids = (step.endGridForTempo - step.gridIndex).coerceAtLeast(1)
                        val currentSpeed = (60000L / player.targetBpm).toLong()
                        // Four grids at 120 BPM give 2000 ms, while one grid at 120 BPM gives 500
                        // ms, which is raised to the 1000 ms minimum.
                        val intervalMs = (durationGrids.toLong() * currentSpeed).coerceIn(1000L, 8000L)

                        // Lancement de l'animation fluide
                        player.applyTempoChange(intervalMs, startTempo, endTempo, step.tempoType)
                        return@forEach
                    }
                    if (step.hairPin != null) {
                        val durationGrids = (step.hairPinEndGrid - step.gridIndex).coerceAtLeast(1)
                        val currentSpeedMs = (60000f / player.targetBpm).toLong()

                        // Three grids at 60 BPM give 3000 ms unchanged, and twenty grids would be
                        // capped at 5000 ms.
                        val intervalMs = (durationGrids * currentSpeedMs)
                            .coerceIn(200L, 5000L)

                        val startFactor = step.hairPinFromFactor
                        val endFactor = step.hairPinToFactor

                        player.applyCrescendo(intervalMs, startFactor, endFactor)
                        return@forEach
                    }
                    // 🎛️ Gestion de la Dynamique
                    step.dynamic?.let { dyn ->
                        player.applyDynamicSmooth(dyn.factor)
                        return@forEach
                    }

                    // 🎯 Gestion des sauts
                    if (step.isFarany) {
                        println("C  Farany ok " + step.toString())
                        // A Farany reached while pendingFin is false and before activation only
                        // sets pendingFin and is marked done, so playback continues past it.
                        if (!pendingFin.element && !step.faranyActive) {
                            println("Farany 1er passage — DC pas encore vu")
                            pendingFin.element = true
                            step.alreadyDone = true
                            return@forEach
                        }

                        // Otherwise playback stops: notes are silenced, the play job is cancelled,
                        // and both player and screen are reset to grid 0 before onFinished runs.
                        step.alreadyDone = true
                        player.isRunning = false
                        player.allNotesOff()
                        player.playJob?.cancel()
                        player.seekToGrid(0)
                        player.boundModel?.updateActiveIndexByIndex(0)
                        println("Farany activé → STOP à grille $index")
                        player.onFinished?.invoke()
                        // This plain return leaves emit entirely, so the remaining steps of this
                        // grid are skipped and no playback loop is restarted.
                        return
                    }
                    // A Fine linked to a later D.C./D.S. jumps to the end only once that jump is done.
                    if (step.linkedJumpGrid >= 0 && player.navigationSteps.none { it.gridIndex == step.linkedJumpGrid && it.alreadyDone }) return@forEach
                    // From this point the step is a jump, and marking it done keeps it from firing
                    // on later visits.
                    step.alreadyDone = true

                    val tempo = player.targetBpm
                    // At 120 BPM the sustain pedal is held for 500 ms before the seek.
                    val tickDuration = (60000 / tempo).toLong()

                    println("avant de sauter bpm=$tempo")

                    // Pédale de sustain enfoncée sur les canaux 0 à 3 pendant le saut
                    for (ch in 0..3) player.controlChange(ch, 64, 127)
                    player.isHolding = true
                    delay(tickDuration)
                    // The old loop stops before the seek, so only the new one plays the target.
                    player.playJob?.cancel()

                    player.allNotesOff()
                    player.seekToGrid(step.targetGrid)
                    // The tick position is grid × resolution: target grid 8 with a resolution of
                    // 480 gives 3840.
                    player.currentTickPos = step.targetGrid.toLong() * player.resolution
                    player.needsClockSync = true
                    player.isHolding = false
                    // Relâche la pédale de sustain
                    for (ch in 0..3) player.controlChange(ch, 64, 0)

            // Farany steps on grids before this jump's grid are activated and made pending again,
            // so on the next pass they take the stop branch instead of only setting pendingFin.
            val faranysToActivate = player.navigationSteps
                .filter { it.isFarany && step.gridIndex > it.gridIndex }

            faranysToActivate.forEach { farany ->
                farany.faranyActive = true
                farany.alreadyDone = false
                println("DC grille ${step.gridIndex} > Farany grille ${farany.gridIndex} → Farany activé 🔴")
            }
                // Reprend le playback
                player.startPlaybackLoop()
                }
        }

}
