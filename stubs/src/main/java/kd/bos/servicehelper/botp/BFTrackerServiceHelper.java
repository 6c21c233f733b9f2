// Stand-in of the host platform's conversion tracker (kd.bos), not the real one: source and
// target bills from the links the conversion kept (kd.bos.stub.Botp).
package kd.bos.servicehelper.botp;

import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;

import kd.bos.stub.Botp;

public final class BFTrackerServiceHelper {
    private BFTrackerServiceHelper() {
    }

    public static Map<String, HashSet<Long>> findSourceBills(String entity, Long[] ids) {
        Map<String, HashSet<Long>> out = new LinkedHashMap<>();
        Botp.sources(entity, ids).forEach((k, v) -> out.put(k, new HashSet<>(v)));
        return out;
    }

    public static Map<String, HashSet<Long>> findTargetBills(String entity, Long[] ids) {
        Map<String, HashSet<Long>> out = new LinkedHashMap<>();
        Botp.targets(entity, ids).forEach((k, v) -> out.put(k, new HashSet<>(v)));
        return out;
    }
}
