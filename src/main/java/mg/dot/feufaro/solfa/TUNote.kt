package mg.dot.feufaro.solfa

import java.util.regex.Pattern

class TUNote {
    var annotations : AnnotatedTUO? = null
    val detailNote = mutableListOf<Note>()

    /**
     * A '0' with no markerBefore is ignored. Otherwise the marker goes on the last note, or on a
     * new empty Note when there is none; duplicates are skipped and markerBefore text accumulates.
     */
    fun addMarker(char: Char, markerBefore: String = "") {
        // rien à faire pour un marqueur '0' sans markerBefore
        if(char != '0' || markerBefore != "") {
            var notePrecedente = detailNote.lastOrNull()
            if(notePrecedente == null) {
                notePrecedente = Note("")
                if (char != '0') {
                    val markerStr = char.toString()
                    if (!notePrecedente.marker.contains(markerStr)) {
                        notePrecedente.marker.add(markerStr)
                    }
                }
                if(markerBefore != "") notePrecedente.markerBefore = notePrecedente.markerBefore + markerBefore
                detailNote.add(notePrecedente)

            } else {
                // Unlike the new-note branch, a '0' is stored here as a marker.
                val markerStr = char.toString()
                if(!notePrecedente.marker.contains(markerStr)) {
                    notePrecedente.marker.add(markerStr)
                }
                if(markerBefore != "")
                    notePrecedente.markerBefore = notePrecedente.markerBefore + markerBefore
            }
        }
    }

    override fun toString(): String {
        return toString("","")
    }

    fun noteAsString(sep: String, fromKey: String, keyTo: String): String = sep + toString(fromKey, keyTo)

    fun toString(fromKey: String, keyTo: String): String {
        val strSb = this.detailNote.joinToString(separator = "")
        // 1-  toString de chaque note, concatener
        // 2-  remplacer ^z\.- ,[zw-]$, à vide
        // 3-  remplacer \. *,-$, à vide
        // 4-  remplacer ,-$ à vide
        // 5-  remplacer - *,z — ou - *,- — ou 0$ par -
        // 6-  remplacer ([^\.,])- par $1
        // 7-  remplacer (?<=[drmfsltia]),,,,   par ₄
        // 8-  remplacer (?<=[drmfsltia]),,,    par ₃
        // 9-  remplacer (?<=[drmfsltia]),,     par ₂
        // 10-  remplacer (?<=[drmfsltia]),      par ₁
        // 11-  remplacer ''''          par ⁴
        // 12-  remplacer '''           par ³
        // 13-  remplacer ''            par ²
        // 14-  remplacer '             par ¹
        // 15-  supprimer tout caractère dans [zZ][zZ\.,]+(?![drmfslt])
        // 16-  remplacer ^-\.,        par rien
        // 17-  remplacer " ,z"        par rien
        // 18-  remplacer ^-.- *,  par -. ,
        // 19-  remplacer (?<!,[drmfslt])\.-\s*$  par rien
        // 20-  remplacer " ,-\s*$"  par rien
        // 21-  remplacer \((-[\.,;][a-zA-Z][ia]*[₁₂₃₄¹²³⁴]?)\)  par $1
        // 22-  remplacer ^-\.z$ par rien
        // 23-  remplacer -  par ―
        // 24-  remplacer .  par •
        // 25-  remplacer z par ""
        var str = strSb
        str = Pattern.compile("^z\\.- ,[zw-]$").matcher(str).replaceAll("")
        str = Pattern.compile("\\. *,-$").matcher(str).replaceAll("")
        str = Pattern.compile(",-$").matcher(str).replaceAll("")
        // A trailing 0 also becomes a hyphen, which the next step drops if it follows anything but
        // '.' or ','.
        str = Pattern.compile("(- *,z|- *,-|0$)").matcher(str).replaceAll("-")
        str = Pattern.compile("([^\\.,])-").matcher(str).replaceAll("$1")
        // Longest runs first: "d,," becomes "d₂"; replacing single commas first would give "d₁,".
        str = Pattern.compile("(?<=[drmfsltia]),,,,").matcher(str).replaceAll("₄")
        str = Pattern.compile("(?<=[drmfsltia]),,,").matcher(str).replaceAll("₃")
        str = Pattern.compile("(?<=[drmfsltia]),,").matcher(str).replaceAll("₂")
        str = Pattern.compile("(?<=[drmfsltia]),").matcher(str).replaceAll("₁")
        // Same longest-first order for apostrophes: ''' must become ³ before '' and ' are tried.
        str = str.replace("''''", "⁴")
        str = str.replace("'''", "³")
        str = str.replace("''", "²")
        str = str.replace("'", "¹")
        // cas où les notes sont entourées de [zZ\.,] et se termine par ,z autre que (d,r,m,f,s,l,t)
        str = Pattern.compile("[zZ][zZ\\.,]+(?![drmfslt])").matcher(str).replaceAll("")

        str = Pattern.compile("^-\\.,").matcher(str).replaceAll("")
        str = str.replace(" ,z", "")
        str = Pattern.compile("^-.- *,").matcher(str).replaceAll("-. ,")
        str = Pattern.compile("(?<!,[drmfslt])\\.-\\s*$").matcher(str).replaceAll("")
        str = Pattern.compile(" ,-\\s*$").matcher(str).replaceAll("")
        str = Pattern.compile("\\((-[\\.,;][a-zA-Z][ia]*[₁₂₃₄¹²³⁴]?)\\)").matcher(str).replaceAll("$1")
        str = Pattern.compile("^-\\.z$").matcher(str).replaceAll("")
        // Hyphens, dots and z are turned into glyphs or dropped only here, after every pattern
        // above that matches them.
        str = str.replace("-", "―")
        str = str.replace(".", "•")
        str = str.replace("z", "")

        // interprétation
        if (!fromKey.isNullOrEmpty() && !keyTo.isNullOrEmpty()) {
            val p = Regex("([drmfslt][ia]?)([₄₃₂₁⁴¹²³',]*)") // première note avec ses marques d'octave
            val mechBefore = p.find(str, 0)
            if (mechBefore != null) {
                val mech = mechBefore.value

                // altérations affichées en majuscule
                val chant = Transpose.transpose(mech, fromKey, keyTo)
                    .replace("di", "D")
                    .replace("ri", "R")
                    .replace("fi", "F")
                    .replace("si", "S")
                    .replace("ta", "T")

                // The result is ">chant>notes"; when no note letter is found, the whole string
                // becomes empty.
                str = ">$chant>$str"
            } else str = ""
        }

        return str
    }
}
