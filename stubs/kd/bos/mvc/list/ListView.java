// Stand-in for the host platform API, written for these plug-ins: not the real API.
package kd.bos.mvc.list;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.form.FormShowParameter;
import kd.bos.list.IListView;
import kd.bos.mvc.form.FormView;
import kd.bos.servicehelper.BusinessDataServiceHelper;

/** A list page of a bill entity; an operation runs on the selected bills. */
public class ListView extends FormView implements IListView {
    public ListView(String billFormId, FormShowParameter formShowParameter) {
        super(billFormId, null, formShowParameter);
    }

    public String getBillFormId() {
        return getEntityId();
    }

    @Override
    protected DynamicObject[] operationBills() {
        return BusinessDataServiceHelper.load(getSelectedRows().getPrimaryKeyValues(), EntityMetadataCache.getDataEntityType(getEntityId()));
    }

    @Override
    protected void refresh() {
    }
}
