package unnamed;

import android.content.Context;

import cn.cj.pe.provider.PeDatabaseHelper;

/** Opens the pe database at start, so its creation or upgrade runs before any screen reads it. */
public class DatabaseHelper {
    private static final DatabaseHelper instance = new DatabaseHelper();

    public static DatabaseHelper getInstance() {
        return instance;
    }

    public void init(Context context) {
        PeDatabaseHelper.getInstance(context.getApplicationContext()).getWritableDatabase();
    }
}
