package uld.sdk.tools;

import java.util.Date;
import java.util.GregorianCalendar;

/**
 * SDK helpers used by the wh.*.model beans.
 */
public class Utility {

    /**
     * The earliest date the SDK's database takes (1900-01-01 00:00, local time). The beans' date
     * getters return it in place of an unset (null) date. Each call gives a new Date, so a caller
     * that changes the one it got does not move the minimum for others.
     */
    public static Date getDbMinDate() {
        return new GregorianCalendar(1900, 0, 1).getTime();
    }
}
