/*
 * Each instance holds one voice's own list of PNotes, while nextMarkers is a single static list
 * shared by every instance.
 */
package mg.dot.feufaro.solfa;

import java.util.ArrayList;

public final class POneVoiceNote {
    public static final POneVoiceNote$Companion Companion;
    public static ArrayList<String> nextMarkers;
    public final ArrayList<PNotes> oneVoiceNote = new ArrayList<>();

    public POneVoiceNote() {
    }

    static {
        Companion = new POneVoiceNote$Companion();
        nextMarkers = new ArrayList<>();
    }
}
