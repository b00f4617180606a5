// Stand-in for the host platform API, written for these plug-ins: not the real API.
package kd.bos.entity;

import java.util.HashMap;
import java.util.Map;

/** One shared type per entity name. */
public class EntityMetadataCache {
    private static final Map<String, MainEntityType> TYPES = new HashMap<>();

    public static synchronized MainEntityType getDataEntityType(String entity) {
        return TYPES.computeIfAbsent(entity, MainEntityType::new);
    }
}
