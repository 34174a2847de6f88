package mg.dot.feufaro.ui

import androidx.compose.ui.focus.FocusRequester
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import unnamed.SharedScreenModel

internal class DrawerSearchToggleAction(
	private val isSearchShown: Boolean,
	private val model: SharedScreenModel,
	private val onOpen: () -> Unit,
	private val scope: CoroutineScope,
	private val focusRequester: FocusRequester
) : Function0<Unit> {
	/**
	 * Closing also clears the query, so the search starts empty when it is opened again.
	 */
	override fun invoke() {
		if (isSearchShown) {
			model.showSearchMenu(false)
			model.updateSearchTxt("")
		} else {
			model.showSearchMenu(true)
			onOpen()
			// The focus request runs later in a coroutine, after this handler returns and the
			// field is composed, not inside the click.
			scope.launch {
				requestFocusAfterDelay(focusRequester)
			}
		}
	}
}
