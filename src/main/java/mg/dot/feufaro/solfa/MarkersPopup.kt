/*
 * Builds a fixed catalogue of music notation markers and shows it in a popup as collapsible
 * groups; picking a marker passes a text code to the caller. buildMarkerGroups runs once to fill
 * markerGroups. MarkerPopup lists those groups and keeps track of which single group is open.
 * ExpandableGroup draws one group: a header that toggles it, then either one-tap buttons or, for
 * markers with an editable value, a value picker with a confirm button. Every selection goes
 * through onMarkerSelected and then closes the popup, so the caller gets at most one string each
 * time the popup is opened.
 */
package mg.dot.feufaro.solfa

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.expandVertically
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.shrinkVertically
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowDropDown
import androidx.compose.material.icons.filled.BookmarkAdd
import androidx.compose.material.icons.filled.Download
import androidx.compose.material.icons.filled.Upload
import androidx.compose.material.icons.outlined.ChatBubbleOutline
import androidx.compose.material3.Button
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.PlainTooltip
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextField
import androidx.compose.material3.TooltipBox
import androidx.compose.material3.TooltipDefaults
import androidx.compose.material3.rememberTooltipState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.graphics.vector.PathBuilder
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Popup
import androidx.compose.ui.window.PopupProperties
import mg.dot.feufaro.viewmodel.measureOptions

// Icon vectors, built on first use and then reused
var removeCircleOutlineCache: ImageVector? = null
var addCircleOutlineCache: ImageVector? = null

/**
 * Assembles the five groups in display order: Nuances, Tempo, Reprises, Tonalité, Mesure. Each
 * Marker pairs the short text that is inserted (abbr) with a French description shown in its
 * tooltip. Only the Tonalité and Mesure entries get an options list, so they are the ones shown as
 * value pickers later.
 */
