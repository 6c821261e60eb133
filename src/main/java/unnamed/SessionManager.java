package unnamed;

/** The session of the app: signed in through the splash screen. */
public class SessionManager {
    private static SessionManager instance;

    public static synchronized SessionManager getInstance() {
        if (instance == null) {
            instance = new SessionManager();
        }
        return instance;
    }

    public boolean isLoggedIn() {
        return DisplayUtil.isLoggedIn();
    }
}
