package unnamed;

import cn.cj.pe.provider.PeDatabaseHelper;

/** An account row read while the database is upgraded. */
public class AccountRecord {
    public long id;
    public String address;
    public int flags;

    public AccountRecord(PeDatabaseHelper helper) {
    }
}
