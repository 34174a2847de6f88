package mg.dot.feufaro.ui;

public interface PlaylistRowUi {
    /**
     * The only member: each row exposes a long id.
     */
    public abstract long getId();
}
