/*
 * Renders one of two small Compose widgets chosen by classId: a tappable settings header with a
 * rotating arrow that shows or hides its content, or a round translucent button that switches
 * between a search and a close icon. Each public constructor fills the three shared Any slots with
 * its own types, and invoke casts them back in the matching branch. The expanded flag drives the
 * colours, the icon and the visibility, and is always supplied by the caller.
 */
package mg.dot.feufaro.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.KeyboardArrowDown
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import unnamed.SharedScreenModel

/**
 * Holds two composable bodies: an expandable settings section (classId 0)
 * and a round toggle button (classId 1).
 */
class SettingsKtExternalSyntheticLambda8 private constructor(
    private val classId: Int,
    private val onClick: () -> Unit,
    private val expanded: Boolean,
    private val titleOrModel: Any,
    private val rotationOrScope: Any,
    private val contentOrFocusRequester: Any,
) {
    /**
     * Sets classId to 0 and stores the title, rotation state and content in the shared slots that
     * the first branch casts back.
     */
    constructor(
        onToggle: () -> Unit,
        expanded: Boolean,
        title: String,
        rotation: State<Float>,
        content: @Composable () -> Unit,
    ) : this(0, onToggle, expanded, title, rotation, content)

    /**
     * Sets classId to 1, stores isOpen as expanded, and puts the model, scope and focus requester
     * in the slots that the else branch casts back.
     */
    constructor(
        isOpen: Boolean,
        model: SharedScreenModel,
        onClick: () -> Unit,
        scope: CoroutineScope,
        focusRequester: FocusRequester,
    ) : this(1, onClick, isOpen, model, scope, focusRequester)

    @Composable
    operator fun invoke(receiver: Any) {
        // Any classId other than 0 takes the button branch, so the casts there only hold when the
        // button constructor built the instance.
        when (classId) {
            0 -> {
                val title = titleOrModel as String
                @Suppress("UNCHECKED_CAST")
                val rotation = rotationOrScope as State<Float>
                @Suppress("UNCHECKED_CAST")
                val content = contentOrFocusRequester as @Composable () -> Unit
                Column(modifier = Modifier.fillMaxWidth()) {
                    // Padding comes after clickable, so the whole padded row reacts to a tap and
                    // calls onClick.
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .clickable { onClick() }
                            .padding(horizontal = 16.dp, vertical = 14.dp),
                        horizontalArrangement = Arrangement.SpaceBetween,
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        // When open, the title uses the primary colour and extra-bold weight; when
                        // closed, it uses onSurface and semi-bold.
                        Text(
                            text = title,
                            color = if (expanded) MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.onSurface,
                            fontSize = 15.sp,
                            fontWeight = if (expanded) FontWeight.ExtraBold else FontWeight.SemiBold,
                        )
                        Icon(
                            imageVector = Icons.Default.KeyboardArrowDown,
                            contentDescription = "Setting $title",
                            modifier = Modifier.rotate(rotation.value),
                            tint = if (expanded) MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.onSurfaceVariant,
                        )
                    }
                    // Qualified so the plain overload is used rather than ColumnScope.AnimatedVisibility
                    androidx.compose.animation.AnimatedVisibility(visible = expanded) {
                        // The content is composed only while expanded is true, and it stays until
                        // its exit animation ends.
                        content()
                    }
                }
            }
            else -> {
                val model = titleOrModel as SharedScreenModel
                val scope = rotationOrScope as CoroutineScope
                val focusRequester = contentOrFocusRequester as FocusRequester
                // Keying on expanded rebuilds the handler whenever the open state changes, so the
                // check inside always sees the current value.
                val onButtonClick = remember(expanded, model, onClick, scope, focusRequester) {
                    {
                        onClick()
                        // Here expanded is the state before the click, so focus is requested only
                        // when the button goes from closed to open; closing leaves focus alone.
                        if (!expanded) {
                            scope.launch { focusRequester.requestFocus() }
                        }
                    }
                }
                // Alpha comes before background, so the 55 dp tertiary circle and the icon are
                // both drawn at 60 % opacity.
                IconButton(
                    onClick = onButtonClick,
                    modifier = Modifier
                        .size(55.dp)
                        .alpha(0.6f)
                        .background(MaterialTheme.colorScheme.tertiary, CircleShape),
                ) {
                    // Shows Close while open and Search while closed, with no content description
                    // for accessibility services.
                    Icon(
                        imageVector = if (expanded) Icons.Default.Close else Icons.Default.Search,
                        contentDescription = null,
                    )
                }
            }
        }
    }
}
