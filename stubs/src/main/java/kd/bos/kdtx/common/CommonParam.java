// Stand-in of the host platform's eventual-consistency parameter (kd.bos.kdtx), not the real one:
// the named values a business hands to the services of an eventual-consistency call.
package kd.bos.kdtx.common;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

public class CommonParam implements Serializable {
    private static final long serialVersionUID = 1L;
    private final Map<String, Object> values = new LinkedHashMap<>();

    public Object get(String key) {
        return values.get(key);
    }

    public void put(String key, Object value) {
        values.put(key, value);
    }

    public Map<String, Object> getValues() {
        return values;
    }
}
