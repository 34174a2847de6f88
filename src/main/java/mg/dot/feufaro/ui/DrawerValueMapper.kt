/*
 * Serves as one Function1 whose behaviour is picked by kind. It halves or negates Ints used as
 * animation offsets, builds a horizontal slide transition, rotates a graphics layer, turns a
 * playlist row into a text key, or draws a fixed outline stretched to the canvas. The transition
 * branch creates instances of kinds 0x15 and 0x16 (21 and 22), so those offsets are the negated
 * width. Kinds that only change their argument fall through to return Unit.
 */
package mg.dot.feufaro.ui

import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.ContentTransform
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInHorizontally
import androidx.compose.animation.slideOutHorizontally
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.GraphicsLayerScope
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.StrokeJoin
import androidx.compose.ui.graphics.TransformOrigin
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.vector.PathParser

class DrawerValueMapper(private val kind: Int) : Function1<Any, Any> {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(params: Any): Any {
        when (kind) {
            in 0..18, 23, 24 -> return (params as Int) / 2
            19 -> {
                val scope = params as AnimatedContentTransitionScope<*>
                // Slide towards the left when moving to a higher index, towards the right otherwise
                return if (scope.targetState as Int > scope.initialState as Int) {
                    // Going from index 1 to 2, the new content enters from the right at the full
                    // width, and the old content leaves left at the width negated by kind 21.
                    ContentTransform(slideInHorizontally(initialOffsetX = { it }) + fadeIn(), slideOutHorizontally(targetOffsetX = DrawerValueMapper(0x15) as (Int) -> Int) + fadeOut())
                } else {
                    ContentTransform(slideInHorizontally(initialOffsetX = DrawerValueMapper(0x16) as (Int) -> Int) + fadeIn(), slideOutHorizontally(targetOffsetX = { it }) + fadeOut())
                }
            }
            20 -> {
                val scope = params as GraphicsLayerScope
                // The layer scope is changed in place, so this branch returns Unit.
                scope.rotationZ = -90f
                scope.transformOrigin = TransformOrigin.Center
            }
            21, 22 -> return -(params as Int)
            25, 26 -> return Unit
            27 -> {}
            28 -> {
                val item = params as PlaylistRowUi
                return when (item) {
                    is PlaylistSongRow -> {
                        val songKey = item.songKey
                        val verses = item.selectedVerses
                        // Verses are left out when the list is null, empty or the same size as the
                        // total. Selecting [3,1] of 4 gives "key:1,3", while [1,2,3,4] of 4 gives
                        // just "key".
                        val verseStr = if (verses != null && verses.isNotEmpty() && verses.size != item.totalVerses) {
                            verses.sorted().joinToString(",")
                        } else ""
                        if (verseStr.isNotEmpty()) "$songKey:$verseStr" else songKey
                    }
                    is PlaylistErrorRow -> item.raw
                    else -> throw NoWhenBranchMatchedException()
                }
            }
            else -> {
                val scope = params as DrawScope
                // Outline stretched over the whole canvas
                val path = PathParser().parsePathString("M14 21C12.8954 21 12 20.1046 12 19V15.3255C12 14.8363 12 14.5917 11.9447 14.3615C11.8957 14.1575 11.8149 13.9624 11.7053 13.7834C11.5816 13.5816 11.4086 13.4086 11.0627 13.0627L10 12L11.0627 10.9373C11.4086 10.5914 11.5816 10.4184 11.7053 10.2166C11.8149 10.0376 11.8957 9.84254 11.9447 9.63846C12 9.40829 12 9.1637 12 8.67452V5C12 3.89543 12.8954 3 14 3").toPath()
                val boundsPath = path.getBounds()
                // Each axis is scaled on its own to fill the canvas, so the outline's aspect ratio
                // is not kept.
                val scaleX = scope.size.width / (boundsPath.right - boundsPath.left)
                val scaleY = scope.size.height / (boundsPath.bottom - boundsPath.top)
                // Save and restore keep the scale and translate from carrying over to later
                // drawing on the same canvas.
                scope.drawContext.canvas.save()
                scope.drawContext.canvas.scale(scaleX, scaleY)
                // The translate runs after the scale, in path units, so the bounds' top-left
                // corner lands at the canvas origin.
                scope.drawContext.canvas.translate(-boundsPath.left, -boundsPath.top)
                // The stroke width is in path units, so the canvas scale widens it too.
                scope.drawPath(path, Color.Black, style = Stroke(width = 0.552f, cap = StrokeCap.Round, join = StrokeJoin.Round))
                scope.drawContext.canvas.restore()
            }
        }
        return Unit
    }
}
