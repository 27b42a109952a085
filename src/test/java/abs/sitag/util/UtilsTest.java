package abs.sitag.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Calendar;
import java.util.GregorianCalendar;

import org.junit.Test;

public class UtilsTest {

    @Test
    public void dayComparisonsTellTheMonthsApart() {
        Calendar today = Calendar.getInstance();
        Calendar otherMonth = (Calendar) today.clone();
        otherMonth.set(Calendar.MONTH, today.get(Calendar.MONTH) == Calendar.JANUARY ? Calendar.MARCH : Calendar.JANUARY);
        assertTrue(Utils.isDateToday(today.getTimeInMillis()));
        assertFalse(Utils.isDateToday(otherMonth.getTimeInMillis()));

        long fifthOfMarch = new GregorianCalendar(2026, Calendar.MARCH, 5, 8, 0).getTimeInMillis();
        assertTrue(Utils.isDateTheSelectedDate(new GregorianCalendar(2026, Calendar.MARCH, 5, 20, 30).getTimeInMillis(), fifthOfMarch));
        assertFalse(Utils.isDateTheSelectedDate(new GregorianCalendar(2026, Calendar.APRIL, 5, 8, 0).getTimeInMillis(), fifthOfMarch));
    }

    @Test
    public void emailThatEndsRightAfterTheAtSignIsInvalid() {
        assertTrue(Utils.isValidEmail("name@website.com; other.name@site.org"));
        assertFalse(Utils.isValidEmail("first.last@"));
    }
}
