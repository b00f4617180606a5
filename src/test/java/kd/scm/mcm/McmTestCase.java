package kd.scm.mcm;

import org.junit.Before;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.datamodel.ListSelectedRow;
import kd.bos.form.FormShowParameter;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.mvc.form.FormView;
import kd.bos.mvc.list.ListView;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.DataStore;
import kd.bos.servicehelper.operation.SaveServiceHelper;

/** Test base: plays the host's part on the stand-in, with an empty store for each test. */
public abstract class McmTestCase {
    @Before
    public void emptyStore() {
        DataStore.clear();
    }

    /** A new bill with the given field/value pairs. */
    protected static DynamicObject bill(String entity, Object... pairs) {
        return fill(BusinessDataServiceHelper.newDynamicObject(entity), pairs);
    }

    /** A new row of the entry with the given field/value pairs. */
    protected static DynamicObject row(DynamicObject bill, String entry, Object... pairs) {
        return fill(bill.getDynamicObjectCollection(entry).addNew(), pairs);
    }

    private static DynamicObject fill(DynamicObject obj, Object... pairs) {
        for (int i = 0; i < pairs.length; i += 2) {
            obj.set((String) pairs[i], pairs[i + 1]);
        }
        return obj;
    }

    /** Saves the bill (it gets its ids) and gives it back. */
    protected static DynamicObject store(DynamicObject bill) {
        SaveServiceHelper.save(new DynamicObject[]{bill});
        return bill;
    }

    protected static DynamicObject load(String entity, Object id) {
        return BusinessDataServiceHelper.loadSingle(id, entity);
    }

    protected static OperateOption option(String... pairs) {
        OperateOption option = OperateOption.create();
        for (int i = 0; i < pairs.length; i += 2) {
            option.setVariableValue(pairs[i], pairs[i + 1]);
        }
        return option;
    }

    /** A bill form on the stored bill's page copy, with the plug-in on it (not yet opened). */
    protected static FormView form(String entity, DynamicObject bill, AbstractFormPlugin plugin, FormShowParameter parameter) {
        return new FormView(entity, bill, parameter).addPlugin(plugin);
    }

    /** A list of the entity with the plug-in on it and the bills selected (main org 0). */
    protected static ListView list(String entity, AbstractFormPlugin plugin, Object... selectedIds) {
        ListView view = new ListView(entity, null);
        view.addPlugin(plugin);
        for (Object id : selectedIds) {
            view.getSelectedRows().add(new ListSelectedRow(id));
        }
        return view;
    }
}
