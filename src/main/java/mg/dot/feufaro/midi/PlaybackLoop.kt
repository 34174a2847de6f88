package mg.dot.feufaro.midi

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.yield

// Index du premier événement dont le tick est >= tick, ou events.size s'il n'y en a pas.
private fun indexAtOrAfter(events: List<MidiEvent>, tick: Long): Int {
    val idx = events.indexOfFirst { it.tickAbsolute >= tick }
    return if (idx < 0) events.size else idx
}

// During a jump's hold (isHolding) the events of the grid reached still play; the next ones wait.
private fun isHeld(player: FMediaPlayer, events: List<MidiEvent>, evIdx: Int) = player.isHolding &&
    (evIdx >= events.size || events[evIdx].tickAbsolute / player.resolution > (player.boundModel?.activeIndex?.value ?: -1))

internal suspend fun CoroutineScope.playbackLoop(
    player: FMediaPlayer,
    sequence: FMediaPlayer.MidiSequence
) {
    val events   = sequence.events
    var lastNano = System.nanoTime()
    var lastTick = player.currentTickPos
    var evIdx    = indexAtOrAfter(events, player.currentTickPos)
    var lastGrid = 0

    loop@ while (true) {
        // Arrêt demandé de l'extérieur : on sort sans le traitement de fin de séquence.
        if (!isActive || !player.isRunning) return

        // ── Calibration suite à un seek ───────────────────────────────────
        // Référence de temps et evIdx recalés sur la position courante.
        if (player.needsClockSync) {
            lastNano = System.nanoTime()
            lastTick = player.currentTickPos
            evIdx = indexAtOrAfter(events, player.currentTickPos)
            player.needsClockSync = false
        }

        // ── Hold actif ────────────────────────────────────────────────────
        if (isHeld(player, events, evIdx)) {
            // During a hold the time reference keeps moving to now, so the first wait after
            // release is not measured from a stale instant and mistaken for a long delay.
            yield()
            lastNano = System.nanoTime()
            lastTick = player.currentTickPos
            continue
        }

        // ── Fin de séquence ───────────────────────────────────────────────
        if (evIdx >= events.size) {
            if (player.pendingHoldGrid >= 0) {
                val holdMs = player.pendingHoldDurationMs
                player.executeFermataHold(holdMs)
                player.pendingHoldGrid = -1
            }
            break@loop
        }

        val event  = events[evIdx]
        val evGrid = (event.tickAbsolute / player.resolution).toInt()

        // ── Déclenchement fermata ─────────────────────────────────────────
        if (player.pendingHoldGrid >= 0 && evGrid > player.pendingHoldGrid) {
            // The pending hold is cleared before it runs, so the end-of-sequence branch cannot run
            // it a second time.
            val holdMs   = player.pendingHoldDurationMs
            lastGrid     = player.pendingHoldGrid
            player.pendingHoldGrid       = -1
            player.pendingHoldDurationMs = 0L

            player.executeFermataHold(holdMs)

            // Playback resumes at the first event of the grid after the held one. For example,
            // with resolution 480 and held grid 3, it resumes at tick 1920.
            lastGrid++
            val gridStartTick = lastGrid.toLong() * player.resolution
            evIdx = indexAtOrAfter(events, gridStartTick)
            if (evIdx < events.size) player.currentTickPos = events[evIdx].tickAbsolute
            lastNano = System.nanoTime()
            lastTick = player.currentTickPos
            player.lastEventNano = System.nanoTime()
            // The reference was just set here, so a resync flagged meanwhile is dropped.
            player.needsClockSync = false
            continue@loop
        }

        // ── Attente précise jusqu'au tick de l'événement ──────────────────
        // Instant cible calculé en ns depuis la référence de temps, puis
        // Thread.sleep(ms, nanos) jusqu'à cet instant (par tranches au-delà de 3 s).
        val nanosPerTick = player.usPerTick * 1000.0
        // With lastTick 0, event tick 480 and usPerTick 1041.67 (120 bpm at resolution 480), the
        // target is lastNano plus about 500 ms.
        val targetNano   = lastNano + ((event.tickAbsolute - lastTick) * nanosPerTick).toLong()
        val nanosleft    = targetNano - System.nanoTime()
        if (nanosleft >= 3_000_000_000L) {
            // Plus de 3 s d'avance : attente par tranche, puis nouveau calcul de l'attente.
            try { Thread.sleep(2_999L) } catch (e: Exception) { yield() }
            continue@loop
        } else if (nanosleft > 0) {
            // On sépare les ms entières et les ns restantes pour Thread.sleep.
            val ms      = nanosleft / 1_000_000L
            // The remainder stays below 1 000 000, which is the nanosecond range Thread.sleep
            // accepts.
            val nanoRem = (nanosleft % 1_000_000L).toInt()
            // A failed or interrupted sleep yields instead of ending the loop.
            try { Thread.sleep(ms, nanoRem) } catch (e: Exception) { yield() }
        } else if (nanosleft < -100_000_000L) {
            // Plus de 100 ms de retard : on repart de l'instant présent
            // comme nouvelle référence de temps, la note courante est
            // jouée tout de suite.
            lastNano = System.nanoTime()
            lastTick = event.tickAbsolute
        } else {
            // À l'heure : on cède juste le thread.
            yield()
        }

        // This is checked again after the wait so a stop requested during the sleep sends nothing.
        if (!player.isRunning || !isActive) return
        if (isHeld(player, events, evIdx)) continue@loop

        player.currentTickPos     = event.tickAbsolute
        player.lastEventNano      = System.nanoTime()

        // ── Boucle A-B ────────────────────────────────────────────────────
        if (player.isLoopingAB && player.pointA >= 0 && player.pointB > player.pointA) {
            // An event at or past B is not sent. Notes are silenced before jumping back to A so
            // none stay held.
            if (player.currentTickPos >= player.pointB) {
                player.allNotesOff()
                player.currentTickPos = player.pointA
                lastNano = System.nanoTime()
                lastTick = player.currentTickPos
                evIdx    = indexAtOrAfter(events, lastTick)
                continue@loop
            }
        }

        // ── Envoi au synthé ───────────────────────────────────────────────
        when (event.type) {
            // Velocity is scaled by the dynamic factor and clamped, so 100 × 1.5 gives 127.
            0x90 -> player.send(0x90 or event.channel,
                event.data1.coerceIn(0, 127),
                (event.data2 * player.currentDynamicFactor).toInt().coerceIn(0, 127))
            0x80 -> player.send(0x80 or event.channel,
                event.data1.coerceIn(0, 127), event.data2)
            // Volume (7) and expression (11) controllers from the file are not forwarded.
            0xB0 -> if (event.data1 != 7 && event.data1 != 11)
                player.send(0xB0 or event.channel, event.data1, event.data2)
            0xC0 -> player.send(0xC0 or event.channel, event.data1)
            0xFF -> {
                if (event.metaType == 0x51 && event.metaData.size == 3) {
                    // Tempo du fichier ignoré : c'est targetBpm qui s'applique.
                    player.currentPlaybackBpm  = player.targetBpm
                    // At 120 bpm and resolution 480 this gives 1041.67 µs per tick.
                    player.usPerTick           = 60000000.0 / player.targetBpm / player.resolution
                    // Nouvelle référence de temps à partir de cet événement.
                    lastNano = System.nanoTime()
                    lastTick = event.tickAbsolute
                }
            }
        }

        // ── Index actif de l'écran ────────────────────────────────────────
        val model = player.boundModel
        // A null model makes the comparison true, and the safe call then does nothing.
        if (model?.activeIndex?.value != evGrid) {
            player.boundModel?.updateActiveIndexByIndex(evGrid)
        }

        evIdx++
    }

    player.isRunning       = false
    player.allNotesOff()

    // Retour au tempo cible si le tempo courant en diffère
    if (Math.abs(player.currentPlaybackBpm - player.targetBpm) > 0.5f) {
        val fromBpm = player.currentPlaybackBpm
        val toBpm   = player.targetBpm
        player.tempoChangeJob?.cancel()
        player.tempoChangeJob = player.playerScope.launch {
            player.applyTempoChange(800L, fromBpm, toBpm, "Retour tempo")
        }
    }

    // This is reached only at the natural end, because the early returns skip it.
    player.onFinished?.invoke()
}
