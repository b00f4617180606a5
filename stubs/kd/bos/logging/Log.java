// Stand-in for the host platform API, written for these plug-ins: not the real API.
package kd.bos.logging;

public interface Log {
    void error(String message);
}
