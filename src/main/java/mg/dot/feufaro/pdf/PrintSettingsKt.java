/*
 * Supplies default print settings as a new A4 portrait PrintSettings on each call.
 */
package mg.dot.feufaro.pdf;

public abstract class PrintSettingsKt {
    public static final PrintSettings defaultPrintSettings() {
        return new PrintSettings(PageSize.A4, PageOrientation.PORTRAIT, 16.0f, 12.0f, 12.5f, 17.0f, 15.0f, 15.0f, 14.0f, 22.0f, 42.5f, 42.5f, 55.0f, 0);
    }
}
