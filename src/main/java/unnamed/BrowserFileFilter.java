package unnamed;

import java.io.File;
import java.io.FileFilter;

import cn.cj.pe.activity.PeFileBrowser;

/** The files the browser lists: folders only when a folder is picked (type 1), else all; no hidden ones. */
public class BrowserFileFilter implements FileFilter {
    private final int type;

    public BrowserFileFilter(PeFileBrowser browser, int type) {
        this.type = type;
    }

    public boolean accept(File file) {
        if (file.getName().startsWith(".")) {
            return false;
        }
        return type != 1 || file.isDirectory();
    }
}
