package mg.dot.feufaro.midi

import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

// Runs on an IO coroutine, so save() returns before the file is written; join the job to wait.
fun MidiWriterKotlin.save() =
    CoroutineScope(Dispatchers.IO).launch {
        sequence.write()
        val out = sequence.out.toByteArray()

        val context = fileRepository.context

        val file = context.getExternalFilesDir(null)
        println("Save to xx27 $file whawyd3.mid")
        // The same file name is overwritten on every save.
        val file2 = File(file, "whawyd3.mid")
        file2.writeBytes(out)
    }
