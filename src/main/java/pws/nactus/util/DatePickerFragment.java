package pws.nactus.util;

import java.util.Calendar;

/**
 * Date listener of the app's DatePickerDialogs: checks the picked date and writes it
 * into the EditText as dd-MM-yyyy (the callers read it back with split("-")).
 * <p>
 * For a coming date (class, event, schedule) a restricted picker refuses days before today.
 * For a date of birth the date may not lie in the future, and a restricted picker
 * (individual tutor) also asks for an age of at least {@link #MIN_TUTOR_AGE} years.
 */
public class DatePickerFragment extends DateFieldListener {

    static final String DATE_SEPARATOR = "-";
    private static final int MIN_TUTOR_AGE = 18;

    private final boolean isFutureDate;
    private final boolean isRestricted;

    public DatePickerFragment(boolean isFutureDate, boolean isRestricted) {
        super(null);
        this.isFutureDate = isFutureDate;
        this.isRestricted = isRestricted;
    }

    @Override
    protected String refusalOf(int year, int month, int day) {
        if (isFutureDate) {
            if (isRestricted && isBeforeToday(year, month, day)) {
                return "Date should be greater than or equal to current date.";
            }
        } else {
            if (isAfterToday(year, month, day)) {
                return "Date of birth can not be a future date.";
            }
            if (isRestricted && !isYearsAgo(year, month, day, MIN_TUTOR_AGE)) {
                return "You must be at least " + MIN_TUTOR_AGE + " years old.";
            }
        }
        return null;
    }

    /** dd-MM-yyyy for a DatePicker date (month counted from 0). */
    static String formatDate(int year, int month, int day) {
        return String.format("%02d", day) + DATE_SEPARATOR
                + String.format("%02d", (month + 1)) + DATE_SEPARATOR
                + String.format("%04d", year);
    }

    static boolean isBeforeToday(int year, int month, int day) {
        return compareWithToday(year, month, day) < 0;
    }

    static boolean isAfterToday(int year, int month, int day) {
        return compareWithToday(year, month, day) > 0;
    }

    /** True when the date lies at least the given number of years before today. */
    private static boolean isYearsAgo(int year, int month, int day, int years) {
        Calendar limit = today();
        limit.add(Calendar.YEAR, -years);
        return !dayOf(year, month, day).after(limit);
    }

    private static int compareWithToday(int year, int month, int day) {
        return dayOf(year, month, day).compareTo(today());
    }

    private static Calendar today() {
        Calendar today = Calendar.getInstance();
        return dayOf(today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH));
    }

    private static Calendar dayOf(int year, int month, int day) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month, day);
        return calendar;
    }
}
