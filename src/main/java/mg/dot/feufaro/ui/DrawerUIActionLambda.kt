/*
 * Bundles several small UI actions into one zero-argument callable. The constructors pack three
 * untyped slots plus an id, and invoke casts the slots back to the types that id expects. Each
 * branch reads its MutableState inputs at call time, so it sees the values current when the action
 * fires, not when it was built. A slot holding a type other than the one its branch casts to makes
 * invoke throw a ClassCastException. Ids other than 0 through 7 fall through to the deletion
 * branch.
 */
package mg.dot.feufaro.ui

import androidx.compose.material3.DrawerState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.platform.SoftwareKeyboardController
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.input.TextFieldValue
import cafe.adriel.voyager.core.model.screenModelScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import mg.dot.feufaro.DisplayConfigManager
import mg.dot.feufaro.data.PlaylistUi
import mg.dot.feufaro.solfa.Marker
import mg.dot.feufaro.viewmodel.SolfaScreenModel
import unnamed.SharedScreenModel

class DrawerUIActionLambda(
    private val first: Any,
    private val second: Any,
    private val third: Any,
    private val id: Int
) : Function0<Unit> {

  /**
   * Puts the scope in the first slot and selects branch 7, which launches the song load on that
   * scope.
   */
  constructor(model: SharedScreenModel, ui: PlaylistUi, scope: CoroutineScope) : this(scope, model, ui, 7)

  // The state is stored in the second slot and the second argument in the third.
  constructor(first: Any, second: Any, state: MutableState<*>, id: Int) : this(first, state, second, id)

  /**
   * Selects branch 6, which loads a file and then closes the drawer from a coroutine, because
   * close suspends.
   */
  constructor(model: SolfaScreenModel, scope: CoroutineScope, state: DrawerState) : this(scope, model, state, 6)

  override fun invoke() {
    when(id) {
      3 -> {
        val playlistToAct = (second as MutableState<String?>).value!!
        val newName = (third as MutableState<String>).value
        // A blank name, or one equal to the current name, skips the rename callback. The callback
        // receives the trimmed name.
        if (newName.isNotBlank() && newName != playlistToAct) {
          (first as ((String, String) ->
              Unit)).invoke(playlistToAct, newName.trim())
        }
        // The selected playlist is cleared whether or not a rename happened.
        second.value = null
      }

      6 -> {
        (second as SolfaScreenModel).solfa.loadFile()
        (first as CoroutineScope).launch {
          (third as DrawerState).close()
        }
      }

      2 -> {
        val currValue = first as TextFieldValue
        if (currValue.annotatedString.text.isNotEmpty()) {
          val newText = currValue.annotatedString.text.dropLast(n = 1)
          // Puts the cursor at the end of the shortened text. For example, "abc" becomes "ab" with
          // the selection at 2..2.
          val newTextFieldValue = run {
            val newTextLength = newText.length
            TextFieldValue(
              text = newText,
              selection = TextRange(start = newTextLength, end = newTextLength)
            )
          }
          (second as (TextFieldValue)-> Unit).invoke(newTextFieldValue)
          (third as SharedScreenModel).updateSearchTxt(newText)
        }
      }

      5 -> {
        val newName = second as String
        (first as DisplayConfigManager).settings.putString(newName, third as String)
        // The setting is stored before the in-memory config is rebuilt. A key other than the four
        // listed is still stored but leaves the config unchanged.
        var updatedConfig = first._displayConfig.value
        updatedConfig = when (newName) {
          "primaryBlueHex" -> updatedConfig.copy(primaryBlueHex = third)
          "accentGreenHex" -> updatedConfig.copy(accentGreenHex = third)
          "accentYellowHex" -> updatedConfig.copy(accentYellowHex = third)
          "accentPinkHex" -> updatedConfig.copy(accentPinkHex = third)
          else -> updatedConfig
        }
        first._displayConfig.value = updatedConfig
      }

      1 -> {
        val symbol = (first as Marker).abbr + (second as MutableState<String?>).value
        (third as ((String) -> Unit)).invoke(symbol)
      }

      4 -> {
        val playlistName = (second as MutableState<String>).value
        // The callback, clearing the field and setting the flag to false all happen only for a
        // non-blank name.
        if (playlistName.isNotBlank()) {
          (first as ((String) -> Unit)).invoke(playlistName.trim())
          (second).value = ""
          (third as MutableState<Boolean>).value = false
        }
      }

      0 -> {
        if ((second as MutableState<Boolean>).value) {
          (first as CoroutineScope).launch {
            // On Android the keyboard is hidden only after a 300 ms wait. Other platforms hide it
            // at once.
            if (System.getProperty("compose.platform") == "Android") delay(timeMillis = 300)
            (third as SoftwareKeyboardController).hide()
          }
        }
      }

      7 -> {
        val ui = third as PlaylistUi
        val model = second as SharedScreenModel
        val name = ui.name
        // Toggle whether this playlist is shown expanded
        val expandedNames = model.expandedPlaylistNames.value
        // Adds the name if absent and removes it if present. The songs are loaded in both cases.
        model.expandedPlaylistNames.value =
          if (expandedNames.contains(name)) expandedNames - name else expandedNames + name
        (first as CoroutineScope).launch {
          model.loadPlaylistSongs(ui.name)
        }
      }

      else -> {
        (first as SharedScreenModel).screenModelScope.launch(context = Dispatchers.IO) {
          // The deletion runs on the IO dispatcher in the model's scope. The selection state below
          // is cleared at once, before the deletion finishes.
          first.deletePlaylistAndContents(name = third as String)
        }
        (second as MutableState<String?>).value = null
      }
    }
  }
}
