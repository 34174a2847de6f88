package mg.dot.feufaro.ui

interface PlaylistRowUi {
    /**
     * The only member: each row exposes a long id.
     */
    val id: Long
}
