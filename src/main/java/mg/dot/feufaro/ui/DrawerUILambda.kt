/*
 * Supplies the drawer's small reusable pieces of UI, such as icons, button glyphs, labels and
 * placeholder text, each as a ready-made composable lambda that screens call directly.
 * DrawerUILambda is the functional type. The companion of ComposableSingletons6Kt holds one fixed
 * instance per piece, created once when the class loads. Most entries wrap Material icons or Text
 * with fixed colours and sizes. Three entries draw vectors that Icons.Filled does not supply here;
 * on first use they build these from path data and store them in the file-level nullable fields,
 * which later calls reuse.
 */
package mg.dot.feufaro.ui

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Build
import androidx.compose.material.icons.filled.Clear
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Code
import androidx.compose.material.icons.filled.KeyboardArrowDown
import androidx.compose.material.icons.filled.KeyboardArrowUp
import androidx.compose.material.icons.filled.KeyboardDoubleArrowLeft
import androidx.compose.material.icons.filled.KeyboardDoubleArrowRight
import androidx.compose.material.icons.filled.Menu
import androidx.compose.material.icons.filled.Save
import androidx.compose.material.icons.filled.Search
import androidx.compose.material.icons.filled.SearchOff
import androidx.compose.material.icons.filled.Undo
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.graphics.vector.PathBuilder
import androidx.compose.ui.graphics.vector.PathNode
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import feufaro.composeapp.generated.resources.Res
import feufaro.composeapp.generated.resources.icon
import org.jetbrains.compose.resources.painterResource

// Icon vectors built on first use and cached afterwards.
private var openInNewIcon: ImageVector? = null

/**
 * Stays null until transposeDownIcon first builds the left chevron, then keeps that vector for
 * every later call.
 */
private var keyboardArrowLeftIcon: ImageVector? = null

/**
 * Stays null until transposeUpIcon first builds the right chevron; filled and read only by that
 * lambda.
 */
private var keyboardArrowRightIcon: ImageVector? = null

/**
 * Stays null until noResultIcon first builds the two-path search-off vector; filled and read only
 * by that lambda.
 */
private var searchOffIcon: ImageVector? = null

fun interface DrawerUILambda {
    @Composable
    operator fun invoke()
}

