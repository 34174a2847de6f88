/*
 * Packs four unrelated drawer actions into one callback type. The public constructor that is used
 * fixes kind and stores its arguments in generic slots. invoke casts those slots back by kind, so
 * every cast depends on the constructor's ordering. Three actions launch a coroutine block in the
 * stored scope. The fourth applies a screen rotation mode and then calls a completion callback.
 */
package mg.dot.feufaro.ui

import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.platform.SoftwareKeyboardController
import com.russhwolf.settings.Settings
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import mg.dot.feufaro.SaveSettings
import mg.dot.feufaro.currentActivity
import unnamed.SharedScreenModel

// Each public constructor fixes kind and stores its arguments in the shared slots below.
@Suppress("UNCHECKED_CAST")
internal class DrawerUIKtLambda49 private constructor(
    private val kind: Int,
    private val primary: Any?,
    private val secondary: Any?,
    private val state: MutableState<Any?>,
    private val handle: Any?,
    private val extra: Any?
) : () -> Any? {

  /**
   * Kind 0 stores the model in primary, the scope in secondary, the requester in handle and state1
   * in extra.
   */
  constructor(model: SharedScreenModel,
      scope: CoroutineScope,
      state: MutableState<Any?>,
      requester: FocusRequester,
      state1: MutableState<Any?>
  ) : this(0, model, scope, state, requester, state1)

  /**
   * Kind 1 stores state2 in handle and state1 in extra. invoke reads handle as a Boolean flag and
   * extra as an Int counter.
   */
  constructor(controller: SoftwareKeyboardController?,
      scope: CoroutineScope,
      state: MutableState<Any?>,
      state1: MutableState<Any?>,
      state2: MutableState<Any?>
  ) : this(1, controller, scope, state, state2, state1)

  /**
   * Kind 3 reaches the else branch. saveSettings is stored in extra, but invoke never reads it.
   */
  constructor(mode: String,
      settings: Settings,
      saveSettings: SaveSettings,
      onDone: () -> Unit,
      state: MutableState<Any?>
  ) : this(3, mode, settings, state, onDone, saveSettings)

  /**
   * Kind 2 stores the controller in primary, the requester in handle and state1 in extra.
   */
  constructor(scope: CoroutineScope,
      state: MutableState<Any?>,
      state1: MutableState<Any?>,
      requester: FocusRequester,
      controller: SoftwareKeyboardController?
  ) : this(2, controller, scope, state, requester, state1)

  override operator fun invoke(): Any? {
    when (kind) {
      0 -> {
        // The FAB expansion is set to the negation of mainScreenWithDrawerLambda13's result for
        // extra.
        val model = primary as SharedScreenModel
        model.showSearchMenu(true)
        state.value = true
        val o = mainScreenWithDrawer14_17_2_2_7_1_1(handle as FocusRequester)
        (secondary as CoroutineScope).launch(block = o)
        model.setExpandedFAB(!mainScreenWithDrawerLambda13(extra as MutableState<Boolean>))
      }
      1 -> {
        mainScreenWithDrawerLambda242Lambda109(state, false)
        // The controller may be null. Then hide is skipped, but null is still passed to the
        // launched block.
        val controller = primary as SoftwareKeyboardController?
        controller?.hide()
        val counter = extra as MutableState<Int>
        // The counter is incremented before launch. For example, 4 becomes 5, and the block
        // receives both the snapshot 5 and the live counter state.
        counter.value = counter.value + 1
        val intValue = counter.value
        val flag = handle as MutableState<Boolean>
        flag.value = true
        val o = mainScreenWithDrawer14HideSearchKeyboards1_1_1(controller, intValue, counter, flag)
        (secondary as CoroutineScope).launch(block = o)
      }
      2 -> {
        // The stored value is a Boolean, so the cast two lines below holds. The keyboard block
        // launches only when that new value is false.
        state.value = !mainScreenWithDrawerLambda242Lambda105(state)
        mainScreenWithDrawerLambda242Lambda109(extra as MutableState<Any?>, true)
        if (!(state.value as Boolean)) {
          val o = mainScreenWithDrawer14ToggleNumericKeyboard1_1_1(
              handle as FocusRequester,
              primary as SoftwareKeyboardController?
          )
          (secondary as CoroutineScope).launch(block = o)
        }
      }
      else -> {
        // Any mode other than PORTRAIT or AUTO maps to landscape. If currentActivity is null, the
        // orientation stays unchanged, but the mode is still stored and saved and onDone still
        // runs.
        val mode = primary as String
        state.value = mode
        (secondary as Settings).putString("screen_rotation_mode", mode)
        // 1 = portrait, -1 = unspecified (follows the sensor), 0 = landscape
        currentActivity?.requestedOrientation = when (mode) {
          "PORTRAIT" -> 1
          "AUTO" -> -1
          else -> 0
        }
        (handle as () -> Unit).invoke()
      }
    }
    return Unit
  }
}
