package mg.dot.feufaro

/**
 * The shown form of solfa input, the reverse of Solfa.revertMusicalInput: octave marks as ¹²³ and
 * ₁₂₃, D R F S T as di ri fi si ta, a hold as "―". The keyboard's K+ / K- raise or lower the note
 * before them by one octave.
 */
fun transformMusicalInput(input: String): String {
    var l = input.replace("³", "'''").replace("²", "''").replace("¹", "'")
        .replace("₃", ",,,").replace("₂", ",,").replace("₁", ",")
    l = l.replace("K+", "'").replace("K-", ",")
    while (l.contains("',") || l.contains(",'")) l = l.replace("',", "").replace(",'", "")
    l = l.replace("D", "di").replace("R", "ri").replace("F", "fi").replace("S", "si").replace("T", "ta").replace("-", "―")
    return l.replace("'''", "³").replace("''", "²").replace("'", "¹")
        .replace(",,,", "₃").replace(",,", "₂").replace(",", "₁")
}
