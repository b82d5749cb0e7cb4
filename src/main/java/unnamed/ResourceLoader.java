/*
 * Returns a resource's bytes, preferring a one-shot in-memory copy stored by cacheResource and
 * otherwise reading it from the class path. A missing resource or any exception gives null.
 */
package unnamed;

import com.valvatix.college.College;

import java.io.InputStream;
import java.util.Hashtable;

public final class ResourceLoader {
    //资源缓存
    private static Hashtable cache = new Hashtable();
    
    public static void cacheResource(String name, byte[] data) {
        cache.put(name, data);
    }

    public static byte[] loadResource(String name) {
        byte[] data = null;
        
        try {
            data = (byte[])cache.get(name);
            
            // A cached entry is removed when it is served, so a second load of the same name reads
            // the class path.
            if (data != null) {
                cache.remove(name);
                return data;
            }
            
            // Resolved through Class.getResourceAsStream, so names without a leading slash are
            // relative to that class's package.
            InputStream is = College.instance.getClass().getResourceAsStream(name);
            if (is != null) {
                try {
                    data = DataIo.readAll(is);
                } finally {
                    is.close();
                }
                return data;
            }
        } catch (Exception e) {
        }
        
        return null;
    }
}
