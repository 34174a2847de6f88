/*
 * Turns horizontal swipes on the solfa screen into navigation: a one-finger swipe moves to the
 * next or previous allowed stanza and scrolls to the top, while a swipe of two or more fingers
 * loads the next or previous playlist item. The handler loops forever in one pointer event scope.
 * Each gesture first goes through a detection phase that tells a vertical scroll from a horizontal
 * swipe. A swipe then enters a commit phase that follows the finger until release. Only a drag of
 * at least 30% of the screen width triggers an action.
 */
package mg.dot.feufaro

import androidx.compose.foundation.ScrollState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerEventPass
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.PointerInputScope
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import mg.dot.feufaro.viewmodel.SolfaScreenModel
import unnamed.SharedScreenModel
import kotlin.math.abs

class ScreenSolfaPointerInputHandler(
    private val sharedScreenModel: SharedScreenModel,
    private val solfaScreenModel: SolfaScreenModel,
    private val coroutineScope: CoroutineScope,
    private val screenWidthPx: MutableState<Int>,
    private val stanza: MutableState<Int>,
    private val scrollState: ScrollState
) : PointerInputEventHandler {

    override suspend fun PointerInputScope.invoke() {
        awaitPointerEventScope {
            while (true) {
                val downEvent = awaitPointerEvent(PointerEventPass.Main)
                val downChanges = downEvent.changes.filter { it.pressed }
                // Skips events with no pressed pointer, and touches whose first pressed pointer
                // lands within 60 px of the left edge, leaving them to other handlers.
                if (downChanges.isEmpty() || downChanges.first().position.x < 60f) continue

                val startPos = downChanges.first().position
                // The finger count is fixed at the down event, so fingers added later do not
                // switch between stanza and playlist navigation.
                val fingerCount = downChanges.size
                val trackId = downChanges.first().id

                try {
                    // Phase détection — l'utilisateur peut bouger ou scroller
                    var swipeCommitted = false
                    var lastPos: Offset = downChanges.first().position
                    while (!swipeCommitted) {
                        val moveEvent = awaitPointerEvent(PointerEventPass.Main)
                        val pressed = moveEvent.changes.filter { it.pressed }
                        // Every finger lifted before moving 25 px counts as a tap, and no action
                        // follows.
                        if (pressed.isEmpty()) { swipeCommitted = false; break }
                        // On vérifie que le changement vient du même doigt qu'au DOWN.
                        val current = pressed.firstOrNull { it.id == trackId } ?: pressed.first()
                        val dx = abs(current.position.x - startPos.x)
                        val dy = abs(current.position.y - startPos.y)
                        lastPos = current.position
                        // Example: dx 30 and dy 10 commits a horizontal swipe, while dx 20 and dy
                        // 20 keeps detecting.
                        if (dx > 25f || dy > 25f) {
                            // Mouvement détecté — on tranche immédiatement.
                            //   Vertical (scroll) → on arrête de tracker et on laisse le parent gérer.
                            //   Horizontal (swipe) → on entre dans la phase commit.
                            if (dx <= dy) {
                                // Scroll vertical → on attend UP puis on retourne
                                while (true) {
                                    // Nothing is consumed here, so the parent scroll container
                                    // still receives these events until every finger is up.
                                    val upEvt = awaitPointerEvent(PointerEventPass.Main)
                                    if (upEvt.changes.none { it.pressed }) break
                                }
                                swipeCommitted = false
                                break
                            }
                            // Swipe horizontal — on consomme et on entre dans la phase commit
                            downChanges.first().consume()
                            swipeCommitted = true
                        }
                    }
                    if (!swipeCommitted) continue

                    // Phase commit — tracke le doigt jusqu'au lever
                    while (true) {
                        val confirmEvent = awaitPointerEvent(PointerEventPass.Main)
                        val stillPressed = confirmEvent.changes.filter { it.pressed }
                        if (stillPressed.isEmpty()) break
                        // suit le même doigt, pas juste le premier venu
                        val mc = stillPressed.firstOrNull { it.id == trackId } ?: stillPressed.first()
                        lastPos = mc.position
                        // Consuming each move keeps the parent scroll from reacting while the
                        // swipe is in progress.
                        mc.consume()
                    }
                    // A negative value means the finger moved left.
                    val dragDx = lastPos.x - startPos.x

                    // Example: at a width of 1080 px the threshold is 324 px, so a drag of -400
                    // qualifies. A width of 0 disables every action.
                    if (screenWidthPx.value > 0 && abs(dragDx) >= screenWidthPx.value * 0.3f) {
                        if (fingerCount >= 2) {
                            // A left swipe moves forward one item, and a right swipe moves back
                            // one.
                            val target = if (dragDx < 0) sharedScreenModel.getPlaylistItemByOffset(1)
                                         else sharedScreenModel.getPlaylistItemByOffset(-1)
                            // A missing item, or one with a blank path, leaves the screen
                            // unchanged.
                            if (target != null && target.path.isNotBlank()) {
                                // Réinitialise le modèle partagé avant de charger l'item de la playlist.
                                sharedScreenModel.reset()
                                solfaScreenModel.loadFromFile(target.path)
                            }
                        } else {
                            val currentStanza = stanza.value.toString().toIntOrNull() ?: 1
                            val allStanzas = sharedScreenModel.allowedStanzas.value
                            // Example: with allowed stanzas [1, 2, 4] and current 2, a left swipe
                            // picks 4 and a right swipe picks 1. Past either end the target is
                            // null. The match follows list order.
                            val target = if (dragDx < 0) allStanzas.firstOrNull { it > currentStanza }
                                         else allStanzas.lastOrNull { it < currentStanza }
                            if (target != null) {
                                sharedScreenModel.setStanza(target)
                                // The pointer event scope restricts which suspend calls it can
                                // make, so the suspending scroll runs on the outer scope.
                                coroutineScope.launch { scrollState.scrollTo(0) }
                            }
                        }
                    }
                } catch (e: Exception) {
                    // Cancellation is rethrown so the pointer input coroutine can stop. Any other
                    // error drops the current gesture, and the loop waits for the next down event.
                    if (e is CancellationException) throw e
                    // Erreur pendant le geste : on attend le geste suivant
                }
            }
        }
    }
}
