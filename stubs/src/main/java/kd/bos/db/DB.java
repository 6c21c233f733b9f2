// Stand-in of the host platform's database helper (kd.bos), not the real one: ids from the
// store's counter.
package kd.bos.db;

import kd.bos.stub.Store;

public final class DB {
    private DB() {
    }

    public static long genLongId(String table) {
        return Store.current().newId();
    }

    public static long[] genLongIds(String table, int count) {
        long[] ids = new long[count];
        for (int i = 0; i < count; i++) {
            ids[i] = Store.current().newId();
        }
        return ids;
    }
}
