// Stand-in for the host platform API, written for these plug-ins: not the real API.
package kd.bos.form;

public interface IPageCache {
    void put(String key, String value);

    String get(String key);

    void remove(String key);
}