class ComposableSingletons6Kt {
    companion object {
        /**
         * The theme colours are read when the lambda runs, not when it is created, so the icon
         * follows whichever MaterialTheme wraps the call site.
         */
        @JvmField
        val drawerMenuIcon: DrawerUILambda = DrawerUILambda {
            Icon(
                imageVector = Icons.Filled.Menu,
                contentDescription = "Ouvrir Menu Latéral",
                tint = MaterialTheme.colorScheme.onPrimary
            )
        }

        /**
         * The font size is taken from the current theme's titleSmall style, so the label scales
         * with the typography in use.
         */
        @JvmField
        val bpmLabel: DrawerUILambda = DrawerUILambda {
            Text(
                text = "bpm",
                color = MaterialTheme.colorScheme.onSecondary,
                fontSize = MaterialTheme.typography.titleSmall.fontSize
            )
        }

        /**
         * The white tint is fixed and ignores the theme, so this icon assumes a dark or coloured
         * background behind it.
         */
        @JvmField
        val tempoUpIcon: DrawerUILambda = DrawerUILambda {
            Icon(
                imageVector = Icons.Filled.KeyboardArrowUp,
                contentDescription = "Augmenter le tempo",
                tint = Color.White
            )
        }

        /**
         * Pairs with tempoUpIcon and uses the same fixed white tint.
         */
        @JvmField
        val tempoDownIcon: DrawerUILambda = DrawerUILambda {
            Icon(
                imageVector = Icons.Filled.KeyboardArrowDown,
                contentDescription = "Diminuer le tempo",
                tint = Color.White
            )
        }

        /**
         * A plain text glyph in fixed white, not an icon, so it follows the text style in effect
         * at the call site.
         */
        @JvmField
        val checkMarkText: DrawerUILambda = DrawerUILambda {
            Text(
                text = "✓",
                color = Color.White
            )
        }

        @JvmField
        val otherGridText: DrawerUILambda = DrawerUILambda {
            Text("Autre grille pour compléter")
        }

        /**
         * A null contentDescription marks the icon as decorative, so accessibility services do not
         * announce it; the surrounding control must supply any label.
         */
        @JvmField
        val undoIcon: DrawerUILambda = DrawerUILambda {
            Icon(
                imageVector = Icons.Filled.Undo,
                contentDescription = null,
                tint = Color.Gray
            )
        }

        /**
         * The tint is a fixed ARGB literal and does not follow the theme.
         */
        @JvmField
        val buildIcon: DrawerUILambda = DrawerUILambda {
            Icon(
                imageVector = Icons.Filled.Build,
                contentDescription = null,
                tint = Color(0xFF2196F3)
            )
        }

        /**
         * Like buildIcon, it uses a fixed ARGB literal tint and has no description.
         */
        @JvmField
        val saveIcon: DrawerUILambda = DrawerUILambda {
            Icon(
                imageVector = Icons.Filled.Save,
                contentDescription = null,
                tint = Color(0xFF4CAF50)
            )
        }

        /**
         * Uses the same Close glyph as closeIcon, but in fixed red and without a description.
         */
        @JvmField
        val cancelIcon: DrawerUILambda = DrawerUILambda {
            Icon(
                imageVector = Icons.Filled.Close,
                contentDescription = null,
                tint = Color.Red
            )
        }

        /**
         * Unlike cancelIcon, it has a spoken description and takes a theme-based tint.
         */
        @JvmField
        val closeIcon: DrawerUILambda = DrawerUILambda {
            Icon(
                imageVector = Icons.Filled.Close,
                contentDescription = "Fermer",
                tint = MaterialTheme.colorScheme.onSurfaceVariant
            )
        }

        /**
         * Padding is applied before the clip, so the 12dp margin stays outside the circle and only
         * the inner area is cut round.
         */
        @JvmField
        val logoImage: DrawerUILambda = DrawerUILambda {
            Image(
                painter = painterResource(Res.drawable.icon),
                contentDescription = "Logo Feufaro",
                modifier = Modifier
                    .padding(12.dp)
                    .clip(CircleShape)
            )
        }

        /**
         * No tint is given, so the icon takes the current content colour, shrunk to 16dp.
         */
        @JvmField
        val developersIcon: DrawerUILambda = DrawerUILambda {
            Icon(
                imageVector = Icons.Filled.Code,
                contentDescription = "Developpers",
                modifier = Modifier.size(16.dp)
            )
        }

        /**
         * Checks the cache first. Only when openInNewIcon is null does it build the vector and
         * store it, so the path work runs once per process.
         */
        @JvmField
        val openInNewTabIcon: DrawerUILambda = DrawerUILambda {
            var vector = openInNewIcon
            if (vector == null) {
                // With autoMirror set to true, the icon is flipped horizontally in right-to-left
                // layouts.
                val builder = ImageVector.Builder(
                    name = "AutoMirrored.Filled.OpenInNew",
                    defaultWidth = 24.dp,
                    defaultHeight = 24.dp,
                    viewportWidth = 24f,
                    viewportHeight = 24f,
                    autoMirror = true
                )
                val black = SolidColor(Color.Black)
                val pathBuilder = PathBuilder()
                // The first subpath is an open frame. From (19,19) it runs left to (5,19), up to
                // (5,5), right 7 to (12,5), up to (12,3), left to (5,3), rounds the corner to
                // (3,5), goes down 14 to (3,19), rounds to (5,21), runs right 14 to (19,21),
                // rounds to (21,19), climbs 7 to (21,12), steps left 2 to (19,12) and drops back
                // to (19,19), leaving the top-right gap.
                pathBuilder.moveTo(19f, 19f)
                pathBuilder.horizontalLineTo(5f)
                pathBuilder.verticalLineTo(5f)
                pathBuilder.horizontalLineToRelative(7f)
                pathBuilder.verticalLineTo(3f)
                pathBuilder.horizontalLineTo(5f)
                pathBuilder.curveToRelative(-1.11f, 0f, -2f, 0.9f, -2f, 2f)
                pathBuilder.verticalLineToRelative(14f)
                pathBuilder.curveToRelative(0f, 1.1f, 0.89f, 2f, 2f, 2f)
                pathBuilder.horizontalLineToRelative(14f)
                pathBuilder.curveToRelative(1.1f, 0f, 2f, -0.9f, 2f, -2f)
                pathBuilder.verticalLineToRelative(-7f)
                pathBuilder.horizontalLineToRelative(-2f)
                pathBuilder.verticalLineToRelative(7f)
                pathBuilder.close()
                // The second subpath is the arrow into that gap. It goes from (14,3) down to
                // (14,5), right to (17.59,5), diagonally to (7.76,14.83), over 1.41 to
                // (9.17,16.24), up to (19,6.41), then to (19,10), right to (21,10), up to (21,3)
                // and back left 7 to (14,3).
                pathBuilder.moveTo(14f, 3f)
                pathBuilder.verticalLineToRelative(2f)
                pathBuilder.horizontalLineToRelative(3.59f)
                pathBuilder.lineToRelative(-9.83f, 9.83f)
                pathBuilder.lineToRelative(1.41f, 1.41f)
                pathBuilder.lineTo(19f, 6.41f)
                pathBuilder.verticalLineTo(10f)
                pathBuilder.horizontalLineToRelative(2f)
                pathBuilder.verticalLineTo(3f)
                pathBuilder.horizontalLineToRelative(-7f)
                pathBuilder.close()
                // Both subpaths share one node list and one fill, so they render as a single path.
                builder.addPath(pathData = pathBuilder.nodes, fill = black)
                vector = builder.build()
                openInNewIcon = vector
            }
            // The Icon tint recolours the whole drawing, so the theme's primary colour shows on
            // screen, not the black fill.
            Icon(
                imageVector = vector,
                contentDescription = "Open in tab",
                modifier = Modifier.size(14.dp),
                tint = MaterialTheme.colorScheme.primary
            )
        }

        /**
         * White at half alpha makes this read as a hint when placed over a dark search field.
         */
        @JvmField
        val searchPlaceholderText: DrawerUILambda = DrawerUILambda {
            Text(
                text = "FFPM 1 Andriananahary ...",
                color = Color.White.copy(alpha = 0.5f),
                fontSize = 16.sp
            )
        }

        /**
         * Uses the same 0.8 alpha white as clearSearchIcon, so the two field icons match.
         */
        @JvmField
        val searchIcon: DrawerUILambda = DrawerUILambda {
            Icon(
                imageVector = Icons.Filled.Search,
                contentDescription = "Search textfield",
                modifier = Modifier.size(20.dp),
                tint = Color.White.copy(alpha = 0.8f)
            )
        }

        @JvmField
        val clearSearchIcon: DrawerUILambda = DrawerUILambda {
            Icon(
                imageVector = Icons.Filled.Clear,
                contentDescription = "Clear search",
                modifier = Modifier.size(18.dp),
                tint = Color.White.copy(alpha = 0.8f)
            )
        }

        /**
         * Same glyph and description as drawerMenuIcon, but with no tint it uses the ambient
         * content colour instead of onPrimary.
         */
        @JvmField
        val navigationMenuIcon: DrawerUILambda = DrawerUILambda {
            Icon(
                imageVector = Icons.Filled.Menu,
                contentDescription = "Ouvrir Menu Latéral"
            )
        }

        /**
         * Builds a left chevron from a PathNode list instead of PathBuilder. The list's capacity
         * of 32 is only an allocation hint, since 8 nodes are added.
         */
        @JvmField
        val transposeDownIcon: DrawerUILambda = DrawerUILambda {
            var vector = keyboardArrowLeftIcon
            if (vector == null) {
                val builder = ImageVector.Builder(
                    name = "AutoMirrored.Filled.KeyboardArrowLeft",
                    defaultWidth = 24.dp,
                    defaultHeight = 24.dp,
                    viewportWidth = 24f,
                    viewportHeight = 24f,
                    autoMirror = true
                )
                val black = SolidColor(Color.Black)
                val list = ArrayList<PathNode>(32)
                // The shape runs (15.41,16.59) to (10.83,12) to (15.41,7.41) to (14,6) to (8,12)
                // to (14,18) and back to (15.41,16.59), giving a chevron with its tip at x=8.
                list.add(PathNode.MoveTo(15.41f, 16.59f))
                list.add(PathNode.LineTo(10.83f, 12f))
                list.add(PathNode.RelativeLineTo(4.58f, -4.59f))
                list.add(PathNode.LineTo(14f, 6f))
                list.add(PathNode.RelativeLineTo(-6f, 6f))
                list.add(PathNode.RelativeLineTo(6f, 6f))
                list.add(PathNode.RelativeLineTo(1.41f, -1.41f))
                list.add(PathNode.Close)
                builder.addPath(
                    pathData = list,
                    fill = black
                )
                vector = builder.build()
                keyboardArrowLeftIcon = vector
            }
            Icon(
                imageVector = vector,
                contentDescription = "Transposer de moins",
                tint = Color.White
            )
        }

        /**
         * Mirrors transposeDownIcon into a right-pointing chevron and uses its own cache field.
         */
        @JvmField
        val transposeUpIcon: DrawerUILambda = DrawerUILambda {
            var vector = keyboardArrowRightIcon
            if (vector == null) {
                val builder = ImageVector.Builder(
                    name = "AutoMirrored.Filled.KeyboardArrowRight",
                    defaultWidth = 24.dp,
                    defaultHeight = 24.dp,
                    viewportWidth = 24f,
                    viewportHeight = 24f,
                    autoMirror = true
                )
                val black = SolidColor(Color.Black)
                val list = ArrayList<PathNode>(32)
                // The shape runs (8.59,16.59) to (13.17,12) to (8.59,7.41) to (10,6) to (16,12) to
                // (10,18) and back to (8.59,16.59), so the tip sits at x=16.
                list.add(PathNode.MoveTo(8.59f, 16.59f))
                list.add(PathNode.LineTo(13.17f, 12f))
                list.add(PathNode.LineTo(8.59f, 7.41f))
                list.add(PathNode.LineTo(10f, 6f))
                list.add(PathNode.RelativeLineTo(6f, 6f))
                list.add(PathNode.RelativeLineTo(-6f, 6f))
                list.add(PathNode.RelativeLineTo(-1.41f, -1.41f))
                list.add(PathNode.Close)
                builder.addPath(
                    pathData = list,
                    fill = black
                )
                vector = builder.build()
                keyboardArrowRightIcon = vector
            }
            Icon(
                imageVector = vector,
                contentDescription = "Transposer de plus",
                tint = Color.White
            )
        }

        /**
         * Secondary hint text in the theme's onSurfaceVariant colour at a fixed 12sp.
         */
        @JvmField
        val tryAnotherText: DrawerUILambda = DrawerUILambda {
            Text(
                text = "Essayez un autre.",
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                fontSize = 12.sp
            )
        }

        /**
         * With autoMirror false, this vector keeps the same orientation in right-to-left layouts.
         */
        @JvmField
        val noResultIcon: DrawerUILambda = DrawerUILambda {
            var vector = searchOffIcon
            if (vector == null) {
                val builder = ImageVector.Builder(
                    name = "Filled.SearchOff",
                    defaultWidth = 24.dp,
                    defaultHeight = 24.dp,
                    viewportWidth = 24f,
                    viewportHeight = 24f,
                    autoMirror = false
                )
                val black = SolidColor(Color.Black)
                val pathBuilder = PathBuilder()
                // The first path is a magnifier whose lens centres near (9.5,9.5). The ring opens
                // at lower left, between the arc's end at (3.03,9) and the inner edge near (9,14).
                // The handle runs from about (14,15.5) out to (19,20.49) and (20.49,19).
                pathBuilder.moveTo(15.5f, 14f)
                pathBuilder.horizontalLineToRelative(-0.79f)
                pathBuilder.lineToRelative(-0.28f, -0.27f)
                pathBuilder.curveTo(15.41f, 12.59f, 16f, 11.11f, 16f, 9.5f)
                pathBuilder.curveTo(16f, 5.91f, 13.09f, 3f, 9.5f, 3f)
                pathBuilder.curveTo(6.08f, 3f, 3.28f, 5.64f, 3.03f, 9f)
                pathBuilder.horizontalLineToRelative(2.02f)
                pathBuilder.curveTo(5.3f, 6.75f, 7.18f, 5f, 9.5f, 5f)
                pathBuilder.curveTo(11.99f, 5f, 14f, 7.01f, 14f, 9.5f)
                pathBuilder.reflectiveCurveTo(11.99f, 14f, 9.5f, 14f)
                pathBuilder.curveToRelative(-0.17f, 0f, -0.33f, -0.03f, -0.5f, -0.05f)
                pathBuilder.verticalLineToRelative(2.02f)
                pathBuilder.curveTo(9.17f, 15.99f, 9.33f, 16f, 9.5f, 16f)
                pathBuilder.curveToRelative(1.61f, 0f, 3.09f, -0.59f, 4.23f, -1.57f)
                pathBuilder.lineTo(14f, 14.71f)
                pathBuilder.verticalLineToRelative(0.79f)
                pathBuilder.lineToRelative(5f, 4.99f)
                pathBuilder.lineTo(20.49f, 19f)
                pathBuilder.lineTo(15.5f, 14f)
                pathBuilder.close()
                builder.addPath(pathData = pathBuilder.nodes, fill = black)
                // The cross is added as a second path with its own fill, drawn after and over the
                // magnifier path.
                val black1 = SolidColor(Color.Black)
                val pathBuilder1 = PathBuilder()
                // Traced from (6.47,10.82), the twelve relative segments step by 2.47 and 0.71 and
                // outline an X centred on (4,14), with arms reaching 2.47 to 3.18 from the centre,
                // inside the magnifier's open corner.
                pathBuilder1.moveTo(6.47f, 10.82f)
                pathBuilder1.lineToRelative(-2.47f, 2.47f)
                pathBuilder1.lineToRelative(-2.47f, -2.47f)
                pathBuilder1.lineToRelative(-0.71f, 0.71f)
                pathBuilder1.lineToRelative(2.47f, 2.47f)
                pathBuilder1.lineToRelative(-2.47f, 2.47f)
                pathBuilder1.lineToRelative(0.71f, 0.71f)
                pathBuilder1.lineToRelative(2.47f, -2.47f)
                pathBuilder1.lineToRelative(2.47f, 2.47f)
                pathBuilder1.lineToRelative(0.71f, -0.71f)
                pathBuilder1.lineToRelative(-2.47f, -2.47f)
                pathBuilder1.lineToRelative(2.47f, -2.47f)
                pathBuilder1.close()
                builder.addPath(pathData = pathBuilder1.nodes, fill = black1)
                vector = builder.build()
                searchOffIcon = vector
            }
            // Tinted with the theme's error colour, which replaces the black fills of both paths.
            Icon(
                imageVector = vector,
                contentDescription = "Not result search",
                tint = MaterialTheme.colorScheme.error
            )
        }

        /**
         * Sized 22dp at 0.7 alpha white; doubleArrowRightIcon uses the same styling, so the two
         * read as a pair.
         */
        @JvmField
        val doubleArrowLeftIcon: DrawerUILambda = DrawerUILambda {
            Icon(
                imageVector = Icons.Filled.KeyboardDoubleArrowLeft,
                contentDescription = "gauche",
                modifier = Modifier.size(22.dp),
                tint = Color.White.copy(alpha = 0.7f)
            )
        }

        /**
         * Counterpart of doubleArrowLeftIcon with identical size and alpha.
         */
        @JvmField
        val doubleArrowRightIcon: DrawerUILambda = DrawerUILambda {
            Icon(
                imageVector = Icons.Filled.KeyboardDoubleArrowRight,
                contentDescription = "droite",
                modifier = Modifier.size(22.dp),
                tint = Color.White.copy(alpha = 0.7f)
            )
        }

        /**
         * Form-field labels from here on are plain Text with no styling, so they take the
         * enclosing text style.
         */
        @JvmField
        val titleLabel: DrawerUILambda = DrawerUILambda {
            Text(text = "Titre")
        }

        @JvmField
        val authorLabel: DrawerUILambda = DrawerUILambda {
            Text(text = "Auteur")
        }

        @JvmField
        val composerLabel: DrawerUILambda = DrawerUILambda {
            Text(text = "Compositeur / arrangeur")
        }

        @JvmField
        val keyLabel: DrawerUILambda = DrawerUILambda {
            Text(text = "Tonalité")
        }

        @JvmField
        val poeticMeterLabel: DrawerUILambda = DrawerUILambda {
            Text(text = "Mesure poétique")
        }

        /**
         * A fixed sample value of the form shown, a dotted run of syllable counts ending in D,
         * displayed beside poeticMeterLabel.
         */
        @JvmField
        val poeticMeterExample: DrawerUILambda = DrawerUILambda {
            Text(text = "8.7.8.7.D")
        }
    }
}
