package wh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Method;

import org.junit.Test;

import wh.game.model.Server;
import wh.promotion.model.Poster;
import wh.promotion.model.PosterChannel;
import wh.shop.model.City;
import wh.shop.model.OrderAddress;

/**
 * A bean that holds a linked object beside a plain id (setServer and setServerId, ...) reads and
 * writes the id through the object while one is attached, and its own field otherwise.
 */
public class AttachedObjectTest {

    @Test
    public void anAttachedObjectOwnsTheIdUntilItIsDetached() throws Exception {
        int links = 0;
        for (Class<?> c : Beans.all()) {
            for (Method attach : c.getMethods()) {
                Class<?> type = attach.getParameterCount() == 1 ? attach.getParameterTypes()[0] : null;
                if (type == null || !type.getName().startsWith("wh.") || type.isEnum()) {
                    continue;
                }
                String id = type.getSimpleName() + "Id";
                Method getId = c.getMethod("get" + id), setId = c.getMethod("set" + id, int.class);
                Object bean = c.getDeclaredConstructor().newInstance();
                Object linked = type.getDeclaredConstructor().newInstance();
                String where = c.getSimpleName() + "." + getId.getName();
                setId.invoke(bean, 5);
                type.getMethod("set" + id, int.class).invoke(linked, 9);
                attach.invoke(bean, linked);
                assertEquals(where, 9, getId.invoke(bean));
                setId.invoke(bean, 7);
                assertEquals(where, 7, type.getMethod("get" + id).invoke(linked));
                attach.invoke(bean, (Object) null);
                assertEquals(where, 5, getId.invoke(bean));
                links++;
            }
        }
        assertTrue("links found: " + links, links >= 40);
    }

    @Test
    public void namesComeFromTheAttachedObjectAndAreEmptyWithoutOne() {
        PosterChannel pc = new PosterChannel();
        assertEquals("", pc.getServerName());
        assertEquals("", pc.getPosterName());
        Server server = new Server();
        server.setServerName("S1");
        Poster poster = new Poster();
        poster.setName("spring");
        pc.setServer(server);
        pc.setPoster(poster);
        assertEquals("S1", pc.getServerName());
        assertEquals("spring", pc.getPosterName());

        OrderAddress address = new OrderAddress();
        assertEquals("", address.getCityName());
        City city = new City();
        city.setName("Hangzhou");
        address.setCity(city);
        assertEquals("Hangzhou", address.getCityName());
    }
}
