package wh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Method;
import java.util.Date;
import java.util.GregorianCalendar;

import org.junit.Test;

import uld.sdk.tools.Utility;

/** Every date getter of the wh beans reads an unset (null) date as Utility.getDbMinDate(). */
public class DateFallbackTest {

    @Test
    public void theMinimumIsTheDatabasesEarliestDateAndCallersCannotMoveIt() {
        Date min = Utility.getDbMinDate();
        assertEquals(new GregorianCalendar(1900, 0, 1).getTime(), min);
        min.setTime(0);
        assertEquals(new GregorianCalendar(1900, 0, 1).getTime(), Utility.getDbMinDate());
    }

    @Test
    public void unsetDatesReadAsTheMinimumAndSetDatesReadBack() throws Exception {
        Date set = new Date(1234567890000L);
        int getters = 0;
        for (Class<?> c : Beans.all()) {
            for (Method get : c.getMethods()) {
                if (get.getReturnType() != Date.class || get.getParameterCount() != 0) {
                    continue;
                }
                Method put = c.getMethod("s" + get.getName().substring(1), Date.class);
                Object bean = c.getDeclaredConstructor().newInstance();
                String where = c.getSimpleName() + "." + get.getName();
                assertEquals(where, Utility.getDbMinDate(), get.invoke(bean));
                put.invoke(bean, set);
                assertSame(where, set, get.invoke(bean));
                put.invoke(bean, (Object) null);
                assertEquals(where, Utility.getDbMinDate(), get.invoke(bean));
                getters++;
            }
        }
        assertTrue("date getters found: " + getters, getters >= 120);
    }
}
