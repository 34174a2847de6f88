/*
 * Mutable holder for a note string, its split parts and its marker strings, with every field
 * starting null.
 */
package mg.dot.feufaro.solfa;

import java.util.ArrayList;

public final class PNotes {
    public String note;
    public ArrayList<String> noteSplit;
    public ArrayList<String> markers;
}
