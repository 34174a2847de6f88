/*
 * Builds the body of the print-settings dialog: a title bar, two columns of controls that scroll
 * on their own, and a fixed bar of buttons at the bottom. Every setting lives in a MutableState
 * owned by the caller. Each control reads its holder during composition and writes straight back
 * into it. The page preview is rebuilt from those same holders on every recomposition, so it
 * follows each edit at once. The caller only receives a packed PrintSettings when the validate
 * button hands one to onSettings.
 */
package mg.dot.feufaro.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Button
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TextField
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import mg.dot.feufaro.pdf.PageOrientation
import mg.dot.feufaro.pdf.PageSize
import mg.dot.feufaro.pdf.PrintSettings
import mg.dot.feufaro.pdf.PrintSettingsKt.defaultPrintSettings

/**
 * Keeps no state of its own, so the caller must create and remember every holder, and their values
 * then outlive the dialog. stanzaCount sets how many stanza toggles are drawn, numbered from 1,
 * and selectedStanzas is matched against those 1-based numbers. In nbGridOnMeasure, 0 stands for
 * an empty column-count field.
 */
@Composable
fun PrintSettingsDialogContent(
    onDismiss: () -> Unit,
    // ── état courant (SSOT) ───────────────────────────────────────
    pageSize: MutableState<PageSize>,
    pageOrientation: MutableState<PageOrientation>,
    noteFontSize: MutableState<Float>,
    lyricsSize: MutableState<Float>,
    markerHeight: MutableState<Float>,
    noteLineH: MutableState<Float>,
    lyricLineH: MutableState<Float>,
    extraSylLineH: MutableState<Float>,
    adjustedMargin: MutableState<Float>,
    interRowGap: MutableState<Float>,
    marginX: MutableState<Float>,
    marginY: MutableState<Float>,
    headerH: MutableState<Float>,
    selectedStanzas: MutableState<List<Int>>,
    onSettings: (PrintSettings) -> Unit,
    stanzaCount: Int,
    nbGridOnMeasure: MutableState<Int>,
) {
    // widthIn is applied before fillMaxWidth, so the 0.9 fraction works on the capped width and is
    // then held at 450 dp or more. In a 1000 dp parent the dialog is 725 × 0.9 = 652.5 dp wide. In
    // a 480 dp parent, 0.9 × 480 = 432 is raised to 450 dp.
    Surface(
        modifier = Modifier.widthIn(450.dp, 725.dp).fillMaxWidth(0.9f),
        shape = RoundedCornerShape(16.dp),
        color = MaterialTheme.colorScheme.surface,
        tonalElevation = 8.dp,
    ) {
            // Header, body and button bar are stacked top to bottom. Only the body carries a
            // weight, so the other two keep their natural height.
            Column(modifier = Modifier.fillMaxSize(), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
                // The header bar is painted in the primary colour, and its text and icon use
                // onPrimary so they stay readable on it.
                Row(
                    Modifier.fillMaxWidth().background(MaterialTheme.colorScheme.primary, RectangleShape).padding(horizontal = 20.dp, vertical = 14.dp),  verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.Start,
                ) {
                    // weight(1f) lets the title take all free width, which pushes the close button
                    // to the right end of the bar.
                    Text(
                        "Paramètres d'impression",
                        modifier = Modifier.weight(1f),
                        color = MaterialTheme.colorScheme.onPrimary,
                        fontSize = 18.sp,
                        fontWeight = FontWeight.Bold,
                    )
                    // Closing through the icon does exactly what the cancel button does: it calls
                    // onDismiss and nothing else.
                    IconButton(onClick = onDismiss) {
                        Icon(
                            Icons.Default.Close,
                            contentDescription = "Fermer",
                            tint = MaterialTheme.colorScheme.onPrimary,
                        )
                    }
                }

                // The body gets weight(1f), so it fills the height left between header and button
                // bar. Its two columns split that width equally, with 24 dp between them.
                Row(
                    modifier = Modifier.weight(1f).fillMaxWidth().padding(16.dp),
                    horizontalArrangement = Arrangement.spacedBy(24.dp),
                    verticalAlignment = Alignment.Top // ← Aligner en haut
                ) {
                    // The left column holds page format, stanza choice and preview. It has its own
                    // scroll state, so content taller than the body scrolls here without moving
                    // the slider column.
                    Column(
                        modifier = Modifier
                            .weight(1f)
                            .verticalScroll(rememberScrollState()),
                        verticalArrangement = Arrangement.spacedBy(16.dp),
                        horizontalAlignment = Alignment.Start,
                    ) {
                        // SectionTitle and LabelRow are shared helpers, so headings and labels
                        // look the same across both columns.
                        SectionTitle("Format de page")

                        // The column-count label and its text field share one row, aligned to the
                        // top.
                        Row (verticalAlignment = Alignment.Top, horizontalArrangement = Arrangement.Start ) {
                            // The label column takes 70 % of the row width, and the text field is
                            // laid out in whatever is left.
                            Column(modifier = Modifier.fillMaxWidth(0.7f),
                                horizontalAlignment = Alignment.Start) {
                                LabelRow("Nombre de colonne d'une portée" )
                            }
                            Column(horizontalAlignment = Alignment.Start) {
                                // The field shows the holder, not text of its own, so rejected
                                // input vanishes on the next recomposition. Input is parsed as an
                                // Int and capped at 25, so typing "40" stores 25. Clearing the
                                // field stores 0, and 0 is shown back as an empty field. Text that
                                // does not parse, such as "12a", leaves the holder unchanged.
                                TextField(
                                    value = if (nbGridOnMeasure.value == 0) "" else nbGridOnMeasure.value.toString(),
                                    onValueChange = { input ->
                                        val parsed =  input.toIntOrNull()?.let { if (it > 25) 25 else it }
                                        if (parsed != null) {
                                            nbGridOnMeasure.value = parsed
                                        } else if (input.isEmpty()) {
                                            nbGridOnMeasure.value = 0
                                        }
                                    },
                                    modifier = Modifier.height(50.dp),
                                )
                            }
                        }

                        // Paper size and orientation both use SegmentedRow, which receives option
                        // labels and a selected index and reports taps by index.
                        LabelRow("Taille du papier")
                        // The selection is passed as the enum ordinal, and the tapped index is
                        // mapped back through PageSize.entries. The option list is built from the
                        // same entries in the same order, so index and entry always line up.
                        SegmentedRow(
                            options = PageSize.entries.map { it.label },
                            selected = pageSize.value.ordinal,
                            onSelect = { pageSize.value = PageSize.entries[it] },
                        )
                        Row(
                            modifier = Modifier.fillMaxWidth(),
                            horizontalArrangement = Arrangement.spacedBy(16.dp),
                            verticalAlignment = Alignment.Top,
                        ) {
                            // Orientation and stanza choice sit side by side, each in half of the
                            // row.
                            Column( modifier = Modifier.weight(1f),
                                horizontalAlignment = Alignment.Start) {
                                LabelRow("Orientation")
                                Spacer(Modifier.height(4.dp))
                                // This uses the same ordinal-to-entry round trip as the paper-size
                                // row, over PageOrientation.entries.
                                SegmentedRow(
                                    options = PageOrientation.entries.map { it.label },
                                    selected = pageOrientation.value.ordinal,
                                    onSelect = { pageOrientation.value = PageOrientation.entries[it] },
                                )
                            }
                            Column( modifier = Modifier.weight(1f),
                                horizontalAlignment = Alignment.Start) {
                                // The larger spacer below lets the 22 dp stanza boxes line up
                                // roughly with the taller segmented control beside them.
                                LabelRow("Versets sous les notes")
                                Spacer(Modifier.height(12.dp))
                                // The row scrolls sideways, so a large stanzaCount overflows past
                                // the column edge instead of squeezing the fixed-size boxes.
                                Row(
                                    modifier = Modifier
                                        .horizontalScroll(rememberScrollState()),
                                    horizontalArrangement = Arrangement.spacedBy(4.dp),
                                    verticalAlignment = Alignment.CenterVertically
                                ) {
                                    // Stanza numbers run from 1 to stanzaCount. With a stanzaCount
                                    // of 0 or less the range is empty and no box is drawn.
                                    for (i in 1..stanzaCount) {
                                        // isSelected is read during this composition and used both
                                        // for the colours and inside the click handler below.
                                        val isSelected = selectedStanzas.value.contains(i)

                                        // Each box is a toggle. clip comes before background, so
                                        // the fill follows the rounded 4 dp corners.
                                        Box(
                                            modifier = Modifier
                                                .size(22.dp)
                                                .clip(RoundedCornerShape(4.dp))
                                                .background(
                                                    color = if (isSelected) MaterialTheme.colorScheme.primary else Color.DarkGray
                                                )
                                                .clickable {
                                                    // Keeps at most two stanzas, in ascending order.
                                                    // Adding a third drops the first element of the
                                                    // sorted list, which is the lowest number, then
                                                    // sorts again. With [1, 3] selected, tapping 2 gives
                                                    // [3] + 2 → [2, 3], and tapping 5 on [2, 3] gives
                                                    // [3, 5]. Tapping a selected box removes only that
                                                    // number.
                                                    selectedStanzas.value = if (isSelected) {
                                                        selectedStanzas.value - i // On retire
                                                    } else {
                                                        // Maintien de la règle : pas plus de deux éléments
                                                        if (selectedStanzas.value.size >= 2) {
                                                            // On retire le premier élément et on ajoute le nouveau
                                                            (selectedStanzas.value.drop(1) + i).sorted()
                                                        } else {
                                                            (selectedStanzas.value + i).sorted()
                                                        }
                                                    }
                                                },
                                            contentAlignment = Alignment.Center
                                        ) {
                                            // Unselected numbers use onPrimary at 60 % alpha,
                                            // drawn over the dark grey fill.
                                            Text(
                                                text = i.toString(),
                                                color = if (isSelected) MaterialTheme.colorScheme.onPrimary else MaterialTheme.colorScheme.onPrimary.copy(
                                                    alpha = 0.6f
                                                ),
                                                fontSize = 12.sp,
                                                fontWeight = FontWeight.Bold
                                            )
                                        }
                                    }
                                }
                            }
                        }
                        // The preview sits below the controls in the same scrolling column.
                        SectionTitle("Aperçu")

                        Box(modifier = Modifier.fillMaxWidth(),
                            contentAlignment = Alignment.Center) {
                            // This PrintSettings is built anew from the current holder values on
                            // every recomposition, so each slider move or stanza tap redraws the
                            // preview. Nothing is passed to onSettings from here.
                            PagePreview(
                                settings = PrintSettings(
                                    pageSize = pageSize.value,
                                    orientation = pageOrientation.value,
                                    noteFontSize = noteFontSize.value,
                                    lyricFontSize = lyricsSize.value,
                                    markerHeight = markerHeight.value,
                                    noteLineH = noteLineH.value,
                                    lyricLineH = lyricLineH.value,
                                    extraSylLineH = extraSylLineH.value,
                                    adjustedMargin = adjustedMargin.value, interRowGap = interRowGap.value,
                                    marginX = marginX.value,
                                    marginY = marginY.value,
                                    headerH = headerH.value,
                                    nbGridOnMeasure = nbGridOnMeasure.value,
                                    selectedStanzasInScore = selectedStanzas.value,
                                ),
                                modifier = Modifier.height(250.dp).padding(vertical = 8.dp),
                            )
                        }
                    }

                    // The right column holds only sliders and scrolls independently of the left
                    // one. Each FloatSlider gets its holder's current value plus a lambda that
                    // writes the new value back.
                    Column (
                        modifier = Modifier.weight(1f).verticalScroll(rememberScrollState()),
                        verticalArrangement = Arrangement.spacedBy(8.dp),
                        horizontalAlignment = Alignment.Start
                    ) {
                        SectionTitle("Typographie")
                        // Each slider reads and writes the PrintSettings field its holder is
                        // named after.
                        FloatSlider("Taille fonte notes", noteFontSize.value, 8f..18f, "pt")    { noteFontSize.value = it }
                        // Both font sliders cover 8 to 18 pt, which FloatSlider splits into 0.5 pt
                        // steps: 21 positions in all.
                        FloatSlider("Taille fonte paroles", lyricsSize.value, 8f..18f, "pt") { lyricsSize.value = it }

                        Spacer(Modifier.height(4.dp))
                        SectionTitle("Espacements")
                        // Every spacing range snaps to 0.5 mm through FloatSlider's step count.
                        // For example, 8..32 gives 24 / 0.5 − 1 = 47 inner stops, 49 positions in
                        // all.
                        FloatSlider("Hauteur zone marqueurs", markerHeight.value, 8f..32f, "mm") { markerHeight.value = it }
                        FloatSlider("Espace entre voix", noteLineH.value, 10f..34f, "mm")  { noteLineH.value = it }
                        FloatSlider("Espace lignes paroles restantes", lyricLineH.value, 10f..30f, "mm")  { lyricLineH.value = it }
                        FloatSlider("Espace syl0 / syl1+", extraSylLineH.value, 8f..30f, "mm")          { extraSylLineH.value = it }
                        FloatSlider("Marge ajustée syl0", adjustedMargin.value, 4f..30f, "mm")           { adjustedMargin.value = it }
                        // interRowGap has the widest range in this group, 10 to 60 mm, which makes
                        // 101 positions.
                        FloatSlider("Écart entre portées", interRowGap.value, 10f..60f, "mm")         { interRowGap.value = it }

                        Spacer(Modifier.height(4.dp))
                        SectionTitle("Marges")
                        // The left/right and top/bottom margins share the same 15 to 80 mm range.
                        FloatSlider("Marge gauche/droite", marginX.value, 15f..80f, "mm")      { marginX.value = it }
                        FloatSlider("Marge haut/bas",  marginY.value, 15f..80f, "mm")          { marginY.value = it }
                        // The header height slider starts at 49 mm, so the header can never be set
                        // lower than that from this dialog.
                        FloatSlider("Hauteur en-tête",  headerH.value, 49f..90f, "mm")         { headerH.value = it }

                    }
                }

                // The divider separates the scrolling body from the button bar, which stays fixed
                // below it.
                HorizontalDivider()

                // spacedBy with Alignment.End packs the three buttons against the right edge, 12
                // dp apart.
                Row(
                    modifier = Modifier.fillMaxWidth().padding(horizontal = 24.dp, vertical = 14.dp),
                    horizontalArrangement = Arrangement.spacedBy(12.dp, Alignment.End),
                    verticalAlignment = Alignment.CenterVertically,

                    ) {
                    // The reset values lie inside their slider ranges and on the 0.5 grid. A value
                    // outside its range would push the value label past the track end. Only the
                    // stanza selection and column count come from defaultPrintSettings.
                    TextButton(
                        onClick = {
                            val d = defaultPrintSettings()
                            pageSize.value = PageSize.A4
                            pageOrientation.value = PageOrientation.PORTRAIT
                            noteFontSize.value = 12f
                            lyricsSize.value = 12.5f
                            markerHeight.value = 16f
                            noteLineH.value = 17f
                            lyricLineH.value = 15f
                            extraSylLineH.value = 15f
                            adjustedMargin.value = 14f
                            interRowGap.value = 22f
                            marginX.value = 42.5f
                            marginY.value = 42.5f
                            headerH.value = 55f
                            selectedStanzas.value = d.selectedStanzasInScore
                            nbGridOnMeasure.value = d.nbGridOnMeasure
                        },
                    ) {
                        // All holders are overwritten inside a single click handler, so the next
                        // recomposition of the preview and sliders sees every reset value
                        // together.
                        Text("Réinitialiser", fontSize = 13.sp)
                    }
                    // Cancel only calls onDismiss and neither reads nor restores the holders. Any
                    // value changed while the dialog was open therefore stays in its holder.
                    OutlinedButton(onClick = onDismiss) { Text("Annuler") }
                    // Builds a fresh PrintSettings from the current holders, including
                    // nbGridOnMeasure and the stanza selection.
                    Button(
                        onClick = {
                            onSettings(
                                PrintSettings(
                                    pageSize = pageSize.value,
                                    orientation = pageOrientation.value,
                                    noteFontSize = noteFontSize.value,
                                    lyricFontSize = lyricsSize.value,
                                    markerHeight = markerHeight.value,
                                    noteLineH = noteLineH.value,
                                    lyricLineH = lyricLineH.value,
                                    extraSylLineH = extraSylLineH.value,
                                    adjustedMargin = adjustedMargin.value,
                                    interRowGap = interRowGap.value,
                                    marginX = marginX.value,
                                    marginY = marginY.value,
                                    headerH = headerH.value,
                                    nbGridOnMeasure = nbGridOnMeasure.value,
                                    selectedStanzasInScore = selectedStanzas.value
                                )
                            )
                        },
                    ) {
                        // The click handler above calls onSettings but never onDismiss, so the
                        // dialog stays open unless the caller closes it in response.
                        Text("Valider aperçu")
                    }
                }
            }
    }
}
