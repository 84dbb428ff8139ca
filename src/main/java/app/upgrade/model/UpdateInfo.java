package app.upgrade.model;

/** One update offered by the update service. */
public class UpdateInfo {
    public String downloadUrl;
    public String versionCode;
    public String releaseNote;
}
