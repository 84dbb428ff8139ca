package app.feedback.upload;

/**
 * One tile of the feedback form: a picture (local path, server id and url) or, with isPic false,
 * the add-picture entry. showEmpty keeps the gap after the tile.
 */
public class SelectPicData {
    public String path;
    public boolean isPic;
    public boolean showEmpty = true;
    public int id;
    public String urlPath = "";

    public SelectPicData(String path, boolean isPic) {
        this.path = path;
        this.isPic = isPic;
    }

    public SelectPicData(String path, boolean isPic, boolean showEmpty, int id, String urlPath) {
        this(path, isPic);
        this.showEmpty = showEmpty;
        this.id = id;
        this.urlPath = urlPath;
    }
}
