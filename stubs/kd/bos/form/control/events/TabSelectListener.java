// Stand-in for the host platform API, written for these plug-ins: not the real API.
package kd.bos.form.control.events;

public interface TabSelectListener {
    void tabSelected(TabSelectEvent e);
}
