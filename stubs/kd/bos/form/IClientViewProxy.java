// Stand-in for the host platform API, written for these plug-ins: not the real API.
package kd.bos.form;

public interface IClientViewProxy {
    void addAction(String name, Object param);
}
