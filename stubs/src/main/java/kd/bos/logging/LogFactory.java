// Stand-in of the host platform's log factory (kd.bos), not the real one: lines go to stderr
// when the system property `kd.log` is set, and nowhere otherwise.
package kd.bos.logging;

public final class LogFactory {
    private LogFactory() {
    }

    public static Log getLog(Class<?> type) {
        return getLog(type.getSimpleName());
    }

    public static Log getLog(String name) {
        return new Log() {
            private void print(String level, String msg, Object... args) {
                if (System.getProperty("kd.log") != null) {
                    StringBuilder sb = new StringBuilder(level + " " + name + ": " + msg);
                    for (Object a : args) {
                        int i = sb.indexOf("{}");
                        if (i < 0) {
                            sb.append(' ').append(a);
                        } else {
                            sb.replace(i, i + 2, String.valueOf(a));
                        }
                    }
                    System.err.println(sb);
                }
            }

            @Override
            public void info(String msg, Object... args) {
                print("INFO", msg, args);
            }

            @Override
            public void error(String msg, Object... args) {
                print("ERROR", msg, args);
            }
        };
    }
}
