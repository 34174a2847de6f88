package mg.dot.feufaro.data

data class DrawerItem(
    val id: Int,
    val title: String,
    val contentTitle: String,
    val firstNotes: String,
    val path: String,
    val totalStanzas: Int,
    val isFavorite: Boolean = false,
) {

    data class TitleComponents(
        val prefix: String,
        val number: String,
        val version: String?,
    )

    companion object {
        // Préfixe alphabétique, numéro, puis numéro de version facultatif
        fun parseComponents(text: String): TitleComponents? {
            // Anchored at the start; separators are any run of '-', '_' or whitespace, e.g.
            // "J-423_2" gives prefix "j", number "423", version "2".
            val regex = Regex("^([a-zA-Z]+)[-_\\s]*(\\d+)(?:[-_\\s]*(\\d+))?")
            val match = regex.find(text.trim())
            return match?.let {
                TitleComponents(
                    prefix = it.groupValues[1].lowercase(),
                    number = it.groupValues[2],
                    version = it.groupValues[3].ifEmpty { null },
                )
            }
        }
    }

    /**
     * A blank query matches every item.
     */
    fun matchesQuery(query: String): Boolean {
        if (query.isBlank()) return true

        val normalizedQuery = query.normalizeForSearch()
        val normalizedTitle = title.normalizeForSearch()
        val normalizedContent = contentTitle.normalizeForSearch()

        // BASIC
        if ((normalizedTitle + normalizedContent).contains(normalizedQuery) ||
            (normalizedContent + normalizedTitle).contains(normalizedQuery)) {
            return true
        }

        val qParsed = parseComponents(query)
        val mParsed = parseComponents(title)

        // VOLET VERSIONING
        if (qParsed != null && mParsed != null) {
            if (qParsed.prefix == mParsed.prefix) {
                // A query number that is a leading part of the title number also matches, e.g.
                // "j4" matches "J423".
                if (qParsed.number == mParsed.number ||
                    mParsed.number.startsWith(qParsed.number)) {
                    return true
                }
            }
        }

        // Séparer lettres et chiffres dans la requête
        val queryLetters = query.filter { it.isLetter() }.lowercase()
        val queryDigits = query.filter { it.isDigit() }

        // Letters and digits are checked independently, so they may match in different places.
        if (queryLetters.isNotEmpty() && queryDigits.isNotEmpty()) {
            // Si la requête contient lettres ET chiffres
            val lettersMatch = normalizedContent.contains(queryLetters) ||
                    normalizedTitle.contains(queryLetters)

            val digitsMatch = title.contains(queryDigits) ||
                    normalizedTitle.contains(queryDigits) ||
                    normalizedContent.contains(queryDigits)

            // Les deux doivent matcher indépendamment
            if (lettersMatch && digitsMatch) {
                return true
            }
        }

        return false
    }

    /**
     * The first matching tier returns, so check order decides the score, not the size of the
     * value. 0 means no match.
     */
    fun getSearchScore(query: String): Int {
        // ÉTAPE 1 : Validation
        if (query.isBlank()) return 0

        // ÉTAPE 2 : Normalisations (utilisées partout)
        val normalizedQuery = query.normalizeForSearch()
        val normalizedTitle = title.normalizeForSearch()
        val normalizedContent = contentTitle.normalizeForSearch()

        // ÉTAPE 3 : Parsings
        val qParsed = parseComponents(query)
        val mParsed = parseComponents(title)

        // ==================================================
        // VOLET 1 : VERSIONING PUR (Priorité 3000-1200)
        // ==================================================

        if (qParsed != null && mParsed != null) {
            // Versions are compared as nullable strings, so a query without a version matches a
            // title with one only at 2500, e.g. "j423" against "J423-2".
            val pfEq = qParsed.prefix == mParsed.prefix
            val numEq = qParsed.number == mParsed.number
            val verEq = qParsed.version == mParsed.version

            // 3000 : Match EXACT avec version
            if (pfEq && numEq && verEq) return 3000

            // 2500 : Match base avec version manquante
            if (pfEq && numEq) return 2500

            // 1200 : Préfixe seul (j.sala)
            if (pfEq && !numEq && normalizedTitle == normalizedQuery) {
                return 1200
            }
        }

        // ==================================================
        // VOLET 2 : TITRE EXACT (Priorité 2000-1000)
        // ==================================================

        // 2000 : Titre exact (case-insensitive)
        if (title.equals(query, ignoreCase = true)) return 2000

        // 1000 : Titre normalisé
        if (normalizedTitle == normalizedQuery) return 1000

        // ==================================================
        // VOLET 3 : RECHERCHE INTELLIGENTE (Priorité 1100-200)
        // ==================================================

        // Pré-calculer les numéros du titre
        // (pas de parsing fragile, pas de substring volatile)
        val titleNumbers =  Regex("\\d+").findAll(title)
            .map { it.value }
            .toList()

        // Extraire directement les chiffres/lettres depuis query
        // (même si parseComponents a retourné un truc bizarre)
        val queryDigitsOnly = query.filter { it.isDigit() }
        // All digits of the query are joined, so "j 42 3" gives "423".
        val queryLettersOnly = query.filter { it.isLetter() }.lowercase()

        // 950 : Début exact + numéro présent dans le titre, sinon 800
        if (normalizedTitle.startsWith(normalizedQuery)) {
            // Any title starting with the query returns here, so the tiers below never apply to
            // it.
            if (queryDigitsOnly.isNotEmpty() && titleNumbers.contains(queryDigitsOnly)) {
                return 950
            }
            return 800
        }

        // Requête purement numérique (sans préfixe)
        if (queryLettersOnly.isEmpty() && queryDigitsOnly.isNotEmpty()) {
            // Recherche dans les numéros du titre (performant)
            val hasExactNumberMatch = titleNumbers.contains(queryDigitsOnly)

            // The digits must equal a whole number run of the title, not just part of one.
            if (hasExactNumberMatch) {
                return 1100
            }

            // Match partiel dans le titre complet
            if (normalizedTitle.contains(queryDigitsOnly)) {
                return 400
            }

            // Match dans le contenu
            if (normalizedContent.contains(queryDigitsOnly)) {
                return 200
            }
        }

        // Requête Mixte (j423 → lettre j + chiffre 423)
        if (queryLettersOnly.isNotEmpty() && queryDigitsOnly.isNotEmpty()) {
            val contentHasLetters = normalizedContent.contains(queryLettersOnly) ||
                    normalizedTitle.contains(queryLettersOnly)

            val hasExactNumberMatch = titleNumbers.contains(queryDigitsOnly)

            val titleContainsDigits = normalizedTitle.contains(queryDigitsOnly)

            // ✅ CAS 1 : Lettre + Numéro EXACT trouvé individuellement
            if (contentHasLetters && hasExactNumberMatch) {
                // Scores above the 800 prefix-only match.
                return 850  // supérieur à 800
            }

            // ✅ CAS 2 : Fallback - lettre + substring trouvé
            if (contentHasLetters && titleContainsDigits) {
                return 500
            }
        }

        // ==================================================
        // VOLET 4 : RECHERCHE FLOUE (Priorité 600-100)
        // ==================================================

        // 600 : Dans le titre
        if (normalizedTitle.contains(normalizedQuery)) return 600

        // 100 : Dans le contenu
        if (normalizedContent.contains(normalizedQuery)) return 100

        // ÉTAPE 5 : Aucun match
        return 0
    }
}
