package unnamed;

/** Reads the flags column of an account (see AccountFlags). */
public class FlagUtils {
    public static int getIncomingSecurity(int flags) {
        return AccountFlags.getInSecurity(flags);
    }

    public static int getOutgoingSecurity(int flags) {
        return AccountFlags.getOutSecurity(flags);
    }

    public static int getAccountState(int flags) {
        return AccountFlags.getAccountState(flags);
    }
}
