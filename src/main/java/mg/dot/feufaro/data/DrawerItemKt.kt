/*
 * Builds the drawer list from two sources: bundled resource files named in a JSON index, then .txt
 * files in the app's public folder on the device. Each entry gets a title, a stanza count taken
 * from the highest E/Y line number, and a short run of note tokens from the first N1: line. Notes
 * are only extracted for names of the form id-mode-alt, or id-mode when a matching alt variant
 * exists. For bundled files without an N1 line, I<n>: inclusion lines are followed recursively,
 * with a visited set to stop cycles. Each source loads in its own try block, so a failure in one
 * still leaves the other's entries.
 */
package mg.dot.feufaro.data

import feufaro.composeapp.generated.resources.Res
import kotlinx.serialization.json.Json
import mg.dot.feufaro.AndroidFileRepository
import java.io.File

/**
 * Captures the number after a leading E or Y; "E3:" gives 3.
 */
val stanzaRegex = "^[EY](\\d+):".toRegex()
/**
 * Splits a base name into id, mode and optional alt; "abc-2-1" gives abc, 2, 1, while "abc-2"
 * leaves group 3 empty.
 */
val noteFileNameRegex = "^([a-zA-Z0-9]+)-(\\d+)(?:-(\\d+))?$".toRegex()
/**
 * Group 1 is the inclusion order, group 2 the file, and group 3 the optional ^(a|b) exclusion
 * list, which is empty when absent.
 */
val inclusionRegex = "^I(\\d+):([^:]+)(?::\\^\\(([^)]+)\\))?".toRegex()
/**
 * A # followed by a note token with trailing , ' ` marks; it is stripped before note tokens are
 * collected.
 */
val anchorRegex = "#\\s*[drmfsltDRFSTz][ia]?[,'`]*".toRegex()
/**
 * Tokenizes into notes or single punctuation/space characters; only the note tokens survive the
 * noteOnlyRegex filter.
 */
val userNoteRegex = "([drmfsltDRFSTz][ia]?|[.,()\\s-])".toRegex()
val noteOnlyRegex = "[drmfsltDRFSTz][ia]?".toRegex()

suspend fun getCombinedList(repository: AndroidFileRepository): List<DrawerItem> {
    val combinedList = mutableListOf<DrawerItem>()

    try {
        // 1. Загружаем встроенные файлы из ресурсов
        val jsonString = Res.readBytes("files/feuList.json").decodeToString()
        val index = Json.decodeFromString(FeuIndex.serializer(), jsonString)

        // Index names that have an alt variant decide which bundled entries get notes.
        val allKeys = index.internalFeu.map { it.fileName }.getBaseKeysWithAlt()
        // Keys drop .txt so an inclusion reference resolves whether or not it carries the
        // extension.
        val internalPathMap = index.internalFeu.associateBy {
            it.fileName.removeSuffix(".txt")
        }.mapValues { it.value.path }

        // Unknown references and read failures give null, and the inclusion walk then skips that
        // target.
        val resolveInternalContent: suspend (String) -> String? = resolve@{ ref ->
            val path = internalPathMap[ref.removeSuffix(".txt")] ?: return@resolve null
            try { repository.readFileContent(path) } catch (e: Exception) { null }
        }

        index.internalFeu.forEach { entry ->
            val content = try {
                // An unreadable file becomes empty content, so the entry is still listed with no
                // notes and one stanza.
                repository.readFileContent(entry.path)
            } catch (e: Exception) {
                ""
            }

            val rawFileName = entry.fileName
            val notes = if (rawFileName.shouldExtractNotes(allKeys)) {
                val visitedRefs = mutableSetOf<String>()
                val baseKey = rawFileName.removeSuffix(".txt")
                // Seeding the set with the file's own key stops an inclusion chain that leads back
                // to it.
                visitedRefs.add(baseKey)
                content.extractNotesFromContent(resolveInternalContent, visitedRefs)
            } else ""

            combinedList.add(
                DrawerItem(
                    id = entry.id,
                    title = rawFileName.removeSuffix(".txt"),
                    contentTitle = entry.title,
                    firstNotes = notes,
                    path = entry.path,
                    totalStanzas = content.extractTotalStanzas(),
                ),
            )
        }
    } catch (e: Exception) {
        // A failure here drops the remaining bundled entries but keeps those already added, and
        // device loading still runs.
        e.printStackTrace()
    }

    try {
        // 2. Загружаем файлы с устройства из публичной папки приложения
        val feufaroDir = File(repository.getAppPublicFolder().absolutePath)
        // Device files only use their own N1 line, with no inclusion lookup, and their ids are
        // 50000 plus their position in the listFiles result.
        if (feufaroDir.exists() && feufaroDir.isDirectory) {
            val deviceFiles = feufaroDir.listFiles { file ->
                file.name.substringAfterLast('.', "") == "txt"
            } ?: emptyArray()

            // Извлекаем ключи для устройственных файлов
            val deviceKeys = deviceFiles.map { it.name }.getBaseKeysWithAlt()

            // ID файлов устройства начинаются с 50_000
            deviceFiles.forEachIndexed { index, file ->
                combinedList.add(
                    DrawerItem(
                        id = 50_000 + index,
                        title = file.nameWithoutExtension,         // Код без .txt
                        contentTitle = file.extractTitle(),              // Заголовок из содержимого или имени файла
                        firstNotes = file.extractFirstNotes(deviceKeys),    // Ноты через extractFirstNotes
                        path = file.absolutePath,         // Путь к файлу
                        totalStanzas = file.extractTotalStanzas(),          // Общее количество строф
                    )
                )
            }
        }
    } catch (e: Exception) {
        e.printStackTrace()
    }

    return combinedList
}

