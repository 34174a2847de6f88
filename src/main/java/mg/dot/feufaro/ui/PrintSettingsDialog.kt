package mg.dot.feufaro.ui

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import mg.dot.feufaro.pdf.PrintSettings
import mg.dot.feufaro.pdf.pdfRowLines

/**
 * The print settings dialog: one remembered state per field, seeded from [initial], shown by
 * PrintSettingsDialogContent. Confirming hands the settings built there to [onConfirm].
 */
@Composable
fun PrintSettingsDialog(
    initial: PrintSettings,
    stanzaCount: Int,
    onDismiss: () -> Unit,
    onConfirm: (PrintSettings) -> Unit
) {
    val pageSize = remember { mutableStateOf(initial.pageSize) }
    val pageOrientation = remember { mutableStateOf(initial.orientation) }
    val noteFontSize = remember { mutableStateOf(initial.noteFontSize) }
    val lyricsSize = remember { mutableStateOf(initial.lyricFontSize) }
    val markerHeight = remember { mutableStateOf(initial.markerHeight) }
    val noteLineH = remember { mutableStateOf(initial.noteLineH) }
    val lyricLineH = remember { mutableStateOf(initial.lyricLineH) }
    val extraSylLineH = remember { mutableStateOf(initial.extraSylLineH) }
    val adjustedMargin = remember { mutableStateOf(initial.adjustedMargin) }
    val interRowGap = remember { mutableStateOf(initial.interRowGap) }
    val marginX = remember { mutableStateOf(initial.marginX) }
    val marginY = remember { mutableStateOf(initial.marginY) }
    val headerH = remember { mutableStateOf(initial.headerH) }
    val nbGridOnMeasure = remember { mutableStateOf(initial.nbGridOnMeasure) }
    val selectedStanzas = remember { mutableStateOf(initial.selectedStanzasInScore) }

    Dialog(onDismissRequest = onDismiss, properties = DialogProperties(usePlatformDefaultWidth = false)) {
        PrintSettingsDialogContent(
            onDismiss = onDismiss,
            pageSize = pageSize,
            pageOrientation = pageOrientation,
            noteFontSize = noteFontSize,
            lyricsSize = lyricsSize,
            markerHeight = markerHeight,
            noteLineH = noteLineH,
            lyricLineH = lyricLineH,
            extraSylLineH = extraSylLineH,
            adjustedMargin = adjustedMargin,
            interRowGap = interRowGap,
            marginX = marginX,
            marginY = marginY,
            headerH = headerH,
            selectedStanzas = selectedStanzas,
            onSettings = onConfirm,
            stanzaCount = stanzaCount,
            nbGridOnMeasure = nbGridOnMeasure
        )
    }
}

/** Bold section heading of the print dialog. */
@Composable
fun SectionTitle(text: String) {
    Text(text, color = MaterialTheme.colorScheme.primary, fontSize = 15.sp, fontWeight = FontWeight.Bold)
}

/** Small caption above a field or a slider. */
@Composable
fun LabelRow(text: String) {
    Text(text, color = MaterialTheme.colorScheme.onSurface, fontSize = 12.sp)
}

/** One-choice row of segments; the selected one is filled with the primary colour. */
@Composable
fun SegmentedRow(options: List<String>, selected: Int, onSelect: (Int) -> Unit) {
    Row(Modifier.clip(RoundedCornerShape(8.dp)).border(1.dp, MaterialTheme.colorScheme.primary, RoundedCornerShape(8.dp))) {
        options.forEachIndexed { i, label ->
            val isSelected = i == selected
            Box(
                Modifier
                    .background(if (isSelected) MaterialTheme.colorScheme.primary else Color.Transparent)
                    .clickable { onSelect(i) }
                    .padding(horizontal = 12.dp, vertical = 6.dp)
            ) {
                Text(
                    label,
                    fontSize = 13.sp,
                    color = if (isSelected) MaterialTheme.colorScheme.onPrimary else MaterialTheme.colorScheme.onSurface
                )
            }
        }
    }
}

/**
 * The page as the PDF lays it out, scaled: margins, header band, then rows of four voice lines
 * (dark) and one line per chosen stanza (light), as many rows as fit.
 */
@Composable
fun PagePreview(settings: PrintSettings, modifier: Modifier = Modifier) {
    val lineColor = MaterialTheme.colorScheme.primary
    Canvas(modifier.aspectRatio(settings.pageWidth / settings.pageHeight).background(Color.White)) {
        val k = size.width / settings.pageWidth
        drawRect(Color.Gray, style = Stroke(1f))
        val left = settings.marginX * k
        val width = size.width - 2 * left
        drawRect(Color.LightGray, Offset(left, settings.marginY * k), Size(width, (settings.headerH - 8) * k))
        var top = settings.marginY + settings.headerH
        val lines = pdfRowLines(settings, 4, List(settings.selectedStanzasInScore.size) { 1 })
        while (top + lines.last() <= settings.pageHeight - settings.marginY) {
            lines.dropLast(1).forEachIndexed { i, y ->
                val color = if (i < 4) lineColor else lineColor.copy(alpha = 0.35f)
                drawLine(color, Offset(left, (top + y) * k), Offset(left + width, (top + y) * k), 2f)
            }
            top += lines.last()
        }
    }
}
