package mg.dot.feufaro.pdf

import android.content.Context
import com.tom_roush.pdfbox.android.PDFBoxResourceLoader
import com.tom_roush.pdfbox.pdmodel.PDDocument
import com.tom_roush.pdfbox.pdmodel.PDPage
import com.tom_roush.pdfbox.pdmodel.PDPageContentStream
import com.tom_roush.pdfbox.pdmodel.font.PDFont
import com.tom_roush.pdfbox.pdmodel.font.PDType0Font
import feufaro.composeapp.generated.resources.Res
import java.io.ByteArrayOutputStream
import mg.dot.feufaro.data.GridTUOData
import mg.dot.feufaro.solfa.TimeUnitObject
import org.koin.mp.KoinPlatform

private val NOTE_COLOR = PdfColor(0f, 0f, 0f)
private val LYRIC_COLOR = PdfColor(0.1f, 0.1f, 0.45f)
private val MARKER_COLOR = PdfColor(0.6f, 0.1f, 0.1f)

/**
 * Offsets from the top of one row of the score: the baseline of each voice, then of each lyric
 * line, and last the row's full height (where the next row starts). The marker zone comes first;
 * voices are noteLineH apart; the first syllable line sits adjustedMargin under the last voice, the
 * second extraSylLineH under it and any further one lyricLineH lower; interRowGap closes the row.
 */
fun pdfRowLines(settings: PrintSettings, voices: Int, linesPerStanza: List<Int>): List<Float> {
    val lines = ArrayList<Float>()
    var y = settings.markerHeight
    repeat(voices) {
        y += settings.noteLineH
        lines.add(y)
    }
    var lyricLine = 0
    for (count in linesPerStanza) repeat(count) {
        y += when (lyricLine++) {
            0 -> settings.adjustedMargin
            1 -> settings.extraSylLineH
            else -> settings.lyricLineH
        }
        lines.add(y)
    }
    lines.add(y + settings.interRowGap)
    return lines
}

/**
 * Draws the score into a PDF: the header (title, key, measure, rhythm, author, composer), then the
 * beats of the grid row by row, each with its markers, the notes of every voice and the syllables of
 * the chosen stanzas, over as many pages as needed. Sizes and margins are PDF points. A column count
 * of 0 fits as many beats as the widest one allows, rounded down to whole measures.
 * Returns the bytes and the proposed file name.
 */
