// Stand-in for org.billthefarmer.mididriver.MidiDriver, the native Sonivox synth of the
// "mididriver" Android library, which is not served here and cannot run on the JVM.
// It has only the members the app calls (getInstance, start, stop, write, setVolume). It keeps
// its state (started, volume) and logs every message written, both raw and as readable text
// such as "NOTE_ON ch=0 key=60 vel=100", so a run or a test can check what was played.
package org.billthefarmer.mididriver

class MidiDriver private constructor() {

    @Volatile
    var isStarted: Boolean = false
        private set

    /** Master volume 0..100, as given to setVolume. */
    @Volatile
    var volume: Int = 100
        private set

    private val rawLog = mutableListOf<ByteArray>()
    private val textLog = mutableListOf<String>()

    /** Readable form of every message written, in order. */
    val messages: List<String>
        get() = synchronized(this) { textLog.toList() }

    /** Bytes of every message written, in order. */
    val rawMessages: List<ByteArray>
        get() = synchronized(this) { rawLog.map { it.copyOf() } }

    fun start() {
        isStarted = true
    }

    fun stop() {
        isStarted = false
    }

    /** Plays one complete short MIDI message. Returns false when the synth is not started. */
    fun write(msg: ByteArray): Boolean {
        if (!isStarted) return false
        synchronized(this) {
            rawLog.add(msg.copyOf())
            textLog.add(describe(msg))
        }
        return true
    }

    fun setVolume(volume: Int): Boolean {
        this.volume = volume.coerceIn(0, 100)
        return true
    }

    fun clearLog() {
        synchronized(this) {
            rawLog.clear()
            textLog.clear()
        }
    }

    companion object {
        private val instance = MidiDriver()

        @JvmStatic
        fun getInstance(): MidiDriver = instance

        fun describe(msg: ByteArray): String {
            if (msg.isEmpty()) return "EMPTY"
            val b = msg.map { it.toInt() and 0xFF }
            val status = b[0]
            val ch = status and 0x0F
            fun d(i: Int) = b.getOrElse(i) { -1 }
            return when (status and 0xF0) {
                0x80 -> "NOTE_OFF ch=$ch key=${d(1)} vel=${d(2)}"
                0x90 -> if (d(2) == 0) "NOTE_OFF ch=$ch key=${d(1)} vel=0" else "NOTE_ON ch=$ch key=${d(1)} vel=${d(2)}"
                0xA0 -> "POLY_PRESSURE ch=$ch key=${d(1)} value=${d(2)}"
                0xB0 -> "CC ch=$ch ctrl=${d(1)} value=${d(2)}"
                0xC0 -> "PROGRAM ch=$ch program=${d(1)}"
                0xD0 -> "CHANNEL_PRESSURE ch=$ch value=${d(1)}"
                0xE0 -> "PITCH_BEND ch=$ch value=${(d(2) shl 7) or d(1)}"
                else -> "SYSTEM " + b.joinToString(" ") { "%02X".format(it) }
            }
        }
    }
}
