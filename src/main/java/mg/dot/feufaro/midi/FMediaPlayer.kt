/*
 * Plays one MIDI file through a synthesizer driver on four voice channels, shaping volume, tempo,
 * dynamics and fermata holds, with optional count-in and A-B loop state. The constructor starts
 * the driver, restores per-voice volumes and the instrument from settings, parses the file and
 * derives the tick duration from its tempo. syncNavigationMonitor turns the model's score markers
 * into NavigationStep entries, then launches the navigation monitor and sync loop on playerScope;
 * startPlaybackLoop launches the playback loop on the same scope. Tempo changes always recompute
 * usPerTick and then raise needsClockSync. stop() cancels the jobs and resets position, loop
 * points, dynamics and tempo.
 */
package mg.dot.feufaro.midi

import com.russhwolf.settings.Settings
import java.io.File
import java.util.regex.Pattern
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import mg.dot.feufaro.provideSettings
import org.billthefarmer.mididriver.MidiDriver
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import unnamed.HairPinData
import unnamed.SharedScreenModel

/**
 * Constructor: filename is read once in init, and sharedScreenModel supplies the starting tempo,
 * the markers, the measure length and the UI flows that this player updates.
 */
class FMediaPlayer(
    private val filename: String,
    val sharedScreenModel: SharedScreenModel,
    val onFinished: (() -> Unit)?
) : KoinComponent {
    /**
     * Every MIDI message leaves through write() on this driver instance.
     */
    val midiDriver = MidiDriver.getInstance()
    /**
     * Stays null when the file is missing or parsing throws; startPlaybackLoop and requestSync
     * then return without doing anything.
     */
    var sequence: MidiSequence? = null

    /**
     * Set true by startPlaybackLoop and false by stop.
     */
    @Volatile
    var isRunning: Boolean = false

    /**
     * True only while executeFermataHold runs; stop() also clears it in case that coroutine was
     * cancelled mid-hold.
     */
    @Volatile
    var isHolding: Boolean = false
    var playJob: Job? = null
    /**
     * Ticks per quarter note, taken from the parsed sequence; it stays 480 when there is no
     * sequence.
     */
    var resolution: Int = 480

    /**
     * Microseconds per tick, computed as 60,000,000 / BPM / resolution; the default matches 120
     * BPM at 480 ticks: 500,000 / 480 ≈ 1041.67.
     */
    @Volatile
    var usPerTick: Double = 1041.6666666666667
    /**
     * Reset at the end of a fermata hold and on each seek.
     */
    var lastEventNano = System.nanoTime()
    /**
     * Chosen tempo; init overwrites it with the file's tempo event when one exists, and stop()
     * restores playback to it.
     */
    var targetBpm: Float =
        sharedScreenModel.currentBpmFlow.value  // Valeur cible (ce que l'utilisateur veut)

    /**
     * Tempo actually in use; it differs from targetBpm only while applyTempoChange is ramping.
     */
    @Volatile
    var currentPlaybackBpm: Float = 120f  // Valeur utilisée pour la lecture

    /**
     * Set by setTempo and cleared by stop; while true, seekToGrid keeps targetBpm instead of
     * adopting BPM markers.
     */
    @Volatile
    var userCustomTempo: Boolean = false
    var tempoChangeJob: Job? = null
    /**
     * Per-voice level on the MIDI 0..127 scale for channels 0..3, persisted under
     * "voices_volumes".
     */
    val voiceVolumes = FloatArray(4) { 127f }

    /**
     * Set by syncNavigationMonitor; before that it is null, so setTempo and stop skip their BPM
     * update to the UI.
     */
    var boundModel: SharedScreenModel? = null
    var isLoopingAB: Boolean = false
    /**
     * -1 means the loop point is not set; stop() resets both points to -1.
     */
    var pointA: Long = -1
    var pointB: Long = -1

    /**
     * Multiplied into every channel volume in applyVoiceStates, alongside the dynamic factor.
     */
    var currentGlobalVolume = 0.8f // Volume global par défaut

    var currentDynamicFactor = Dynamic.ZERO.factor
    /**
     * Rebuilt from the score markers by syncNavigationMonitor and emptied by stop.
     */
    val navigationSteps = mutableListOf<NavigationStep>()
    var currentTickPos = 0L
    private var navigationJob: Job? = null
    /**
     * The SupervisorJob keeps a failing child coroutine from cancelling the other playback jobs.
     */
    val playerScope = CoroutineScope(Dispatchers.Default + SupervisorJob())
    val prefs: Settings = provideSettings()
    private var syncJob: Job? = null
    private var dynamicJob: Job? = null
    var countInJob: Job? = null
    /**
     * Injected through Koin; init and updateVoiceVolume read and write the voice volumes and
     * instrument here.
     */
    private val settings: Settings by inject()

    /**
     * Raised after every change to usPerTick or to the playback position.
     */
    @Volatile
    var needsClockSync = false

    @Volatile
    var pendingHoldDurationMs: Long = 0

    @Volatile
    var pendingHoldGrid: Int = -1

    /**
     * The driver is started before changeInstru, since program changes are written straight to it.
     */
    init {
        // 1. S'assurer que le driver est prêt
        MidiDriver.getInstance().start()

        // 2. Charger les Volumes par Voix
        val volString = settings.getString("voices_volumes", "127,127,127,127")
        // A saved list with any count other than four keeps all defaults; a single unparsable
        // entry becomes 127, so "100,abc,90,127" gives [100, 127, 90, 127].
        val volList = volString.split(",")
        if (volList.size == 4) {
            for (i in 0..3) {
                voiceVolumes[i] = volList[i].toFloatOrNull() ?: 127f
            }
        }
        // Applies the saved program number to all four voice channels.
        this.changeInstru(settings.getInt("instrument1", 0))
        val file = File(filename)
        if (file.exists()) {
            try {
                sequence = MidiParser.parse(file)
                resolution = sequence?.resolution ?: 480

                // Uses the first Set Tempo meta event (type 0xFF, meta type 0x51), whose three
                // bytes hold microseconds per quarter note, big-endian.
                val tempoEvent = sequence?.events?.find { it.type == 0xFF && it.metaType == 0x51 }
                if (tempoEvent != null && tempoEvent.metaData.size == 3) {
                    // Example: bytes 0x07 0xA1 0x20 assemble to 500,000 µs, so targetBpm becomes
                    // 60,000,000 / 500,000 = 120.
                    val tempo = ((tempoEvent.metaData[0].toInt() and 0xFF) shl 16) or
                            ((tempoEvent.metaData[1].toInt() and 0xFF) shl 8) or
                            (tempoEvent.metaData[2].toInt() and 0xFF)
                    targetBpm = 60_000_000f / tempo
                }
                // Runs even without a tempo event, then using the BPM taken from the model; if
                // parsing throws, usPerTick keeps its default.
                usPerTick = (60_000_000.0 / targetBpm) / resolution
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Recomputes and sends both volume controllers for each of the four voices from the voice
     * level, the global volume and the current dynamic factor.
     */
    fun applyVoiceStates() {
        for (ch in 0..3) {
            // Dividing by 127 here and multiplying by 127 below cancels out, so the result is
            // voiceVolumes × global × dynamic; with a voice at 127, global 0.8 and a factor of
            // 1.0, that is 101.6, sent as 101.
            val volRatio = (voiceVolumes[ch] / 127f)

            // Application des champs globaux
            val finalVol = (volRatio * 127f * currentGlobalVolume * currentDynamicFactor).toInt()
                .coerceIn(0, 127)

            // CC 7 and CC 11 receive the same value, so the two controllers always agree after
            // this call.
            controlChange(ch, 7, finalVol)  // Volume de la Tête (Master)
            controlChange(ch, 11, finalVol) // Volume du Corps (Expression)

            // A muted channel also has its sounding notes cut with CC 123, so held notes do not
            // keep ringing.
            if (finalVol == 0) {
                controlChange(ch, 0x7B, 0) // All Notes Off
            }
        }
    }

    /**
     * Presses the sustain pedal (CC 64) on all voices, fades expression from 127 down to 45 along
     * a smoothstep curve, then releases the pedal and restores full expression.
     */
    suspend fun executeFermataHold(durationMs: Long) {
        isHolding = true

        // --- RETRAIT DES AMORTISSEURS SUR TOUTES LES VOIX ---
        delay(20L)
        var ch = 0
        while (ch <= 3) {
            controlChange(ch, 64, 127); ch++
        }

        val steps = 35
        val softAttack = 45
        val fullVol = 127
        // Example: 1420 ms gives (1420 − 20) / 35 = 40 ms per step; 300 ms gives 8, raised to 10,
        // so the hold then lasts about 370 ms instead.
        val stepDelay = (durationMs - 20) / steps
        val finalDelay = if (stepDelay < 10) 10L else stepDelay

        // Décroissance progressive de l'expression pendant la tenue
        for (i in 1..steps) {
            val progress = i.toFloat() / steps
            // Smoothstep 3p² − 2p³: at step 1 the curve is about 0.002, giving level 126; at step
            // 35 it is 1, giving 45.
            val curve = (progress * progress * (3f - 2f * progress))
            val currentVol = (fullVol - (fullVol - softAttack) * curve).toInt()

            ch = 0
            while (ch <= 3) {
                controlChange(ch, 11, currentVol); ch++
            }
            delay(finalDelay)
        }

        // Pedal up first, then expression back to 127 so the next notes start at full level.
        ch = 0
        while (ch <= 3) {
            controlChange(ch, 64, 0); controlChange(ch, 11, 127); ch++
        }

        // Restarting the clock reference here keeps the time spent holding from counting as
        // elapsed playback time.
        lastEventNano = System.nanoTime()
        isHolding = false
        println("▶️ [FERMATA-END] Fin tenue, reprise fluide")
    }

    // 1. D'abord les fonctions de base (Utilitaires)
    fun send(vararg bytes: Int) {
        val packet = ByteArray(bytes.size) { bytes[it].toByte() }
        midiDriver.write(packet)
    }

    /**
     * ch is OR-ed into the status byte, so only 0..15 addresses a valid channel.
     */
    fun controlChange(ch: Int, ctrl: Int, value: Int) {
        send(0xB0 or ch, ctrl, value)
    }

    /**
     * Sends program change y on channels 0..3.
     */
    fun changeInstru(y: Int) {
        var x = 0
        while (x < 4) {
            send(0xC0 or x, y)
            x++
        }
    }

    // 2. Ensuite les fonctions qui appellent les précédentes
    fun allNotesOff() {
        var ch = 0
        while (ch <= 3) {
            controlChange(ch, 0x7B, 0) // All Notes Off
            controlChange(ch, 64, 0)   // Sustain off
            ch++
        }
    }

    /**
     * Indices outside 0..3 are ignored, with nothing stored or sent.
     */
    fun updateVoiceVolume(voice: Int, value: Float) {
        if (voice in 0..3) {
            voiceVolumes[voice] = value

            // 1. Sauvegarder la nouvelle liste dans les Settings
            val volStringBuilder = StringBuilder()
            // The saved value joins floats with commas, e.g. "127.0,100.0,127.0,127.0", which init
            // reads back with toFloatOrNull.
            volStringBuilder.append("")
            var i = 0
            for (v in voiceVolumes) {
                if (++i > 1) volStringBuilder.append(",")
                volStringBuilder.append(v.toString())
            }
            volStringBuilder.append("")
            settings.putString("voices_volumes", volStringBuilder.toString())

            // 2. Appliquer immédiatement le nouveau volume au flux MIDI
            applyVoiceStates() // On rappelle applyVoiceStates car elle gère déjà le volume global ET le dynamique
        }
    }

    // Master volume of the MIDI panel (0..1): the synth's master volume is mono, so left is used.
    fun setVolume(left: Float, right: Float) {
        sharedScreenModel._volumeLevel.value = left
        currentGlobalVolume = left
        midiDriver.setVolume((left * 100).toInt().coerceIn(0, 100))
        applyVoiceStates()
    }

    /**
     * Jumps to the new tempo without a ramp and locks it against BPM markers on later seeks; at 90
     * BPM and 480 ticks, usPerTick becomes 60,000,000 / 90 / 480 ≈ 1388.9 µs.
     */
    fun setTempo(newBpm: Float) {
        // Phase 1 : On prépare l'intention immédiate
        targetBpm = newBpm

        // Phase 2 : Mise à jour immédiate de la réalité technique (Pas de lissage)
        currentPlaybackBpm = newBpm
        userCustomTempo = true

        // CRUCIAL : On met à jour usPerTick IMMÉDIATEMENT pour que la boucle
        // playbackLoop reparte avec le bon pas dès ce prochain tick.
        usPerTick = (60_000_000.0 / currentPlaybackBpm) / resolution

        // Feedback visuel pour l'utilisateur via le ViewModel
        boundModel?.setBpmFlow(newBpm)

        // Instruction de resynchronisation pour la boucle
        needsClockSync = true
    }

    // Rampe progressive (smoothstep en 40 pas, comme applyCrescendo) du tempo de lecture de
    // fromBpm à toBpm sur durationMs ; targetBpm, le tempo choisi, ne change pas.
    suspend fun applyTempoChange(durationMs: Long, fromBpm: Float, toBpm: Float, type: String) {
        println("Tempo $type : $fromBpm -> $toBpm BPM en $durationMs ms")
        val steps = 40
        val stepDelay = (durationMs / steps).coerceAtLeast(10L)
        for (i in 1..steps) {
            val t = i.toFloat() / steps
            currentPlaybackBpm = fromBpm + (toBpm - fromBpm) * (t * t * (3f - 2f * t))
            usPerTick = (60_000_000.0 / currentPlaybackBpm) / resolution
            needsClockSync = true
            delay(stepDelay)
        }
        // The explicit final assignment leaves the exact target in place after the last eased
        // step.
        currentPlaybackBpm = toBpm
        usPerTick = (60_000_000.0 / currentPlaybackBpm) / resolution
        needsClockSync = true
    }

    /**
     * Cancels any previous playback job before launching, so only one playback coroutine runs at a
     * time.
     */
    fun startPlaybackLoop() {
        val seq = sequence ?: return
        isRunning = true
        needsClockSync = true // On prépare le top départ

        playJob?.cancel()
        playJob = playerScope.launch(Dispatchers.Default) {
            playbackLoop(this@FMediaPlayer, seq)
        }
    }

    // Décompte d'une mesure (mesure de la partition, 4 temps par défaut) au tempo cible, clic
    // aigu sur le premier temps, puis la lecture démarre. stop() et la pause annulent countInJob.
    fun playCountIn() {
        // A new count-in cancels the previous one, so two count-ins never start playback twice.
        countInJob?.cancel()
        countInJob = playerScope.launch(Dispatchers.Default) {
            // A measure value of zero or below falls back to four beats.
            val beats = sharedScreenModel.measureInt.value.takeIf { it > 0 } ?: 4
            // At 120 BPM one beat is 500 ms: the note sounds for 250 ms and the rest of the beat
            // is silence.
            val beatMs = (60000f / targetBpm).toLong()
            for (beat in 0 until beats) {
                val key = if (beat == 0) 76 else 77 // Hi / Low Wood Block (canal 10, percussions)
                // 0x99 and 0x89 are note-on and note-off on channel 10, the percussion channel.
                send(0x99, key, 100)
                delay(beatMs / 2)
                send(0x89, key, 0)
                delay(beatMs - beatMs / 2)
            }
            // Volumes are re-sent before starting, so playback opens at the current voice, global
            // and dynamic levels.
            applyVoiceStates()
            startPlaybackLoop()
        }
    }

    /**
     * The count-in is cancelled first, so it cannot relaunch playback after stop() returns.
     */
    fun stop() {
        countInJob?.cancel()
        isRunning = false
        isHolding = false
        playJob?.cancel()
        navigationJob?.cancel()
        allNotesOff()

        currentTickPos = 0L
        // Flags are cleared before the list is emptied, so any other holder of these step objects
        // also sees them reset.
        for (step in navigationSteps) {
            step.alreadyDone = false
            step.faranyActive = false
        }
        navigationSteps.clear()

        // On éteint physiquement la variable de la boucle
        isLoopingAB = false
        pointA = -1
        pointB = -1

        // On prévient l'UI que la boucle n'est plus active
        sharedScreenModel.updateLoopingState(-1, -1)

        // Dynamics fall back to Dynamic.ZERO and the tempo returns to targetBpm, dropping any
        // marker ramp or custom tempo.
        currentDynamicFactor = Dynamic.ZERO.factor
        currentPlaybackBpm = targetBpm
        usPerTick = (60_000_000.0 / targetBpm) / resolution

        tempoChangeJob?.cancel()
        userCustomTempo = false

        usPerTick = (60_000_000.0 / targetBpm) / resolution
        boundModel?.setBpmFlow(targetBpm)
    }

    /**
     * Publishes one timestamp in microseconds per grid, where a grid is one resolution's worth of
     * ticks.
     */
    fun requestSync(sharedScreenModel: SharedScreenModel) {
        val seq = sequence ?: return

        // Un horodatage (en µs) par grille, une grille valant une résolution
        val ticksPerGrid = resolution.toLong()
        // Example: 4800 total ticks at 480 per grid gives 10 grids and 11 stamps (grids 0..10); at
        // 120 BPM grid 1 is 500 ms, stored as 500,000 µs.
        val gridCount = (seq.totalTicks / ticksPerGrid).toInt()

        // All stamps use the current usPerTick, so they assume one constant tempo for the whole
        // file.
        val stamps = (0..gridCount).map { grid -> ticksToMs(grid * ticksPerGrid) * 1000L }

        sharedScreenModel._tuoTimestamps.value = stamps
        println("requestSync Android — $gridCount grilles")
    }

    /**
     * Converts using the current tempo only and truncates toward zero; 480 ticks at 1041.67 µs
     * each gives 500 ms.
     */
    fun ticksToMs(ticks: Long): Long {
        // Oméga (us) est déjà recalculé à chaque changement de BPM
        // La durée est simplement : position_en_ticks * durée_d'un_tick
        val totalMicroseconds = ticks * usPerTick
        return (totalMicroseconds / 1000).toLong()
    }

    fun seekToGrid(gridNumber: Int) {
        // Grid n starts at tick n × resolution, e.g. grid 4 at 480 ticks per grid is tick 1920.
        val targetTick = gridNumber.toLong() * resolution
        currentTickPos = targetTick
        lastEventNano = System.nanoTime()

        // Without a custom tempo, the latest BPM marker at or before the target grid wins: with
        // markers of 100 BPM at grid 0 and 80 at grid 16, seeking to grid 20 gives 80 and to grid
        // 10 gives 100.
        val resolvedBpm = if (userCustomTempo) {
            targetBpm // On verrouille, peu importe où on va !
        } else {
            navigationSteps
                .filter { it.newBpm != null && it.gridIndex <= gridNumber }
                .maxByOrNull { it.gridIndex }
                ?.newBpm ?: targetBpm
        }

        // Writing targetBpm here makes the resolved tempo the fallback for later seeks and for
        // stop().
        targetBpm = resolvedBpm
        currentPlaybackBpm = resolvedBpm
        usPerTick = (60_000_000.0 / resolvedBpm) / resolution
        sharedScreenModel.setBpmFlow(resolvedBpm)

        // Likewise the latest dynamic marker at or before the target sets the level, or
        // Dynamic.ZERO when there is none.
        val activeDynamic = navigationSteps
            .filter { it.dynamic != null && it.gridIndex <= gridNumber }
            .maxByOrNull { it.gridIndex }?.dynamic ?: Dynamic.ZERO
        currentDynamicFactor = activeDynamic.factor

        // 4. Réinitialisation des sauts (seulement ceux qui sont APRÈS la cible)
        navigationSteps.forEach {
            // Only end markers after the target are deactivated, so ones already passed keep their
            // state.
            if (it.gridIndex > gridNumber) {
                if (it.isFarany) it.faranyActive = false

            }
        }

        applyVoiceStates()
        needsClockSync = true
        // Sending -1 first means observers see a change even when the grid equals the current
        // index.
        sharedScreenModel.updateActiveIndexByIndex(-1)
        sharedScreenModel.updateActiveIndexByIndex(gridNumber)
    }

    /**
     * Rebuilds navigationSteps from the model's marker containers in list order, then restarts the
     * navigation monitor and sync loop.
     */
    fun syncNavigationMonitor(sharedScreenModel: SharedScreenModel) {
        this.boundModel = sharedScreenModel
        val markersList = sharedScreenModel._midiMarkersList.value
        navigationSteps.clear()

        var currentDynamicLevel = Dynamic.ZERO.factor

        // The rit., rall. and end patterns ignore case; the D.S. and D.C. patterns are
        // case-sensitive, with optional dots.
        val ritPatternShort = Pattern.compile("""rit\.?|ritard\.?|ritenuto\.?|ritardando""", Pattern.CASE_INSENSITIVE or Pattern.UNICODE_CASE)
        val rallPatternShort = Pattern.compile("""rall\.?|rallent\.?|rallentando""", Pattern.CASE_INSENSITIVE or Pattern.UNICODE_CASE)
        val dsPattern = Pattern.compile("""D\.?S\.?""")
        val dcPattern = Pattern.compile("""D\.?C\.?""")
        val faranyPattern = Pattern.compile("""\b(fine|fin|farany|end)\b""", Pattern.CASE_INSENSITIVE or Pattern.UNICODE_CASE)
        // Matches tokens such as "♩=96" or "P: 96", capturing the number.
        val bpmPattern = Pattern.compile("""^(?:♩|P)\s*[:=]\s*(\d+)""", Pattern.CASE_INSENSITIVE or Pattern.UNICODE_CASE)

        val floatingMarkersList = sharedScreenModel._midiMarkersList.value

        // Grille du dernier segno ($) rencontré, cible des D.S.
        var segnoGrid = 0

        for (midiMarkerContainer in markersList) {
            val gridIdx = midiMarkerContainer.gridIndex ?: 0
            // drop(1).size − 1 is the index of the last entry when the first entry is not counted:
            // ten entries give 8, and an empty list gives -1.
            val lastGrid = sharedScreenModel.tuoList.value.drop(1).size - 1

            // Hairpin starts and terminators come from the whole marker list, ordered by grid and
            // then column, so every container sees the same pairing.
            val allHairpins = floatingMarkersList.filter { it.marker.any { SharedScreenModel.isStartToken(it)} }
                .sortedWith(compareBy({ it.gridIndex ?: 0}, { it.column}))
            val allTerminatorsMutable = floatingMarkersList.filter { it.marker.any { it.trim().endsWith("=") } }
                .sortedWith(compareBy({ it.gridIndex ?: 0}, { it.column}))
                .toMutableList()

            val hairpinDataList = mutableListOf<HairPinData>()

            for (hp in allHairpins) {
                val hpGrid = hp.gridIndex ?: continue
                val token = hp.marker.firstOrNull { SharedScreenModel.isStartToken(it) } ?: continue

                // Tokens that are neither crescendo nor diminuendo are skipped by the continue.
                val isCrescendo = token.contains("<") || token.contains("cres", ignoreCase = true)
                val deltaChar = if (isCrescendo) '<' else if (token.contains(">") || token.contains("dim", ignoreCase = true)) '>' else continue

                // Premier terminateur placé strictement après le début du hairpin
                val matchingTerminator = allTerminatorsMutable.firstOrNull { (it.gridIndex ?: 0) > hpGrid }
                if (matchingTerminator != null) allTerminatorsMutable.remove(matchingTerminator)

                val terminatorGrid = matchingTerminator?.gridIndex ?: (hpGrid + 4)

                hairpinDataList.add(HairPinData(deltaChar, hpGrid, terminatorGrid))
            }

            var i = 0
            // i normally advances by one token, by two when a jump consumes the following end
            // token, and break@markLoop abandons the rest of this container.
            markLoop@ while (i < midiMarkerContainer.marker.size) {
                val rawToken = midiMarkerContainer.marker[i]
                val mToken = rawToken.trim()
                val nToken = midiMarkerContainer.marker.getOrNull(i + 1)?.trim() ?: ""

                val isDS = dsPattern.matcher(mToken).find()
                val isDC = dcPattern.matcher(mToken).find()
                // The next token is also tested, so "D.C." followed by "Fine" counts as one
                // combined jump.
                val isFarany = faranyPattern.matcher(mToken).find() || faranyPattern.matcher(nToken).find()
                val isDSFarany = isDS && isFarany
                val isDCFarany = isDC && isFarany

                val bpmMatch = bpmPattern.matcher(mToken)
                // A BPM token still falls through to the when below, so it can also produce
                // another step.
                if (bpmMatch.find()) {
                    val bpmValue = bpmMatch.group(1)?.toFloatOrNull()
                    if (bpmValue != null) {
                        // On insère l'étape de navigation qui contient le nouveau BPM
                        navigationSteps.add(
                            NavigationStep(
                                marker = mToken,
                                gridIndex = gridIdx,
                                targetGrid = 0,
                                newBpm = bpmValue
                            )
                        )
                        println("Changement de BPM mémorisé à la grille $gridIdx -> $bpmValue BPM")
                    }
                }

                when {
                    isDSFarany -> {
                        // A combined D.S. + end jumps to the last segno, or to grid 0.
                        val targetStart = if (segnoGrid > 0) segnoGrid else 0 // 0 = Début
                        navigationSteps.add(NavigationStep(marker = mToken + nToken, gridIndex = gridIdx, targetGrid = targetStart))
                        i += 2 // On a consommé le Farany aussi, on saute 2 cases
                    }

                    isDCFarany -> {
                        navigationSteps.add(NavigationStep(marker = mToken + nToken, gridIndex = gridIdx, targetGrid = 0))
                        i += 2 // On a consommé le Farany aussi, on saute 2 cases
                    }

                    else -> {
                        when {
                            // A segno only records its grid; it adds no step.
                            midiMarkerContainer.marker[i].contains("$") -> {
                                segnoGrid = gridIdx // Mémorise la position du segno
                            }

                            // A hold marker becomes a hold step whose beat count is 2 for a dotted
                            // note and 1 otherwise.
                            midiMarkerContainer.marker[i].contains("\uD834\uDD10") -> {
                                // On vérifie si la note contient bien un point
                                val hasDot = midiMarkerContainer.note.contains('•')

                                // 2 si la note tenue est pointée, sinon 1
                                val regroupCode = if (hasDot) 2 else 1

                                navigationSteps.add(
                                    NavigationStep(
                                        marker = midiMarkerContainer.marker[i],
                                        gridIndex = gridIdx,
                                        isHold = true, beatInDC = regroupCode
                                    )
                                )
                            }
                            // The rit. ramp ends at the container's lastCallerMarker when that is
                            // non-zero, otherwise at the last grid, with tempo multiplier 0.55;
                            // rall. always runs to the last grid with 0.5.
                            ritPatternShort.matcher(midiMarkerContainer.marker[i]).find() -> {
                                val effectiveEnd = if (midiMarkerContainer.lastCallerMarker != 0) midiMarkerContainer.lastCallerMarker else lastGrid
                                navigationSteps.add(
                                    NavigationStep(
                                        marker = midiMarkerContainer.marker[i],
                                        gridIndex = gridIdx,
                                        targetGrid = 0, // On ne saute pas
                                        isTempoChange = true, tempoType = "rit",
                                        endGridForTempo = effectiveEnd,
                                        targetTempoMultiplier = 0.55f
                                    )
                                )
                            }
                            rallPatternShort.matcher(midiMarkerContainer.marker[i]).find() -> {
                                navigationSteps.add(
                                    NavigationStep(
                                        marker = midiMarkerContainer.marker[i],
                                        gridIndex = gridIdx,
                                        targetGrid = 0, // On ne saute pas
                                        isTempoChange = true, tempoType = "rall",
                                        endGridForTempo = lastGrid,
                                        targetTempoMultiplier = 0.5f
                                    )
                                )
                            }

                            // These branches use matches(), so only a token consisting entirely of
                            // D.S. or D.C. is taken, and surrounding text is not.
                            dsPattern.matcher(mToken).matches() -> {
                                navigationSteps.add(NavigationStep(marker = rawToken, gridIndex = gridIdx, targetGrid = if (segnoGrid > 0) segnoGrid else 0))
                            }

                            dcPattern.matcher(mToken).matches() -> {navigationSteps.add(NavigationStep(marker = rawToken, gridIndex = gridIdx));println("DC créé à $gridIdx → 0")}

                            // --- 1. FARANY ---
                            faranyPattern.matcher(mToken).find() -> {
                                // Farany suivi plus loin d'un D.C./D.S. : saut vers la dernière grille
                                var linkedJumpFound = false
                                // An end marker followed at a later grid by any D.C. or D.S.
                                // becomes a jump to the last grid, linked to the first such grid
                                // found.
                                if (!markersList.isEmpty()) {
                                    linkLoop@ for (midiMarkerMap in markersList) {
                                        val vGrid = midiMarkerMap.gridIndex ?: 0
                                        if (vGrid <= gridIdx) continue
                                        for (vToken in midiMarkerMap.marker) {
                                            if (dcPattern.matcher(vToken).find() || dsPattern.matcher(vToken).find()) {
                                                navigationSteps.add(NavigationStep(
                                                    marker = rawToken, gridIndex = gridIdx, targetGrid = lastGrid, isFarany = false, linkedJumpGrid = vGrid
                                                ))
                                                linkedJumpFound = true
                                                break@linkLoop
                                            }
                                        }
                                    }
                                }
                                // Without a later jump, the end marker is active only while the
                                // current stanza is not the last one.
                                if (!linkedJumpFound) {
                                    val stanza = sharedScreenModel.stanza.value
                                    val nbStanzas = sharedScreenModel.nbStanzas.value
                                    println("Farany ignoré à $gridIdx i $stanza == $nbStanzas")
                                    navigationSteps.add(NavigationStep(
                                        marker = rawToken + "_STZ", gridIndex = gridIdx, isFarany = stanza != nbStanzas))
                                }
                            }

                            // --- 2. DYNAMIQUES ---
                            extractDynamic(midiMarkerContainer.marker[i]) != null && mToken != "=" -> {
                                // currentDynamicLevel tracks the most recent level, so a following
                                // hairpin starts from it.
                                val dyn = extractDynamic(midiMarkerContainer.marker[i]) ?: break@markLoop
                                currentDynamicLevel = dyn.factor
                                navigationSteps.add(NavigationStep(marker = midiMarkerContainer.marker[i], gridIndex = gridIdx, dynamic = dyn))
                            }

                            // --- 3. HAIRPINS ---
                            mToken == "<" || mToken == ">" ||
                                    mToken.contains("cres", true) || mToken.contains("dim", true) -> {
                                val deltaChar = when {
                                    mToken == "<" -> '<'
                                    mToken == ">" -> '>'
                                    mToken.contains("cres", true) -> '<'
                                    else -> '>'
                                }

                                // A hairpin token with no matching start entry ends processing of
                                // this container's remaining tokens.
                                val targetHairPin = hairpinDataList.find { it.startGrid == gridIdx } ?: break@markLoop

                                // Première nuance explicite placée à partir de la fin du hairpin
                                val realDynamicTarget: Dynamic? = markersList
                                    .filter { (it.gridIndex ?: 0) >= targetHairPin.endGrid }
                                    .mapNotNull { container ->
                                        container.marker.firstNotNullOfOrNull { markerStr -> extractDynamic(markerStr) }
                                            ?.let { (container.gridIndex ?: 0) to it }
                                    }
                                    .minByOrNull { it.first }
                                    ?.second

                                // The found dynamic is used only if it moves in the hairpin's
                                // direction; otherwise the step is one entry along Dynamic.entries
                                // from the entry nearest the current level, next for '<' and
                                // previous for '>', falling back to FFF or PPP past either end.
                                val finalTargetFactor = when {
                                    // 1. La nuance trouvée va bien dans le sens du hairpin
                                    realDynamicTarget != null && deltaChar == '<' && realDynamicTarget.factor > currentDynamicLevel -> realDynamicTarget.factor
                                    realDynamicTarget != null && deltaChar == '>' && realDynamicTarget.factor < currentDynamicLevel -> realDynamicTarget.factor

                                    // 2. Repli : On monte ou on descend juste d'un cran vers la tendance
                                    else -> {
                                        val nearestDefault = Dynamic.entries.minByOrNull { kotlin.math.abs(it.factor - currentDynamicLevel) } ?: Dynamic.ZERO
                                        val nearestIndex = Dynamic.entries.indexOf(nearestDefault)
                                        val defaultAdjust = if (deltaChar == '<') nearestIndex + 1 else nearestIndex - 1
                                        Dynamic.entries.getOrElse(defaultAdjust) { if (deltaChar == '<') Dynamic.FFF else Dynamic.PPP }.factor
                                    }
                                }

                                navigationSteps.add(NavigationStep(
                                    marker = mToken, gridIndex = gridIdx, hairPin = deltaChar,
                                    hairPinEndGrid = targetHairPin.endGrid,
                                    hairPinFromFactor = currentDynamicLevel,
                                    hairPinToFactor = finalTargetFactor
                                ))
                                // The next hairpin then starts from this one's end level.
                                currentDynamicLevel = finalTargetFactor
                            }
                        }
                        i++
                    }
                }
            }
        }

        // Fresh holders give each monitor its own last-processed grid (-1, none yet) and
        // pending-end flag, shared by reference with that coroutine.
        val lastProcessedGrid = Ref.IntRef().apply { element = -1 }
        val pendingFin = Ref.BooleanRef()

        // Both jobs are cancelled before relaunch, so repeated calls leave one monitor and one
        // sync loop.
        navigationJob?.cancel()
        navigationJob = playerScope.launch(Dispatchers.Default) {
            monitorNavigation(sharedScreenModel, lastProcessedGrid, this@FMediaPlayer, pendingFin)
        }

        syncJob?.cancel()
        syncJob = playerScope.launch(Dispatchers.Default) { syncLoop(this@FMediaPlayer, sharedScreenModel) }
    }
    /**
     * Parsed file: ticks per quarter note, the event list and the total length in ticks that
     * requestSync divides into grids.
     */
    data class MidiSequence(
        val resolution: Int,
        val events: ArrayList<MidiEvent>,
        val totalTicks: Long
    )

    companion object {
        // Fonction utilitaire statique
        @JvmStatic
        fun extractDynamic(marker: String): Dynamic? {
            val clean = marker.trim().removeSuffix("=").trim()
            return Dynamic.entries.find { it.label == clean }
        }
    }
}
