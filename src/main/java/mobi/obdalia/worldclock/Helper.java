package mobi.obdalia.worldclock;

/**
 * Shared navigation state; page names the screen a city was opened from.
 */
public class Helper {
    /**
     * Starts empty. Because the field is static, it lasts only while the process lives.
     */
    public static String page = "";
}
