package unnamed;

/**
 * Addresses the app links to.
 */
public class AppLinks {

    /**
     * The maker's page in the app store.
     */
    public static final String MORE_APPS = "https://play.google.com/store/apps";
}
