package sybeLia;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The current date and time as text.
 */
public class CurrTime {

    /**
     * For logs and reports, e.g. "2024-03-05 14:07:09".
     */
    public static String fetchPretty() {
        // A new formatter per call, since SimpleDateFormat is not thread-safe. Uses the local time
        // zone and a 24-hour clock.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    /**
     * For file names, e.g. "20240305140709123".
     */
    public static String fetchClean() {
        return new SimpleDateFormat("yyyyMMddHHmmssSSS").format(new Date());
    }
}
