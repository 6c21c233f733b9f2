// Stand-in of the host platform's log (kd.bos), not the real one.
package kd.bos.logging;

public interface Log {
    void info(String msg, Object... args);

    void error(String msg, Object... args);

    default void error(Throwable t) {
        error(String.valueOf(t));
    }

    default void error(String msg, Throwable t) {
        error(msg + ": " + t);
    }
}