private fun buildMarkerGroups(): List<MarkerGroup> {
    val marker = Marker("ppp", "Très très doux")
    val marker1 = Marker("pp", "Pianissimo")
    val marker2 = Marker("p", "Piano")
    val marker3 = Marker("mp", "Mezzo piano")
    val marker4 = Marker("mf", "Mezzo forte")
    val marker5 = Marker("f", "Forte")
    val marker6 = Marker("ff", "Fortissimo")
    val marker7 = Marker("fff", "Très très fort")
    val marker8 = Marker("cres.", "Augmenter progressivement le volume")
    val marker9 = Marker("<", "Crescendo")
    val marker10 = Marker("decresc.", "Diminuer progressivement le volume")
    val marker11 = Marker("dim.", "Diminuendo")
    val marker12 = Marker(">", "Decrescendo")
    val marker13 = Marker("poco", "Un peu (modifie la nuance suivante)")
    val marker14 = Marker("organa", "Style ornementé")

    val marker15 = Marker("sf", "Accent soudain")
    val marker16 = Marker("sfz", "Sforzato")
    val marker17 = Marker("fz", "Forzando")
    val marker18 = Marker("rfz", "Rinforzando")
    val marker19 = Marker("fp", "Forte puis immédiatement piano")
    val marker20 = Marker("pf", "Piano puis forte")
    val marker21 = Marker("sub.p", "Subito piano")
    val marker22 = Marker("sub.f", "Subito forte")
    // The list order here is the order of the buttons in the FlowRow, so new markers appear
    // wherever they are inserted in this list.
    val list = listOf<Marker>(
        marker,
        marker1,
        marker2,
        marker3,
        marker4,
        marker5,
        marker6,
        marker7,
        marker8,
        marker9,
        marker10,
        marker11,
        marker12,
        marker13,
        marker14,
        marker15,
        marker16,
        marker17,
        marker18,
        marker19,
        marker20,
        marker21,
        marker22
    )
    // Nuances ends up with 23 markers: the plain dynamics from ppp to fff, then the gradual
    // changes, then the sudden accents.
    val group = MarkerGroup("Nuances", list)

    val marker23 = Marker("\ud834\udd10", "Point d'orgue")
    val marker24 = Marker("Largh.", "Très très lent")
    val marker25 = Marker("Grave", "Très lent et solennel")
    val marker26 = Marker("Largo", "Large et lent")
    val marker27 = Marker("Lento", "Lent")
    val marker28 = Marker("Adagio", "Assez lent")
    val marker29 = Marker("And.", "Andante")
    val marker30 = Marker("Mod.", "Moderato")
    val marker31 = Marker("Alleg.", "Allegretto")
    val marker32 = Marker("All.", "Allegro")
    val marker33 = Marker("Viv.", "Vivace")
    val marker34 = Marker("Presto", "Très rapide")
    val marker35 = Marker("Prestiss.", "Extrêmement rapide")
    val marker36 = Marker("accel.", "Accélérer progressivement")
    val marker37 = Marker("rit.", "Ralentir progressivement")
    val marker38 = Marker("rall.", "Ralentir")
    val marker39 = Marker("riten.", "Retenir le tempo")
    val marker40 = Marker("string.", "Presser le tempo")
    val marker41 = Marker("♩:", "Changement tempo", false, "")
    val marker42 = Marker("allarg.", "Élargir le tempo")
    val marker43 = Marker("a_tempo", "Retour au tempo initial")
    val marker44 = Marker("Tempo I", "Retour au premier tempo")
    val marker45 = Marker("rubato", "Tempo libre")
    val marker46 = Marker("meno_mosso", "Moins rapide")
    val marker47 = Marker("più_mosso", "Plus rapide")
    // Tempo holds 25 markers. Some abbreviations use underscores instead of spaces, such as
    // "a_tempo" and "meno_mosso", and they are inserted exactly as written.
    val list1 = listOf<Marker>(
        marker23,
        marker24,
        marker25,
        marker26,
        marker27,
        marker28,
        marker29,
        marker30,
        marker31,
        marker32,
        marker33,
        marker34,
        marker35,
        marker36,
        marker37,
        marker38,
        marker39,
        marker40,
        marker41,
        marker42,
        marker43,
        marker44,
        marker45,
        marker46,
        marker47
    )
    val group1 = MarkerGroup("Tempo", list1)

    val marker48 = Marker("D.C.", "Da Capo")
    val marker49 = Marker("D.C.Fin", "Retour au début jusqu'à Fine")
    val marker50 = Marker("D.C.alCoda", "Retour au début puis aller à la Coda")
    val marker51 = Marker("D.S.", "Retour au Segno")
    val marker52 = Marker("End", "Fin")
    val marker53 = Marker("D.S.Fin", "Retour au Segno jusqu'à Fine")
    val marker54 = Marker("Farany", "Fin")
    val marker55 = Marker("$", "Segno")
    val marker56 = Marker("Fine", "Fin")
    val marker57 = Marker("Fiverenana", "Réfrain")
    val marker58 = Marker("Isan'andininy", "Réfrain")
    val marker59 = Marker("Fin", "Fin")
    val marker60 = Marker("\ud834\udd0c", "Coda")
    val marker61 = Marker("To_Coda", "Aller à la Coda")
    val marker62 = Marker("||:", "Début de reprise")
    val marker63 = Marker(":||", "Fin de reprise")
    val marker64 = Marker("Bis", "Rejouer")
    val list2 = listOf<Marker>(
        marker48,
        marker49,
        marker50,
        marker51,
        marker52,
        marker53,
        marker54,
        marker55,
        marker56,
        marker57,
        marker58,
        marker59,
        marker60,
        marker61,
        marker62,
        marker63,
        marker64
    )
    // Reprises holds 17 markers, including repeat signs and several spellings that all have the
    // description "Fin".
    val group2 = MarkerGroup("Reprises", list2)

    // The Tonalité marker takes its choices straight from Transpose.keyToNumber, so the key list
    // shown in the dropdown always matches that object. Its starting value is "C".
    val keyToNumber = Transpose.keyToNumber
    val list3 = listOf<Marker>(
        Marker("Dô dia", "Modulation",
            true, "C", options = keyToNumber)
    )
    val group3 = MarkerGroup("Tonalité", list3)

    // Looks up the "4/4" entry in measureOptions to use its second element as the Mesure marker's
    // description. If there is no such entry, the description falls back to an empty string.
    val pair = measureOptions.firstOrNull{ (it.first == "4/4") }
    val second = pair?.second?:""

    // The dropdown choices are the first element of each measureOptions pair, and "4/4" is the
    // preselected value. If measureOptions turns out to be empty, ExpandableGroup shows a free
    // text field for this marker instead of a dropdown.
    val list4 = listOf<Marker>(
        Marker("m:", second,
            true, "4/4",
            options = measureOptions.map { it.first })
    )
    val group4 = MarkerGroup("Mesure", list4)

    // Group titles must stay unique, because MarkerPopup uses them as LazyColumn item keys.
    return listOf<MarkerGroup>(group, group1, group2, group3, group4)
}

