// Stand-in for the host platform API, written for these plug-ins: not the real API.
package kd.bos.form.field.events;

public interface BeforeF7SelectListener {
    void beforeF7Select(BeforeF7SelectEvent evt);
}
