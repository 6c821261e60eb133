/*
 * Holds one recommended app for display: its row id, name, decoded icon, launcher packages and
 * download url. Each value is set through its setter after construction, because the constructor
 * ignores its argument and leaves every field at its default.
 */
package unnamed;

import android.graphics.Bitmap;

/** A recommended app as the list shows it. */
public class AppItem {
    private long id;
    private String name;
    private Bitmap icon;
    private String packages;
    private String url;

    public AppItem(Object unused) {
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Bitmap getIcon() {
        return icon;
    }

    public void setIcon(Bitmap icon) {
        this.icon = icon;
    }

    /**
     * Gives "" instead of null, so callers never receive null here.
     */
    public String getPackages() {
        return packages == null ? "" : packages;
    }

    public void setPackages(String packages) {
        this.packages = packages;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
