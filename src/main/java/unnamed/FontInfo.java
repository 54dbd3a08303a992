package unnamed;

/**
 * A font file under assets/fonts/: its display name and its file name there.
 */
public class FontInfo {
    private final String name;
    private final String path;

    public FontInfo(String name, String path) {
        this.name = name;
        this.path = path;
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }
}
