// Stand-in for the host platform API, written for these plug-ins: not the real API.
package kd.bos.servicehelper;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.MainEntityType;
import kd.bos.orm.query.QFilter;

/** Loads whole bills from the store; the selected fields are not narrowed. */
public class BusinessDataServiceHelper {
    public static DynamicObject newDynamicObject(String entity) {
        return new DynamicObject(EntityMetadataCache.getDataEntityType(entity));
    }

    public static DynamicObject[] load(Object[] pks, MainEntityType type) {
        List<DynamicObject> bills = new ArrayList<>();
        for (Object pk : pks) {
            bills.addAll(DataStore.find(type.getName(), new QFilter[]{new QFilter("id", "=", pk)}));
        }
        return bills.toArray(new DynamicObject[0]);
    }

    public static DynamicObject[] load(String entity, String selectFields, QFilter[] filters) {
        return DataStore.find(entity, filters).toArray(new DynamicObject[0]);
    }

    public static DynamicObject loadSingle(Object pk, String entity) {
        return loadSingle(entity, "id", new QFilter[]{new QFilter("id", "=", pk)});
    }

    public static DynamicObject loadSingle(String entity, String selectFields, QFilter[] filters) {
        List<DynamicObject> bills = DataStore.find(entity, filters);
        return bills.isEmpty() ? null : bills.get(0);
    }

    public static DynamicObject loadSingleFromCache(Object pk, String entity) {
        // Reads the store exactly as loadSingle does; no cache is consulted, unlike the platform's
        // version.
        return loadSingle(pk, entity);
    }
}