/**
 * Built once when this top-level property is first initialized. Every popup shares this same list,
 * so markers and options are not recomputed each time the popup opens.
 */
val markerGroups: List<MarkerGroup> = buildMarkerGroups()

/**
 * Draws one collapsible group. The parent owns the expanded flag and decides what a header click
 * means, so this composable only reports clicks. Markers with an editable value keep their current
 * value in local state and combine it into one string when confirmed. Plain markers send their
 * abbr unchanged.
 */
@OptIn(ExperimentalMaterial3Api::class, ExperimentalLayoutApi::class)
@Composable
fun ExpandableGroup(
    group: MarkerGroup,
    expanded: Boolean,
    onClick: () -> Unit,
    onMarkerSelected: (String) -> Unit
) {
    Column(Modifier, verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
        // The whole header row is clickable, not just the icon. The padding is applied after
        // clickable, so the touch area includes the padding.
        Row(
            modifier = Modifier.fillMaxWidth()
                .clickable(onClick = onClick).padding(horizontal = 12.dp, vertical = 10.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The title uses the theme's background color so that it shows up on the popup
            // surface, which is tinted with onSecondary in MarkerPopup.
            Text(
                text = group.title, modifier = Modifier.weight(1f),
                style = MaterialTheme.typography.headlineSmall.copy(
                    color = MaterialTheme.colorScheme.background,
                )
            )
            // Picks the minus icon for an open group and the plus icon for a closed one. On the
            // first use of each icon, the Elvis branch builds the vector and `also` stores it in
            // its top-level cache. Later recompositions then reuse that same ImageVector instead
            // of rebuilding the path each frame.
            val icon: ImageVector = if (expanded) {
                removeCircleOutlineCache ?: ImageVector.Builder(
                    "Filled.RemoveCircleOutline",
                    24.dp, 24.dp,
                    24f, 24f
                ).apply {
                    // On the 24-unit viewport, the path is a 10-by-2 bar from x 7 to 17 at y 11 to
                    // 13, then a ring with outer radius 10 and inner radius 8 around (12,12). The
                    // fill is black, but Icon below replaces it with the primary color through
                    // tint.
                    addPath(pathData = PathBuilder().run {
                        moveTo(7f, 11f)
                        verticalLineToRelative(2f)
                        horizontalLineToRelative(10f)
                        verticalLineToRelative(-2f)
                        lineTo(7f, 11f)
                        close()
                        moveTo(12f, 2f)
                        curveTo(6.48f, 2f, 2f, 6.48f, 2f, 12f)
                        reflectiveCurveToRelative(4.48f, 10f, 10f, 10f)
                        reflectiveCurveToRelative(10f, -4.48f, 10f, -10f)
                        reflectiveCurveTo(17.52f, 2f, 12f, 2f)
                        close()
                        moveTo(12f, 20f)
                        curveToRelative(-4.41f, 0f, -8f, -3.59f, -8f, -8f)
                        reflectiveCurveToRelative(3.59f, -8f, 8f, -8f)
                        reflectiveCurveToRelative(8f, 3.59f, 8f, 8f)
                        reflectiveCurveToRelative(-3.59f, 8f, -8f, 8f)
                        close()
                        nodes
                    }, fill = SolidColor(Color.Black))
                }.build().also {
                    removeCircleOutlineCache = it
                }
            } else {
                addCircleOutlineCache ?: ImageVector.Builder(
                    "Filled.AddCircleOutline",
                    24.dp, 24.dp,
                    24f, 24f
                ).apply {
                    // Uses the same ring as the minus icon, but the inner shape is a cross: a
                    // 2-unit-wide bar from y 7 to 17 and another from x 7 to 17. Together they
                    // trace a single closed outline.
                    addPath(pathData = PathBuilder().run {
                        moveTo(13f, 7f)
                        horizontalLineToRelative(-2f)
                        verticalLineToRelative(4f)
                        lineTo(7f, 11f)
                        verticalLineToRelative(2f)
                        horizontalLineToRelative(4f)
                        verticalLineToRelative(4f)
                        horizontalLineToRelative(2f)
                        verticalLineToRelative(-4f)
                        horizontalLineToRelative(4f)
                        verticalLineToRelative(-2f)
                        horizontalLineToRelative(-4f)
                        lineTo(13f, 7f)
                        close()
                        moveTo(12f, 2f)
                        curveTo(6.48f, 2f, 2f, 6.48f, 2f, 12f)
                        reflectiveCurveToRelative(4.48f, 10f, 10f, 10f)
                        reflectiveCurveToRelative(10f, -4.48f, 10f, -10f)
                        reflectiveCurveTo(17.52f, 2f, 12f, 2f)
                        close()
                        moveTo(12f, 20f)
                        curveToRelative(-4.41f, 0f, -8f, -3.59f, -8f, -8f)
                        reflectiveCurveToRelative(3.59f, -8f, 8f, -8f)
                        reflectiveCurveToRelative(8f, 3.59f, 8f, 8f)
                        reflectiveCurveToRelative(-3.59f, 8f, -8f, 8f)
                        close()
                        nodes
                    }, fill = SolidColor(Color.Black))
                }.build()
                    .also{ addCircleOutlineCache = it }
            }
            Icon(
                imageVector = icon, contentDescription = "Btn marker ${group.title}",
                tint = MaterialTheme.colorScheme.primary
            )
        }
        // The body only stays in composition while it is visible or animating. It opens in 250 ms
        // and closes in 200 ms. Once a collapse finishes, any values edited inside are dropped,
        // and the next expand starts again from the defaults.
        AnimatedVisibility(
            visible = expanded,
            enter = expandVertically(animationSpec = tween(250)) + fadeIn(tween(250)),
            exit = shrinkVertically(animationSpec = tween(200)) + fadeOut(tween(200))
        ) {
            Column(
                modifier = Modifier, verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // LazyColumn gives its items an unbounded maximum height. verticalScroll throws if
                // it is measured under such a constraint, so heightIn(max = 220.dp) is what lets
                // the marker area scroll inside the popup's list.
                FlowRow(
                    modifier = Modifier
                        .fillMaxWidth()
                        .heightIn(max = 220.dp)
                        .verticalScroll(rememberScrollState(), true)
                        .padding(horizontal = 2.dp),
                    horizontalArrangement = Arrangement.spacedBy(4.dp),
                    verticalArrangement = Arrangement.spacedBy(4.dp)
                ) {
                    // Each marker is drawn either as an editable row or as a plain tooltip button,
                    // depending on canEditValue.
                    group.markers.forEach { marker ->
                        if (marker.canEditValue) {
                            // Holds the value the user is editing, starting from the marker's
                            // defaultValue. The remember call sits at a fixed position inside this
                            // loop, so it stays tied to this marker as long as the marker list
                            // does not change while the group is open.
                            val mkValue = remember { mutableStateOf(marker.defaultValue) }
                            // fillMaxWidth together with weight makes the editable row take a
                            // whole line of the FlowRow. The plain buttons around it wrap onto
                            // other lines.
                            Row(modifier  = Modifier.fillMaxWidth().weight(1f, true)
                                .background(Color.Gray, RectangleShape)
                                .padding(10.dp),
                                verticalAlignment = Alignment.CenterVertically
                            ) {
                                // A non-empty options list turns the value into a dropdown choice.
                                // Otherwise the user types the value freely.
                                if(marker.options.isNotEmpty()){

                                    Text( text = marker.abbr, style = MaterialTheme.typography.titleMedium)
                                    // This flag only opens and closes the menu. The chosen value
                                    // lives in mkValue.
                                    val dropdownExpanded = remember { mutableStateOf(false) }

                                    // The Box anchors DropdownMenu to the button, so the menu
                                    // opens beneath it. It takes 60% of the row width, which
                                    // leaves room for the abbr before it and the confirm button
                                    // after it.
                                    Box(
                                        modifier = Modifier.fillMaxWidth(0.6f),
                                        contentAlignment = Alignment.TopStart
                                    ) {
                                        OutlinedButton(
                                            onClick = { dropdownExpanded.value = true },
                                            modifier = Modifier.fillMaxWidth().padding(2.dp),
                                            content = {
                                                Row(verticalAlignment = Alignment.CenterVertically) {
                                                    Text(mkValue.value, Modifier.weight(1f))
                                                    Icon(
                                                        Icons.Filled.ArrowDropDown,
                                                        contentDescription = "Choisir valeur"
                                                    )
                                                }
                                            }
                                        )
                                        DropdownMenu(
                                            expanded = dropdownExpanded.value,
                                            onDismissRequest = { dropdownExpanded.value = false },
                                            content = {
                                                marker.options.forEach { value ->
                                                    DropdownMenuItem(
                                                        text = { Text(value) },
                                                        leadingIcon = {
                                                            if (marker.defaultValue == value) {
                                                                // The bookmark marks the option equal to the
                                                                // marker's default value, not the one currently
                                                                // selected. For Tonalité, that is "C" even after
                                                                // another key is picked.
                                                                Icon(Icons.Filled.BookmarkAdd, "")
                                                            }
                                                        },
                                                        onClick = {
                                                            mkValue.value = value
                                                            dropdownExpanded.value = false
                                                        }
                                                    )
                                                }
                                            }
                                        )

                                    }

                                }else {

                                    // The free-text path. It is reached only by an editable marker
                                    // whose options list is empty.
                                    Row(Modifier.weight(1f,true)
                                        , horizontalArrangement = Arrangement.Start,
                                        verticalAlignment = Alignment.CenterVertically
                                    ) {

                                        // KeyboardType.Number only asks for a numeric keyboard and
                                        // does not filter what is typed. The two buttons next to
                                        // the field can also put "$" or "#" into it.
                                        TextField( value = mkValue.value,
                                            onValueChange = { mkValue.value = it },
                                            modifier = Modifier.fillMaxWidth(0.7f),
                                            leadingIcon = { Text( marker.abbr,
                                                color = MaterialTheme.colorScheme.onSecondary,
                                                fontSize = MaterialTheme.typography.titleMedium.fontSize)},
                                            trailingIcon = { Text("Enter a value") },
                                            keyboardOptions = KeyboardOptions(
                                                keyboardType = KeyboardType.Number),
                                            singleLine = true
                                        )

                                        Column(Modifier, verticalArrangement = Arrangement.Top,
                                            horizontalAlignment = Alignment.CenterHorizontally,
                                        ) {
                                            // Replaces the whole value with "$" rather than
                                            // appending to it.
                                            IconButton( onClick = { mkValue.value = "$" },
                                                modifier = Modifier.size(24.dp),
                                                content = {
                                                    Icon( Icons.Filled.Upload,"Choisir valeur")
                                                })
                                            // Replaces the whole value with "#". As with the "$"
                                            // button, any digits already typed are lost.
                                            IconButton( onClick = { mkValue.value = "#" },
                                                modifier = Modifier.size(24.dp),
                                                content = {
                                                    Icon( Icons.Filled.Download,"Choisir valeur")
                                                })
                                        }
                                    }

                                }

                                // Turns the edited value into the string sent back. Mesure gives
                                // "#q,m:" plus the value, so the default becomes "#q,m:4/4".
                                // Tonalité gives "#q,T:" plus the value and a trailing comma, so
                                // "C" becomes "#q,T:C,". Any other editable marker just joins abbr
                                // and value, so abbr "x" with "3" sends "x3".
                                IconButton(  onClick = {
                                        onMarkerSelected( if(marker.abbr == "m:")
                                            "#q,m:${mkValue.value}"
                                            else if(marker.abbr == "Dô dia")
                                                "#q,T:${mkValue.value}," else marker.abbr + mkValue.value)
                                          }, modifier = Modifier.size(40.dp),
                                    content = {
                                        Icon( Icons.Outlined.ChatBubbleOutline,"Choisir valeur")
                                    })
                            }
                        } else {
                            // Plain markers get a tooltip with their description. The tooltip is
                            // not focusable, and because enableUserInput is true, the tooltip box
                            // handles the gestures that show it.
                            val tooltipState = rememberTooltipState()
                            TooltipBox(
                                positionProvider = TooltipDefaults.rememberPlainTooltipPositionProvider(),
                                tooltip = {
                                    PlainTooltip {
                                        Text(
                                            marker.description,
                                            Modifier.padding(8.dp),
                                            fontSize = MaterialTheme.typography.bodySmall.fontSize
                                        )
                                    }
                                },
                                state = tooltipState,
                                focusable = false,
                                enableUserInput = true
                            ) {
                                // A tap sends only the abbreviation, for example "rit.". Nothing
                                // is added in front of it or after it.
                                Button(
                                    onClick = { onMarkerSelected(marker.abbr) },
                                    modifier = Modifier.padding(2.dp),
                                    shape = RectangleShape,
                                    content = {
                                        Row(verticalAlignment = Alignment.CenterVertically) {
                                            // Up to 8 lines are allowed before the text is cut
                                            // with an ellipsis, so longer abbreviations such as
                                            // "Isan'andininy" wrap instead of being cut off.
                                            Text(
                                                marker.abbr,
                                                maxLines = 8, overflow = TextOverflow.Ellipsis
                                            )
                                        }
                                    }
                                )
                            }
                        }
                    }
                }
                Spacer(Modifier.height(8.dp))
            }
        }
        // A divider follows every group, whether open or closed, so the headers stay visually
        // separated in the list.
        HorizontalDivider()
    }
}

/**
 * Shows the marker catalogue at the given offset. Back press, a click outside and any selection
 * all go through onDismiss, so the caller closes the popup the same way in every case.
 */
@Composable
fun MarkerPopup(
    offset: IntOffset,
    onDismiss: () -> Unit,
    onMarkerSelected: (String) -> Unit
) {
    // Holds the index of the single open group, or null when all groups are closed. Because there
    // is only one index, opening a group closes the one that was open before.
    val expandedGroupIndex = remember { mutableStateOf<Int?>(null) }
    // The popup is focusable, which lets it receive the back press and outside clicks that trigger
    // onDismissRequest.
    Popup(
        offset = offset, onDismissRequest = onDismiss,
        properties = PopupProperties(
            focusable = true, dismissOnBackPress = true,
            dismissOnClickOutside = true
        ),
        content = {
            Surface(
                modifier = Modifier
                    .widthIn(max = 250.dp)
                    .heightIn(max = 450.dp),
                shape = MaterialTheme.shapes.small,
                color = MaterialTheme.colorScheme.onSecondary.copy(alpha = 0.75f)
            ) {
                // The surface limits the list to 250 by 450 dp. Beyond that, the LazyColumn
                // scrolls through the groups.
                LazyColumn {
                    // The title keys let each group keep its item state across recompositions.
                    // Duplicate titles would make LazyColumn throw.
                    markerGroups.forEachIndexed { index, group ->
                        item(key = group.title) {
                            // A header click toggles its group. For example, clicking index 2
                            // while 2 is open sets null, and clicking it while 0 is open sets 2. A
                            // selected marker is forwarded first, and onDismiss runs after it, so
                            // the caller has already received the string by the time the popup
                            // closes.
                            ExpandableGroup(
                                group = group,
                                expanded = expandedGroupIndex.value == index,
                                onClick = { expandedGroupIndex.value =
                                    if (expandedGroupIndex.value == index)
                                        null else index },
                                onMarkerSelected = {
                                    onMarkerSelected(it)
                                    onDismiss()
                                }
                            )
                        }
                    }
                }
            }
        }
    )
}
