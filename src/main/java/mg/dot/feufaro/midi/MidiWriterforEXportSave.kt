/*
 * Writes the sequence, then saves the bytes of its out buffer to filePath through fileRepository.
 */
package mg.dot.feufaro.midi

suspend fun MidiWriterKotlin.save(filePath: String){
    sequence.write()
    val toExortByte = sequence.out.toByteArray()

fileRepository.saveLocalFile(filePath, toExortByte)
}
