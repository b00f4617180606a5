// Stand-in for the host platform API, written for these plug-ins: not the real API.
package kd.bos.form.control;

/** A control on a form, by key. */
public class Control {
    private final String key;

    public Control(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }
}