suspend fun generatePdfToBytes(
    data: GridTUOData,
    title: String,
    measure: String,
    stanza: Int,
    nbStanza: Int,
    key: String,
    author: String,
    composer: String,
    rhythm: String,
    settings: PrintSettings
): Pair<ByteArray, String> {
    PDFBoxResourceLoader.init(KoinPlatform.getKoin().get<Context>())
    val doc = PDDocument()
    val font = PDType0Font.load(doc, Res.readBytes("font/DejaVuSans.ttf").inputStream())

    // The leading and trailing empty TUOs of the parse carry no beat.
    val beats = data.tuoList.filterIsInstance<TimeUnitObject>().filter { it.pTemplate.template != "" }
    val stanzas = settings.selectedStanzasInScore.filter { it in 1..nbStanza }.ifEmpty { listOf(stanza) }
    val notes = beats.map { it.noteAsMultiString().split("\n") }
    val syllables = beats.map { beat -> stanzas.map { beat.getSingleSyllable(it) } }
    val markers = beats.map { beat ->
        beat.pTemplate.markers.joinToString(" ") { it.code.removePrefix("$").removeSurrounding("{", "}") }
    }
    val voices = notes.maxOfOrNull { it.size } ?: 0

    val usable = settings.pageWidth - 2 * settings.marginX
    val columns = if (settings.nbGridOnMeasure > 0) settings.nbGridOnMeasure else {
        val widest = maxOf(
            notes.flatten().maxOfOrNull { font.width(it, settings.noteFontSize) } ?: 0f,
            syllables.flatten().flatten().maxOfOrNull { font.width(it, settings.lyricFontSize) } ?: 0f
        ) + settings.noteFontSize / 2
        val fit = (usable / widest).toInt().coerceAtLeast(1)
        val perMeasure = measure.substringBefore('/').trim().toIntOrNull()?.takeIf { it in 1..fit } ?: 1
        fit - fit % perMeasure
    }
    val columnW = usable / columns

    var stream: PDPageContentStream? = null
    var top = 0f
    fun newPage(): PDPageContentStream {
        stream?.close()
        val page = PDPage(settings.pdRectangle)
        doc.addPage(page)
        top = settings.marginY
        return PDPageContentStream(doc, page).also { stream = it }
    }
    var cs = newPage()
    fun text(s: String, x: Float, y: Float, size: Float, color: PdfColor = NOTE_COLOR) =
        cs.drawText(font, s, x, settings.pageHeight - y, size, color)

    // Header
    val titleSize = settings.noteFontSize + 6
    text(title, (settings.pageWidth - font.width(title, titleSize)) / 2, top + titleSize, titleSize)
    val infoY = top + settings.headerH * 0.65f
    text(listOf("Dô dia $key", measure, rhythm).filter { it.isNotBlank() }.joinToString("    "), settings.marginX, infoY, settings.lyricFontSize)
    listOf(author, composer).filter { it.isNotBlank() }.forEachIndexed { i, name ->
        val x = settings.pageWidth - settings.marginX - font.width(name, settings.lyricFontSize)
        text(name, x, infoY + i * settings.lyricFontSize * 1.2f, settings.lyricFontSize)
    }
    top += settings.headerH

    for (row in beats.indices.chunked(columns)) {
        val linesPerStanza = stanzas.indices.map { s -> row.maxOf { syllables[it][s].size }.coerceAtLeast(1) }
        val lines = pdfRowLines(settings, voices, linesPerStanza)
        // A row that doesn't fit under the previous ones starts a new page.
        if (top + lines[lines.size - 2] > settings.pageHeight - settings.marginY && top > settings.marginY) cs = newPage()
        row.forEachIndexed { col, i ->
            val x = settings.marginX + col * columnW
            text(markers[i], x, top + settings.markerHeight - 4, settings.noteFontSize * 0.75f, MARKER_COLOR)
            notes[i].forEachIndexed { v, note -> cs.drawNote(font, note, x, settings.pageHeight - top - lines[v], settings.noteFontSize) }
            var line = voices
            syllables[i].forEachIndexed { s, rows ->
                rows.forEachIndexed { r, syllable -> text(syllable, x + settings.noteFontSize / 2, top + lines[line + r], settings.lyricFontSize, LYRIC_COLOR) }
                line += linesPerStanza[s]
            }
        }
        top += lines.last()
    }
    cs.close()

    val out = ByteArrayOutputStream()
    doc.save(out)
    doc.close()
    return out.toByteArray() to "${title.replace(" ", "_").ifEmpty { "partition" }}.pdf"
}

/** Width of [s] in points at [size]; characters the font can't draw count as nothing. */
private fun PDFont.width(s: String, size: Float): Float = getStringWidth(printable(s)) / 1000f * size

/** Keeps the characters of [s] the font has a glyph for (e.g. drops the fermata sign). */
private fun PDFont.printable(s: String): String = buildString {
    s.codePoints().forEach { c ->
        val ch = String(Character.toChars(c))
        if (runCatching { encode(ch) }.isSuccess) append(ch)
    }
}

private fun PDPageContentStream.drawText(font: PDFont, s: String, x: Float, y: Float, size: Float, color: PdfColor) {
    val shown = font.printable(s)
    if (shown.isBlank()) return
    beginText()
    setNonStrokingColor(color.r, color.g, color.b)
    setFont(font, size)
    newLineAtOffset(x, y)
    showText(shown)
    endText()
}

/**
 * One voice's notes of a beat. As on the grid, text between '>' marks (the note named in the former
 * key at a modulation) is drawn smaller and raised.
 */
private fun PDPageContentStream.drawNote(font: PDFont, note: String, x: Float, y: Float, size: Float) {
    var cx = x
    note.split(">").forEachIndexed { i, token ->
        val raised = i % 2 == 1
        val s = if (raised) "$token " else token
        val tokenSize = if (raised) size * 0.7f else size
        drawText(font, s, cx, if (raised) y + size * 0.4f else y, tokenSize, NOTE_COLOR)
        cx += font.width(s, tokenSize)
    }
}
