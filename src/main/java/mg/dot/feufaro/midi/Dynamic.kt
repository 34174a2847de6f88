package mg.dot.feufaro.midi

/**
 * Dynamic marks, softest first, with the neutral ZERO between MP and MF. label is the mark as
 * written in the score; factor scales the playback volume and velocity (1.0 for ZERO) and follows
 * savedFactor, which the settings screen tunes (0.1 to 2.5, rising with the entry order);
 * velocity is the note velocity written to an exported MIDI file.
 */
enum class Dynamic(val label: String, defaultFactor: Float, val velocity: Int) {
    PPP("ppp", 0.3f, 16),
    PP("pp", 0.45f, 32),
    P("p", 0.6f, 48),
    MP("mp", 0.8f, 64),
    ZERO("0", 1.0f, 72),
    MF("mf", 1.1f, 80),
    F("f", 1.3f, 96),
    FF("ff", 1.6f, 112),
    FFF("fff", 2.0f, 127);

    var savedFactor: Float = defaultFactor

    val factor: Float
        get() = savedFactor
}
