/*
 * Draws the top of a drawer in one of two modes, picked by the Boolean passed to invoke: a rounded
 * single-line search field, or the title in large type. In search mode, isSearchVisible and
 * isEnabled together make the field read-only, show a close icon once text exists and lay a tap
 * target over the field. Otherwise the field is editable and its trailing icon starts a search.
 * Text, focus and clicks all go back to the caller through the passed callbacks.
 */
package mg.dot.feufaro.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.clickable
import androidx.compose.foundation.background
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.Icon
import androidx.compose.material3.LocalTextStyle
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * Holds no state of its own: the text, flags and title are fixed per instance, so new values need
 * a new instance.
 */
private class DrawerSearchFieldContent(
	private val scrollState: ScrollState,
	private val isSearchVisible:Boolean,
	private val isEnabled:Boolean,
	private val focusRequester: FocusRequester,
	private val onFocus: () -> Unit,
	private val value: TextFieldValue,
	private val onValueChange: (TextFieldValue) -> Unit,
	private val onClick: () -> Unit,
	private val interactionSource: MutableInteractionSource,
	private val onSearchAction: () -> Unit,
	private val onSearchCancel: () -> Unit,
	private val title:String
) : Function4<AnimatedContentScope, Boolean, Composer, Int, Unit> {
	@Composable
	override fun invoke(
		animatedVisibilityScope: AnimatedContentScope,
		isSearching: Boolean,
		composer: Composer,
		i: Int
	) {
		// isSearching is the animated target state, separate from isSearchVisible and isEnabled,
		// which are checked again inside search mode.
		if (isSearching) {
			// SEARCH MODE
			Box(
				modifier = Modifier
					.fillMaxHeight(1f),
				contentAlignment = Alignment.Center
			) {
				BasicTextField(
					value = value,
					onValueChange = onValueChange,
					modifier = Modifier
						.fillMaxWidth()
						.height(38.dp)
						.focusRequester(focusRequester)
						.onFocusChanged {
							// onFocusChanged fires on every change, so onFocus runs each time the
							// field gains focus and not when it loses it.
							if (it.isFocused) onFocus()
						}
						.background(
							Color.White.copy(alpha = .15f),
							shape = RoundedCornerShape(20.dp)
						),
					readOnly = isSearchVisible && isEnabled,
					textStyle = LocalTextStyle.current.copy(
						color = Color.White,
						fontSize = 16.sp
					),
					singleLine = true,
					cursorBrush = SolidColor(Color.White),
					keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Text),
					decorationBox = { innerTextField ->
						Row(
							modifier = Modifier.padding(horizontal = 12.dp),
							verticalAlignment = Alignment.CenterVertically
						) {
							// The weight gives the inner text all the width left after the
							// trailing icon, which keeps its own size.
							Box(modifier = Modifier.weight(1f)) {
								innerTextField()
							}
							// Trailing action: clear the query while searching, otherwise start a search
							if (isSearchVisible && isEnabled && value.text.isNotEmpty()) {
								// Close shows only when the field is read-only and holds text; a
								// read-only field with empty text still shows Search.
								Icon(
									imageVector = Icons.Default.Close,
									contentDescription = null,
									tint = Color.White,
									modifier = Modifier.clickable(
										interactionSource = interactionSource,
										indication = null,
										onClick = onSearchCancel
									)
								)
							} else {
								// Reached when the field is editable, or read-only but empty; both
								// icons share the caller's interactionSource.
								Icon(
									imageVector = Icons.Default.Search,
									contentDescription = null,
									tint = Color.White,
									modifier = Modifier.clickable(
										interactionSource = interactionSource,
										indication = null,
										onClick = onSearchAction
									)
								)
							}
						}
					}
				)

				// Clickable overlay over the read-only field, leaving the trailing 80.dp free
				if (isSearchVisible && isEnabled) {
					// Covers the field from its start but stops 80.dp short of the end, so the
					// trailing icon still takes its own clicks. It uses its own remembered
					// interaction source rather than the icons' one, and sends taps to onClick,
					// since the read-only field takes no typing.
					Box(
						modifier = Modifier
							.align(Alignment.CenterStart)
							.fillMaxWidth()
							.padding(end = 80.dp)
							.height(38.dp)
							.clickable(
								interactionSource = remember { MutableInteractionSource() },
								indication = null,
								onClick = onClick
							)
					)
				}

			}
		} else {
			// NORMAL MODE
			Column(
				modifier = Modifier
					.fillMaxSize()
					.verticalScroll(scrollState),
				verticalArrangement = Arrangement.Center,
				horizontalAlignment = Alignment.Start
			) {
				// The title stays on one line and is cut with an ellipsis; the weight lets it fill
				// the row's width before it is truncated.
				Row(
					verticalAlignment = Alignment.Top,
					horizontalArrangement = Arrangement.Start
				) {
					Text(
						text = title,
						modifier = Modifier.weight(1f, fill = true),
						style = MaterialTheme.typography.headlineLarge,
						softWrap = false,
						maxLines = 1,
						overflow = TextOverflow.Ellipsis
					)
				}
			}

		}
	}
}
