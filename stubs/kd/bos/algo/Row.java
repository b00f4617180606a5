// Stand-in for the host platform API, written for these plug-ins: not the real API.
package kd.bos.algo;

public interface Row {
    Long getLong(String field);
}
