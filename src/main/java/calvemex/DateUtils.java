package calvemex;

import java.util.Date;

/**
 * Builds dates with the deprecated Date(int,int,int) constructor, which takes year minus 1900 and
 * a zero-based month.
 */
public class DateUtils {
    /**
     * A date of the form "1985-08-15"
     */
    public static final int DATE_FORM_1 = 0;
    /**
     * A date of the form "15.08.1985"
     */
    public static final int DATE_FORM_2 = 1;

    /**
     *
     * @param dateString
     * @param dateForm
     * @return a date derived from the String dateString, according to the form given with dateForm, or null if
     *         dateString is null or does not consist of three parts.
     */
    public static Date getDate(String dateString, int dateForm) {
        if (dateString != null) {
            int year = 0;
            int month = 0;
            int day = 0;

            // An unknown dateForm leaves all three fields at zero, giving 1899-12-31, since day 0
            // rolls back one day from 1900-01-01.
            if (DATE_FORM_1 == dateForm) {
                String[] parts = dateString.split("-");
                if (parts.length != 3) return null;
                // For "1985-08-15": year 85, month 7, day 15. A non-numeric part throws
                // NumberFormatException instead of returning null.
                year = Integer.parseInt(parts[0]) - 1900;
                month = Integer.parseInt(parts[1]) - 1;
                day = Integer.parseInt(parts[2]);
            }
            if (DATE_FORM_2 == dateForm) {
                String[] parts = dateString.split("\\.");
                if (parts.length != 3) return null;
                year = Integer.parseInt(parts[2]) - 1900;
                month = Integer.parseInt(parts[1]) - 1;
                day = Integer.parseInt(parts[0]);
            }
            Date d = new Date(year, month, day);
            return d;
        } else
            return null;
    }

    public static void main(String[] args) {
        DateUtils.getDate("1985-08-15", DateUtils.DATE_FORM_1);
    }


}
