// Stand-in for the host platform API, written for these plug-ins: not the real API.
package kd.bos.form.events;

public class ClientCallBackEvent {
    private final String name;

    public ClientCallBackEvent(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
