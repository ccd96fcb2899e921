package shop.sstm.platform;

/** Generated constants from official release build config. */
public final class BuildConfig {
    public static final String APPLICATION_ID = "shop.sstm.signal";
    public static final String BUILD_TYPE = "release";
    public static final String DEFAULT_BASE_URL = "https://www.storefront.example";
    
    public static final int VERSION_CODE = 261;
    public static final String VERSION_NAME = "2.11.3";
    public static final boolean IS_PREVIEW = false;
    public static final boolean DEBUG = false;
    public static final boolean GLASS_ORBITAL = true;
    public static final String FLAVOR = "official";
}
