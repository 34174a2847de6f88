/*
 * Holds the page and layout measurements used to print a score to PDF, and turns the chosen page
 * size and orientation into a PDFBox rectangle. The page width and height are read from that
 * rectangle, so they always reflect the orientation.
 */
package mg.dot.feufaro.pdf

import com.tom_roush.pdfbox.pdmodel.common.PDRectangle

data class PrintSettings(
    val pageSize: PageSize,
    val orientation: PageOrientation,
    val markerHeight: Float,
    val noteFontSize: Float,
    val lyricFontSize: Float,
    val noteLineH: Float,
    val lyricLineH: Float,
    val extraSylLineH: Float,
    val adjustedMargin: Float,
    val interRowGap: Float,
    val marginX: Float,
    val marginY: Float,
    val headerH: Float,
    val nbGridOnMeasure: Int,
    val selectedStanzasInScore: List<Int>
) {
    /**
     * Rebuilt on every access rather than stored, so each read creates its landscape rectangle
     * anew.
     */
    val pdRectangle: PDRectangle get() {
        val base = when (pageSize) {
            PageSize.A4 -> PDRectangle.A4
            PageSize.A3 -> PDRectangle.A3
            PageSize.LETTER -> PDRectangle.LETTER
        }
        // Landscape swaps the page's width and height
        return if (orientation == PageOrientation.PORTRAIT) base
        else PDRectangle(base.height, base.width)
    }

    /**
     * With A4 in landscape, this returns the A4 portrait height, because the rectangle's sides are
     * swapped.
     */
    val pageWidth get() = pdRectangle.width
    val pageHeight get() = pdRectangle.height

    /**
     * Lets callers leave out the stanza list, which then defaults to stanzas 1 and 2.
     */
    constructor(pageSize: PageSize, orientation: PageOrientation, markerHeight: Float, noteFontSize: Float, lyricFontSize: Float, noteLineH: Float, lyricLineH: Float, extraSylLineH: Float, adjustedMargin: Float, interRowGap: Float, marginX: Float, marginY: Float, headerH: Float, nbGridOnMeasure: Int) : this(pageSize, orientation, markerHeight,noteFontSize, lyricFontSize, noteLineH, lyricLineH, extraSylLineH, adjustedMargin, interRowGap, marginX, marginY, headerH, nbGridOnMeasure, listOf(1,2))
}
