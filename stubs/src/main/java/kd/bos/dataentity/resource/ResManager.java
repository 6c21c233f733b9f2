// Stand-in of the host platform's resource manager (kd.bos), not the real one: the text as
// written, formatted with the arguments when there are any.
package kd.bos.dataentity.resource;

public final class ResManager {
    private ResManager() {
    }

    public static String loadKDString(String text, String key, String app, Object... args) {
        return args == null || args.length == 0 ? text : String.format(text, args);
    }
}
