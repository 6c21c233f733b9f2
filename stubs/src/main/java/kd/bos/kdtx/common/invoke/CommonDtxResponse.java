// Stand-in of the host platform's eventual-consistency response (kd.bos.kdtx), not the real one:
// named values a service returns for the callback.
package kd.bos.kdtx.common.invoke;

import java.util.LinkedHashMap;
import java.util.Map;

public class CommonDtxResponse extends DtxResponse {
    private static final long serialVersionUID = 1L;
    private final Map<String, Object> values = new LinkedHashMap<>();

    public void put(String key, Object value) {
        values.put(key, value);
    }

    public String getString(String key) {
        Object v = values.get(key);
        return v == null ? null : v.toString();
    }

    public Map<String, Object> getValues() {
        return values;
    }
}
