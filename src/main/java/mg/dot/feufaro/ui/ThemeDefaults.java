/*
 * Holds theme constants that are set once at class load: a fixed list of twenty hex colour strings
 * and two packed colour values for the light and dark backgrounds.
 */
package mg.dot.feufaro.ui;

import androidx.compose.ui.graphics.ColorKt;

import java.util.List;

import kotlin.collections.ArraysKt;

public abstract class ThemeDefaults {
    public static final List<String> availableColors;
    public static final long DarkBackground;
    public static final long LightBackground;

    static {
        String[] textArray = new String[20];
        textArray[0] = "#5061FF";
        textArray[1] = "#FFD662";
        textArray[2] = "#3EFF96";
        textArray[3] = "#FF4FA8";
        textArray[4] = "#FF1744";
        textArray[5] = "#FF8C42";
        textArray[6] = "#FFC857";
        textArray[7] = "#6BCB77";
        textArray[8] = "#00C2A8";
        textArray[9] = "#4D96FF";
        textArray[10] = "#422057";
        textArray[11] = "#D65DB1";
        textArray[12] = "#7B61FF";
        textArray[13] = "#00B8D9";
        textArray[14] = "#009688";
        textArray[15] = "#8BC34A";
        textArray[16] = "#795548";
        textArray[17] = "#607D8B";
        textArray[18] = "#E91E63";
        textArray[19] = "#1A1A1A";
        // ArraysKt.asList wraps the array as a fixed-size list, so the order follows the indexes
        // above and entries cannot be added or removed.
        availableColors = ArraysKt.asList(textArray);
        LightBackground = ColorKt.Color(4294572539L);
        DarkBackground = ColorKt.Color(4279374356L);
    }

    /**
     * Returns the same shared list on every call, not a copy.
     */
    public static List<String> getAvailableColors() {
        return ThemeDefaults.availableColors;
    }
}
