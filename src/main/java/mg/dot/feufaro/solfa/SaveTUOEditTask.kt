package mg.dot.feufaro.solfa

import java.io.File

fun Solfa.saveTUOEditTask(currentTempFile: File, finalString: String) {
        // Rebuilds from the edited text, keyed by the temp file's absolute path.
        justBuild(currentTempFile.getAbsolutePath(), finalString)
}
