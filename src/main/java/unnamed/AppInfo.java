package unnamed;

/** A recommended app (a row of pe_apps_info). */
public class AppInfo {
    public long id;
    public String uid;
    public String name;
    /** Its launcher packages, "a.b##c.d". */
    public String packages;
    public String version;
    public String category;
    public String url;
    public String iconUrl;
    /** The icon's file here, once fetched. */
    public String iconPath;
}
