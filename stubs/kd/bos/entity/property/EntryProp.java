// Stand-in for the host platform API, written for these plug-ins: not the real API.
package kd.bos.entity.property;

public class EntryProp {
    private final String name;

    public EntryProp(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
