// Stand-in for the host platform API, written for these plug-ins: not the real API.
package kd.bos.entity.datamodel;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;

/** Host side: the model over one bill; setting a value fires nothing. */
public class BillModel implements IDataModel {
    private final DynamicObject dataEntity;
    private boolean dataChanged;
    private boolean initializing;

    public BillModel(DynamicObject dataEntity) {
        this.dataEntity = dataEntity;
    }

    @Override
    public DynamicObject getDataEntity() {
        return dataEntity;
    }

    @Override
    public DynamicObject getDataEntity(boolean includeEntry) {
        return dataEntity;
    }

    @Override
    public Object getValue(String key) {
        return dataEntity.get(key);
    }

    @Override
    public Object getValue(String key, int row) {
        return entryOf(key).get(row).get(key);
    }

    @Override
    public void setValue(String key, Object value) {
        dataEntity.set(key, value);
        dataChanged = true;
    }

    @Override
    public void setValue(String key, Object value, int row) {
        entryOf(key).get(row).set(key, value);
        dataChanged = true;
    }

    /** The entry whose rows have the property, else "entryentity". */
    public DynamicObjectCollection entryOf(String key) {
        for (String name : dataEntity.getDynamicObjectType().getProperties().keySet()) {
            Object v = dataEntity.get(name);
            if (v instanceof DynamicObjectCollection
                    && ((DynamicObjectCollection) v).getDynamicObjectType().getProperties().containsKey(key)) {
                return (DynamicObjectCollection) v;
            }
        }
        return dataEntity.getDynamicObjectCollection("entryentity");
    }

    @Override
    public void beginInit() {
        initializing = true;
    }

    @Override
    public void endInit() {
        initializing = false;
    }

    @Override
    public void setDataChanged(boolean changed) {
        dataChanged = changed;
    }

    public boolean isDataChanged() {
        return dataChanged;
    }
}
