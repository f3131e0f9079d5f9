package unnamed;

/**
 * Application properties read from the JAD at start-up.
 */
public final class AppProperties {

    public static String appName;
    public static String version;
    public static String vendor;
    /**
     * StatusClient appends this as the smid query parameter.
     */
    public static String smid;
    public static String stats;
    public static String iof;
    public static int smidValue;
}