/**
 * "Ny Fo-2!" becomes "nyfo2".
 */
fun String.normalizeForSearch(): String {
    return this.lowercase().filter { it.isLetterOrDigit() }
}

/**
 * Uses the text after the first "N1:", or the whole string if there is none. Example: "N1: d r, m"
 * keeps d, r and m to give "drm". The 12 cap counts characters, so a two-letter token can be cut.
 */
private fun parseN1Notes(raw: String): String {
    val noteStart = raw.substringAfter("N1:", raw)
    val clean = noteStart.replace(anchorRegex, "")
    val sequence = userNoteRegex.findAll(clean)
        .map { it.value }
        .filter { it.matches(noteOnlyRegex) }
    val notesFull = sequence.joinToString(separator = "")

    return if (notesFull.length > 12) notesFull.take(12) else notesFull
}

/**
 * Проверяет, имеет ли ключ право на парсинг и извлечение нот.
 * Работает для любых источников (ресурсов или устройства).
 */
fun String.shouldExtractNotes(allKeysWithAlt: Set<String>): Boolean {
    val cleanKey = this.removeSuffix(".txt") // Защита от формата .txt
    // Names without an id-mode pattern, such as "abc.txt", never get notes.
    val match = noteFileNameRegex.matchEntire(cleanKey) ?: return false

    val serverId = match.groupValues[1]
    val tMode = match.groupValues[2]
    val altSuffix = match.groupValues[3]

    val baseKeyWithoutSubMode = "$serverId-$tMode"

    // "abc-2-1" always qualifies; "abc-2" qualifies only if some "abc-2-x" file exists.
    return altSuffix.isNotEmpty() || allKeysWithAlt.contains(baseKeyWithoutSubMode)
}

/**
 * Извлекает базовые ключи (serverId-tMode) файлов с альтернативным суффиксом
 * из набора имен файлов для последующей проверки разрешения.
 */
fun List<String>.getBaseKeysWithAlt(): Set<String> {
    // ["abc-2-1.txt", "abc-2.txt", "x.txt"] gives {"abc-2"}.
    return this.mapNotNull { fileName ->
        val name = fileName.removeSuffix(".txt")
        val match = noteFileNameRegex.matchEntire(name) ?: return@mapNotNull null
        val serverId = match.groupValues[1]
        val tMode = match.groupValues[2]
        if (match.groupValues[3].isNotEmpty()) {
            "$serverId-$tMode"
        } else {
            null
        }
    }.toSet()
}

/**
 * Читает содержимое по строкам (.lines()): ищет N1 напрямую, иначе обходит
 * строки с inclusionRegex и ищет вложенный N1.
 */
