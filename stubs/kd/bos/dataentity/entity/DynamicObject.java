// Stand-in for the host platform API, written for these plug-ins: not the real API.
package kd.bos.dataentity.entity;

import java.math.BigDecimal;
import java.util.LinkedHashMap;
import java.util.Map;

import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;

/** A schemaless bill or entry row: property name to value. */
public class DynamicObject {
    private final DynamicObjectType type;
    private final Map<String, Object> values = new LinkedHashMap<>();

    public DynamicObject(DynamicObjectType type) {
        this.type = type;
    }

    public DynamicObjectType getDynamicObjectType() {
        return type;
    }

    public Object get(String key) {
        return values.get(key);
    }

    public void set(String key, Object value) {
        // Any key is accepted here and added to the shared type, so a misspelt field name just
        // makes a new property; the platform's DynamicObject only takes properties its entity
        // metadata declares and throws on others.
        type.addProperty(key);
        values.put(key, value);
    }

    public Object getPkValue() {
        return values.get("id");
    }

    public String getString(String key) {
        Object v = get(key);
        return v == null ? null : String.valueOf(v);
    }

    /** A reference gives its id; "x_id" falls back to the id of reference "x". */
    public long getLong(String key) {
        Object v = get(key);
        if (v == null && key.endsWith("_id")) {
            v = get(key.substring(0, key.length() - 3));
        }
        if (v instanceof DynamicObject) {
            v = ((DynamicObject) v).getPkValue();
        }
        if (v == null || "".equals(v)) {
            return 0L;
        }
        return v instanceof Number ? ((Number) v).longValue() : Long.parseLong(v.toString());
    }

    public BigDecimal getBigDecimal(String key) {
        Object v = get(key);
        return v == null ? BigDecimal.ZERO : v instanceof BigDecimal ? (BigDecimal) v : new BigDecimal(v.toString());
    }

    public DynamicObjectCollection getDynamicObjectCollection(String key) {
        Object v = get(key);
        if (!(v instanceof DynamicObjectCollection)) {
            v = new DynamicObjectCollection(type.getEntryType(key));
            set(key, v);
        }
        return (DynamicObjectCollection) v;
    }

    /** Host side: a deep copy, as the store hands out. */
    public DynamicObject copy() {
        DynamicObject copy = new DynamicObject(type);
        for (Map.Entry<String, Object> e : values.entrySet()) {
            Object v = e.getValue();
            if (v instanceof DynamicObjectCollection) {
                DynamicObjectCollection rows = new DynamicObjectCollection(((DynamicObjectCollection) v).getDynamicObjectType());
                for (DynamicObject row : (DynamicObjectCollection) v) {
                    rows.add(row.copy());
                }
                v = rows;
            } else if (v instanceof DynamicObject) {
                v = ((DynamicObject) v).copy();
            }
            copy.values.put(e.getKey(), v);
        }
        return copy;
    }

    @Override
    public String toString() {
        return values.toString();
    }
}
