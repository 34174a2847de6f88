/*
 * Packs the arguments of one of several settings widgets into a single function object that a
 * Compose caller runs with its own composer and change flags. Each secondary constructor fixes
 * classId and maps its named arguments onto first, flag, second and third. invoke wraps Content in
 * a composable lambda and runs it with the caller's composer, and Content casts the fields back to
 * the types its branch needs. Branches 2 and 3 build their click and toggle handlers inside
 * remember, so a new handler object is made only when its keys change.
 */
package mg.dot.feufaro.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.SwitchDefaults
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.Button
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import com.russhwolf.settings.Settings

import mg.dot.feufaro.TUODetailDialogLambda27
import mg.dot.feufaro.solfa.MarkerGroup
import mg.dot.feufaro.solfa.ExpandableGroup

/**
 * Composable bodies of several settings widgets, selected by [classId] and driven by the composer handed to [invoke].
 */
class SettingsLambda9 private constructor(private val classId : Int, private val first : Any?, private val flag : Boolean, private val second : Any?, private val third : Any?
) : Function2<Any?, Any?, Unit> {

    /**
     * p1 must be the caller's Composer and p2 its change flags as an Int, otherwise the casts
     * below throw ClassCastException.
     */
    override fun invoke(p1: Any?, p2: Any?) {
        val content: @Composable () -> Unit = { Content() }
        // A composable lambda is compiled to a (Composer, Int) function, so the caller's composer can run it directly
        @Suppress("UNCHECKED_CAST")
        (content as (Composer, Int) -> Unit).invoke(p1 as Composer, p2 as Int)
    }

    @Suppress("UNCHECKED_CAST")
    @Composable
    private fun Content() {
        // Every cast below depends on the constructor that set classId, and a field of the wrong
        // type throws ClassCastException during composition. Both classId 0 and classId 1 come
        // from the six-argument constructor, so its caller picks between them.
        when(classId) {
            0 -> {
                // third goes through uncheckedCast, so its type is taken from SettingsAccordion's
                // last parameter and is not checked here.
                SettingsAccordion(first as String, flag, second as () -> Unit, third.uncheckedCast())
            }
            1 -> {
                // Same argument layout as branch 0, except that first must be a MarkerGroup rather
                // than a String.
                ExpandableGroup(first as MarkerGroup, flag, second as () -> Unit, third.uncheckedCast())
            }
            2 -> {
                // Here flag holds isPlaying, so both buttons below are disabled while it is true.
                val onSetLoopStart = first as Function1<*, *>
                val isLoopActive = second as MutableState<*>
                val onSetLoopEnd = third as Function1<*, *>
                Row(horizontalArrangement = Arrangement.spacedBy(4.dp), verticalAlignment = Alignment.CenterVertically) {
                    // Keyed on the start callback and the loop state, so the same handler object
                    // survives recompositions until either one changes. The two handlers differ
                    // only in the leading number, 3 for A and 4 for B, and in the callback they
                    // capture.
                    TextButton(onClick = remember(onSetLoopStart, isLoopActive) {
                        TUODetailDialogLambda27(3, isLoopActive, onSetLoopStart)
                    } as () -> Unit, enabled = !flag) {
                        Text("A")
                    }
                    Button(onClick = remember(onSetLoopEnd, isLoopActive) {
                        TUODetailDialogLambda27(4, isLoopActive, onSetLoopEnd)
                    } as () -> Unit, enabled = !flag, shape = RoundedCornerShape(12.dp)) {
                        Text("B")
                    }
                }
            }
            3 -> {
                // Here flag holds isPickerOpen. When it is true, the Activer/Désactiver labels are
                // hidden and only the switches show.
                val sett = first as Settings
                val isCountdownEnabled = second as MutableState<Boolean>
                val isOpenLoop = third as MutableState<Boolean>
                Column {
                    Row(modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 8.dp), horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.CenterVertically) {
                        Text(text = "D\u00e9compte avant la lecture ", modifier = Modifier.padding(bottom = 8.dp), color = MaterialTheme.colorScheme.onSurface, fontWeight = FontWeight.Normal, style = MaterialTheme.typography.bodyMedium)
                        Row(horizontalArrangement = Arrangement.spacedBy(10.dp), verticalAlignment = Alignment.CenterVertically) {
                            if (!flag) {
                                Text(text = if (isCountdownEnabled.value) "D\u00e9sactiver" else "Activer", style = MaterialTheme.typography.bodyMedium)
                            }
                            // Keyed only on sett, so the remembered handler keeps the
                            // isCountdownEnabled it was first built with for as long as sett stays
                            // the same. The 0 separates it from the loop switch's handler, which
                            // gets 1.
                            Switch(checked = isCountdownEnabled.value, onCheckedChange = remember(sett) {
                                SettingsLambda35(sett, isCountdownEnabled, 0)
                            } as (Boolean) -> Unit, modifier = Modifier.size(45.dp), colors = SwitchDefaults.colors(
                                checkedThumbColor = MaterialTheme.colorScheme.onPrimary,
                                checkedTrackColor = MaterialTheme.colorScheme.primary,
                                uncheckedThumbColor = MaterialTheme.colorScheme.outline,
                                uncheckedTrackColor = MaterialTheme.colorScheme.surfaceContainerHighest,
                                uncheckedBorderColor = MaterialTheme.colorScheme.outline
                            ))
                        }
                    }
                    HorizontalDivider(modifier = Modifier.padding(vertical = 4.dp), color = MaterialTheme.colorScheme.onSurfaceVariant.copy(alpha = 0.2f))
                    Row(modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 8.dp), horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.CenterVertically) {
                        Text(text = "A-B looping intelligent", modifier = Modifier.padding(bottom = 8.dp), color = MaterialTheme.colorScheme.onSurface, fontWeight = FontWeight.Normal, style = MaterialTheme.typography.bodyMedium)
                        Row(horizontalArrangement = Arrangement.spacedBy(10.dp), verticalAlignment = Alignment.CenterVertically) {
                            if (!flag) {
                                Text(text = if (isOpenLoop.value) "D\u00e9sactiver" else "Activer", style = MaterialTheme.typography.bodyMedium)
                            }
                            // Same sett-only key as the countdown switch, so a new isOpenLoop
                            // passed with an unchanged sett still reaches the handler built
                            // earlier.
                            Switch(checked = isOpenLoop.value, onCheckedChange = remember(sett) {
                                SettingsLambda35(sett, isOpenLoop, 1)
                            } as (Boolean) -> Unit, modifier = Modifier.size(45.dp), colors = SwitchDefaults.colors(
                                checkedThumbColor = MaterialTheme.colorScheme.onPrimary,
                                checkedTrackColor = MaterialTheme.colorScheme.primary,
                                uncheckedThumbColor = MaterialTheme.colorScheme.outline,
                                uncheckedTrackColor = MaterialTheme.colorScheme.surfaceContainerHighest,
                                uncheckedBorderColor = MaterialTheme.colorScheme.outline
                            ))
                        }
                    }
                }
            }
            else -> {
                // Reached for classId 4, and for any classId outside 0 to 3, in which case the
                // same four casts must still succeed.
                CustomSwitchItem(flag, second as (Boolean) -> Unit, first as String, third as ImageVector)
            }
        }
    }

    /**
     * Loop A/B buttons. isPlaying is stored in flag, and the two callbacks go to first and third
     * around the loop state.
     */
    constructor(
        isLoopActive: MutableState<*>, onSetLoopStart: Function1<*, *>, onSetLoopEnd: Function1<*, *>, isPlaying: Boolean
    ) : this(classId = 2, first = onSetLoopStart, flag = isPlaying, second = isLoopActive, third = onSetLoopEnd)

    /**
     * Shared by branches 0 and 1, with classId taken from the caller. target must be a String for
     * 0 and a MarkerGroup for 1. changed is not stored.
     */
    constructor(
        target: Any?, isExpanded: Boolean, onToggle: () -> Unit, content: Function<*>, changed: Int, classId: Int
    ) : this(classId = classId, first = target, flag = isExpanded, second = onToggle, third = content)

    /**
     * Countdown and A-B loop switches. Both toggle handlers capture sett along with their own
     * MutableState.
     */
    constructor(
        isPickerOpen: Boolean, sett: Settings, isCountdownEnabled: MutableState<Boolean>, isOpenLoop: MutableState<Boolean>
    ) : this(classId = 3, first = sett, flag = isPickerOpen, second = isCountdownEnabled, third = isOpenLoop)

    /**
     * Single switch row. title and icon are stored in first and third, and changed is not stored.
     */
    constructor(
        isEnabled: Boolean, onCheckedChange: (Boolean) -> Unit, title: String, icon: ImageVector, changed: Int
    ) : this(classId = 4, first = title, flag = isEnabled, second = onCheckedChange, third = icon)
}

// Lets the expected parameter type decide the cast of a captured value
@Suppress("UNCHECKED_CAST")
private fun <T> Any?.uncheckedCast(): T = this as T
