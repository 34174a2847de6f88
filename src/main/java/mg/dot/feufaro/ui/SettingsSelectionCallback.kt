/*
 * Acts as a one-argument callback whose meaning depends on which constructor built it. The first
 * constructor stores variant 1 with several boolean states, and the second stores variant 0 with a
 * Dynamic and the list of every Dynamic entry. Fields target and items are typed Any so both
 * shapes fit, and invoke casts them back according to variant, so a variant must only meet the
 * argument type it expects: a Float for 0, a String for 1.
 */
package mg.dot.feufaro.ui

import androidx.compose.runtime.MutableState
import kotlin.enums.EnumEntries
import mg.dot.feufaro.midi.Dynamic
import mg.dot.feufaro.solfa.TimeUnitObjectKt

/**
 * Variant 0 shifts the saved factors of all dynamics around the one at [position];
 * variant 1 handles a menu item chosen in a time unit object.
 */
class SettingsSelectionCallback : Function1<Any?, Unit> {
    @JvmField val variant: Int
    @JvmField val position: Int
    @JvmField val primaryState: MutableState<Boolean>
    @JvmField val secondaryState: MutableState<*>
    @JvmField val target: Any
    @JvmField val items: Any

    constructor(
        position: Int,
        primaryState: MutableState<Boolean>,
        secondaryState: MutableState<*>,
        target: MutableState<Boolean>,
        items: MutableState<Boolean>,
    ) {
        variant = 1
        this.position = position
        this.primaryState = primaryState
        this.secondaryState = secondaryState
        this.target = target
        this.items = items
    }

    constructor(
        target: Dynamic,
        items: EnumEntries<Dynamic>,
        primaryState: MutableState<Boolean>,
        position: Int,
        secondaryState: MutableState<*>,
    ) {
        variant = 0
        this.target = target
        this.items = items
        this.primaryState = primaryState
        this.position = position
        this.secondaryState = secondaryState
    }

    @Suppress("UNCHECKED_CAST")
    override fun invoke(p1: Any?) {
        when (variant) {
            0 -> {
                val newValue = p1 as Float
                if (ThemeKt.isSettingsEnabled(primaryState)) {
                    val dynamic = target as Dynamic
                    if (dynamic != Dynamic.ZERO) {
                        // Delta is how far the chosen dynamic moves; a saved factor of 1.0 and an
                        // incoming 1.2 give delta 0.2.
                        val delta = newValue - dynamic.savedFactor
                        if (delta != 0.0f) {
                            val entries = items as EnumEntries<Dynamic>
                            // Each entry moves by delta times its distance from position; with
                            // position 2 and delta 0.2, entry 0 drops by 0.4 and entry 4 rises by
                            // 0.4.
                            val factors = entries.mapIndexed { index, entry -> (index - position) * delta + entry.savedFactor }
                            val inRange = factors.all { 0.1f <= it && it <= 2.5f }
                            val increasing = factors.zipWithNext().all { (first, second) -> first < second }
                            // The update is all or nothing: if any new factor leaves 0.1 to 2.5 or
                            // the sequence stops strictly increasing, no factor is saved and the
                            // counter stays unchanged.
                            if (inRange && increasing) {
                                entries.forEachIndexed { index, entry ->
                                    entry.savedFactor = factors[index].coerceIn(0.1f, 2.5f)
                                }
                                val counter = secondaryState as MutableState<Int>
                                // Writing the revision state notifies composables that read it, so
                                // they recompose with the new factors.
                                counter.value = ThemeKt.settingsRevision(counter) + 1
                            }
                        }
                    }
                }
            }
            else -> {
                val item = p1 as String
                println("Clicked in TUO $position: $item")
                // The menu is closed first, whichever item was chosen.
                primaryState.value = false
                val listState = items as MutableState<Boolean>
                // Only the listed labels act; any other text just clears the list flag, and
                // "Modifier" turns on modify mode through secondaryState.
                when (item) {
                    "Ajouter" -> (target as MutableState<Boolean>).value = true
                    "Liste" -> listState.value = true
                    "Modifier" -> TimeUnitObjectKt.setLazyVerticalGridTuoModifyMode(secondaryState, true)
                    else -> listState.value = false
                }
            }
        }
    }
}