private suspend fun String.extractNotesFromContent(
    fetchContent: (suspend (String) -> String?)?,
    visitedRefs: MutableSet<String>,
): String {
    val lines = this.lines()

    // Ищем N1: напрямую
    lines.find { it.trim().startsWith("N1:") }?.let { return parseN1Notes(it) }

    // Если прямого N1 нет, собираем IN инклюзий
    val inclusions = mutableListOf<InclusionInfo>()
    for (line in lines) {
        val match = inclusionRegex.find(line.trim()) ?: continue
        // The regex guarantees digits, but a number too large for Int falls back to 0.
        val priority = match.groupValues[1].toIntOrNull() ?: 0
        val fileName = match.groupValues[2].trim()
        val exclusionsRaw = match.groupValues[3]
        val exclusions = if (exclusionsRaw.isNotEmpty()) {
            exclusionsRaw.split("|").map { it.trim() }
        } else emptyList()

        inclusions.add(InclusionInfo(priority, fileName, exclusions))
    }

    // Inclusions are tried in ascending order, and sortedBy keeps file order among equal numbers.
    val sortedInclusions = inclusions.sortedBy { it.order }

    // Рекурсивно опрашиваем хранилище (ресурсы или устройство)
    for (inc in sortedInclusions) {
        // An exclusion item that is a prefix of "N1", such as "N" or "N1", makes this inclusion
        // skip the note search.
        if (inc.exclusions.any { "N1".startsWith(it) }) continue

        val targetKey = inc.targetFileName.removeSuffix(".txt")
        // add returns false for a key already seen; the set is shared across all branches, so each
        // target is fetched at most once per top-level file.
        if (!visitedRefs.add(targetKey)) continue

        val incContent = fetchContent?.invoke(inc.targetFileName) ?: continue
        val nestedNotes = incContent.extractNotesFromContent(fetchContent, visitedRefs)
        // The first inclusion in order that yields notes decides the result; empty results move on
        // to the next one.
        if (nestedNotes.isNotEmpty()) return nestedNotes
    }

    return ""
}

fun File.extractFirstNotes(allKeysWithAlt: Set<String>): String {
    val rawName = this.name
    // Ineligible names return before the file is opened.
    if (!rawName.shouldExtractNotes(allKeysWithAlt)) return ""

    return try {
        useLines { lines ->
            // useLines сам закрывает поток файла
            val firstN1 = lines.find { it.trim().startsWith("N1:") }
            // Only the first N1 line is read; there is no inclusion fallback here.
            if (firstN1 != null) parseN1Notes(firstN1) else ""
        }
    } catch (e: Exception) {
        ""
    }
}

/**
 * "x|t: Hymn |a:b" gives "Hymn"; with no |t: line, or on a read error, the name without extension
 * is used.
 */
fun File.extractTitle(): String {
    return try {
        this.useLines { lines ->
            // Ищем строку, содержащую |t:
            val titleLine = lines.find { it.contains("|t:") }
            if (titleLine != null) {
                // Параметр ignoreCase = false (точное соответствие |t:), missingDelimiterValue = titleLine (по умолчанию вернет всю строку если не найдет |t:)
                val afterTag = titleLine.substringAfter("|t:", missingDelimiterValue = titleLine)
                // Отрезаем часть после следующего "|", если она есть
                afterTag.substringBefore("|").trim()
            } else {
                // Если подсказка |t: не найдена, берем имя файла
                this.nameWithoutExtension
            }
        }
    } catch (e: Exception) {
        this.nameWithoutExtension
    }
}

private fun String.extractTotalStanzas(): Int {
    // Blank content counts as a single stanza.
    if (this.isBlank()) return 1
    // The highest stanza number is used, not a count: lines "E1:" and "E3:" give 3, and no stanza
    // lines give 1.
    return this.lines().mapNotNull { line ->
        stanzaRegex.find(line.trim())
            ?.groupValues
            ?.get(1)
            ?.toIntOrNull()
    }.maxOrNull() ?: 1
}

/**
 * Same rule as the String version, streamed from disk; read errors give 1.
 */
private fun File.extractTotalStanzas(): Int {
    return try {
        this.useLines { lines ->
            lines.mapNotNull { line ->
                stanzaRegex.find(line.trim())
                    ?.groupValues
                    ?.get(1)
                    ?.toIntOrNull()
            }.maxOrNull() ?: 1
        }
    } catch (e: Exception) {
        1
    }
}
