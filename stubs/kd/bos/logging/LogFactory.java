// Stand-in for the host platform API, written for these plug-ins: not the real API.
package kd.bos.logging;

/** Logs to standard error. */
public class LogFactory {
    public static Log getLog(Class<?> type) {
        return message -> System.err.println(type.getName() + ": " + message);
    }
}
