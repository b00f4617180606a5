// Stand-in for the host platform API, written for these plug-ins: not the real API.
package kd.bos.servicehelper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QFilter;

/** Host side: the in-memory database, bills by entity and id; it hands out copies only. */
public class DataStore {
    private static final Map<String, Map<Object, DynamicObject>> TABLES = new LinkedHashMap<>();
    private static final AtomicLong IDS = new AtomicLong(100000L);

    public static void clear() {
        TABLES.clear();
    }

    /** Gives new bills and rows fresh ids on the objects passed in, then stores a copy. */
    public static void save(DynamicObject bill) {
        giveIds(bill);
        TABLES.computeIfAbsent(bill.getDynamicObjectType().getName(), k -> new LinkedHashMap<>())
                .put(bill.getPkValue(), bill.copy());
    }

    private static void giveIds(DynamicObject obj) {
        if (obj.getLong("id") == 0L) {
            obj.set("id", IDS.incrementAndGet());
        }
        for (String key : new ArrayList<>(obj.getDynamicObjectType().getProperties().keySet())) {
            if (obj.get(key) instanceof DynamicObjectCollection) {
                for (DynamicObject row : (DynamicObjectCollection) obj.get(key)) {
                    giveIds(row);
                }
            }
        }
    }

    public static void delete(String entity, Object id) {
        TABLES.getOrDefault(entity, new LinkedHashMap<>()).values().removeIf(b -> QFilter.same(b.getPkValue(), id));
    }

    /** Copies of the bills of the entity that pass every filter. */
    public static List<DynamicObject> find(String entity, QFilter[] filters) {
        List<DynamicObject> found = new ArrayList<>();
        for (DynamicObject bill : TABLES.getOrDefault(entity, new LinkedHashMap<>()).values()) {
            boolean pass = true;
            for (QFilter filter : filters == null ? new QFilter[0] : filters) {
                pass = pass && filter.test(bill);
            }
            if (pass) {
                found.add(bill.copy());
            }
        }
        return found;
    }
}
