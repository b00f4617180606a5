// Stand-in for the host platform API, written for these plug-ins: not the real API.
package kd.bos.dataentity.metadata.dynamicobject;

import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.metadata.clr.DataEntityPropertyCollection;

/** An entity or entry type; its properties grow as values are set. */
public class DynamicObjectType {
    private final String name;
    private final DataEntityPropertyCollection properties = new DataEntityPropertyCollection();
    private final Map<String, DynamicObjectType> entryTypes = new HashMap<>();

    public DynamicObjectType(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public DataEntityPropertyCollection getProperties() {
        return properties;
    }

    public void addProperty(String key) {
        properties.putIfAbsent(key, () -> key);
    }

    /** The row type of entry {@code key}, one per entry. */
    public DynamicObjectType getEntryType(String key) {
        return entryTypes.computeIfAbsent(key, DynamicObjectType::new);
    }
}
