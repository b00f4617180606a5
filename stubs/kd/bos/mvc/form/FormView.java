// Stand-in for the host platform API, written for these plug-ins: not the real API.
package kd.bos.mvc.form;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.EventObject;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.datamodel.BillModel;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.entity.datamodel.RowDataEntity;
import kd.bos.entity.datamodel.events.AfterAddRowEventArgs;
import kd.bos.entity.datamodel.events.BeforeDeleteEntryEventArgs;
import kd.bos.entity.datamodel.events.ChangeData;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.entity.property.EntryProp;
import kd.bos.form.CloseCallBack;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IClientViewProxy;
import kd.bos.form.IFormView;
import kd.bos.form.IPageCache;
import kd.bos.form.control.Control;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.events.ClientCallBackEvent;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.operate.AbstractOperate;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.OperationServiceHelper;

/** A form page: its bill, controls and plug-ins; it records what the plug-ins ask of it. */
public class FormView implements IFormView {
    private static int pages;
    private final String entityId;
    private final String pageId = "page" + ++pages;
    private final FormShowParameter formShowParameter;
    private IDataModel model;
    private final Map<String, String> cache = new HashMap<>();
    private final Map<String, Control> controls = new HashMap<>();
    protected final List<AbstractFormPlugin> plugins = new ArrayList<>();
    private final ListSelectedRowCollection selectedRows = new ListSelectedRowCollection();
    // what the plug-ins asked for
    private final Map<String, Boolean> enabled = new HashMap<>();
    private final Map<String, Boolean> visible = new HashMap<>();
    private final Map<String, String> captions = new HashMap<>();
    private final List<String> tips = new ArrayList<>();
    private final List<FormShowParameter> shownForms = new ArrayList<>();
    private final List<Object[]> clientActions = new ArrayList<>();
    private final List<String> invoked = new ArrayList<>();
    private OperationStatus status = OperationStatus.EDIT;
    private boolean closed;

    public FormView(String entityId, DynamicObject bill, FormShowParameter formShowParameter) {
        this.entityId = entityId;
        this.model = bill == null ? null : new BillModel(bill);
        this.formShowParameter = formShowParameter == null ? new FormShowParameter() : formShowParameter;
    }

    public FormView addPlugin(AbstractFormPlugin plugin) {
        plugin.setView(this);
        plugins.add(plugin);
        return this;
    }

    public <T extends Control> T addControl(T control) {
        controls.put(control.getKey(), control);
        return control;
    }

    /** Opens the page: listeners, new data (a bill with no id yet), then binding. */
    public FormView open() {
        EventObject e = new EventObject(this);
        plugins.forEach(p -> p.registerListener(e));
        if (model == null || model.getDataEntity().getLong("id") == 0L) {
            plugins.forEach(p -> p.afterCreateNewData(e));
        }
        plugins.forEach(p -> p.beforeBindData(e));
        plugins.forEach(p -> p.afterBindData(e));
        return this;
    }

    /** Plays a user's edit: sets the value (row -1: header), then fires propertyChanged. */
    public void changeValue(String key, Object value, int row) {
        if (row < 0) {
            model.setValue(key, value);
        } else {
            model.setValue(key, value, row);
        }
        PropertyChangedArgs args = new PropertyChangedArgs(() -> key, new ChangeData[]{new ChangeData(Math.max(row, 0), value)});
        plugins.forEach(p -> p.propertyChanged(args));
    }

    public DynamicObject addRow(String entryKey) {
        DynamicObjectCollection rows = model.getDataEntity(true).getDynamicObjectCollection(entryKey);
        DynamicObject row = rows.addNew();
        AfterAddRowEventArgs args = new AfterAddRowEventArgs(new EntryProp(entryKey), new RowDataEntity[]{new RowDataEntity(rows.size() - 1)});
        plugins.forEach(p -> p.afterAddRow(args));
        return row;
    }

    public void deleteRows(String entryKey, int... rowIndexs) {
        BeforeDeleteEntryEventArgs args = new BeforeDeleteEntryEventArgs(new EntryProp(entryKey), rowIndexs);
        plugins.forEach(p -> p.beforeDeleteEntry(args));
        if (args.isCancel()) {
            return;
        }
        // A cancel set during beforeDeleteRow is not checked after this call, so the rows are
        // removed anyway; on the platform, cancelling that event keeps them.
        plugins.forEach(p -> p.beforeDeleteRow(args));
        DynamicObjectCollection rows = model.getDataEntity(true).getDynamicObjectCollection(entryKey);
        int[] sorted = rowIndexs.clone();
        Arrays.sort(sorted);
        for (int i = sorted.length - 1; i >= 0; i--) {
            rows.remove(sorted[i]);
        }
    }

    /** Closes a form this page showed, handing its data to the plug-in that asked to be told. */
    public void closeShownForm(FormShowParameter shown, Object returnData) {
        CloseCallBack callBack = shown.getCloseCallBack();
        ((AbstractFormPlugin) callBack.getPlugin()).closedCallBack(new ClosedCallBackEvent(callBack.getActionId(), returnData));
    }

    public void clientCallBack(String name) {
        plugins.forEach(p -> p.clientCallBack(new ClientCallBackEvent(name)));
    }

    @Override
    public void invokeOperation(String key) {
        invokeOperation(key, null);
    }

    /** Does what a click does: beforeDoOperation, unless cancelled the operation, then afterDoOperation. */
    @Override
    public void invokeOperation(String key, OperateOption option) {
        invoked.add(key);
        // Refresh reloads the bill directly and fires neither beforeDoOperation nor
        // afterDoOperation, unlike an operation run by the platform.
        if ("refresh".equals(key)) {
            refresh();
            return;
        }
        AbstractOperate operate = new AbstractOperate(key, option == null ? OperateOption.create() : option);
        BeforeDoOperationEventArgs before = new BeforeDoOperationEventArgs(operate, selectedRows);
        plugins.forEach(p -> p.beforeDoOperation(before));
        if (before.cancel) {
            return;
        }
        OperationResult result = OperationServiceHelper.executeOperate(key, entityId, operationBills(), operate.getOption());
        AfterDoOperationEventArgs after = new AfterDoOperationEventArgs(operate, key, result);
        plugins.forEach(p -> p.afterDoOperation(after));
    }

    protected DynamicObject[] operationBills() {
        return new DynamicObject[]{model.getDataEntity(true)};
    }

    /** Reloads the bill from the store. */
    protected void refresh() {
        DynamicObject stored = model == null ? null : BusinessDataServiceHelper.loadSingle(model.getDataEntity().getPkValue(), entityId);
        if (stored != null) {
            model = new BillModel(stored);
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T> T getControl(String key) {
        return (T) controls.get(key);
    }

    @Override
    public IPageCache getPageCache() {
        return new IPageCache() {
            public void put(String key, String value) {
                cache.put(key, value);
            }

            public String get(String key) {
                return cache.get(key);
            }

            public void remove(String key) {
                cache.remove(key);
            }
        };
    }

    @Override
    public Object getService(Class<?> type) {
        if (type == IClientViewProxy.class) {
            // The client proxy only records each action name with its parameter in clientActions,
            // and nothing reaches a browser; any other service type gives null, where the platform
            // serves more.
            return (IClientViewProxy) (name, param) -> clientActions.add(new Object[]{name, param});
        }
        return type == IPageCache.class ? getPageCache() : null;
    }

    @Override
    public FormShowParameter getFormShowParameter() {
        return formShowParameter;
    }

    @Override
    public String getPageId() {
        return pageId;
    }

    @Override
    public String getEntityId() {
        return entityId;
    }

    @Override
    public IDataModel getModel() {
        return model;
    }

    @Override
    public void showTipNotification(String message) {
        tips.add(message);
    }

    @Override
    public void showForm(FormShowParameter parameter) {
        // The form is only recorded, not opened; a test ends it through closeShownForm.
        shownForms.add(parameter);
    }

    @Override
    public void close() {
        // Only a flag is set, whereas the platform closes the page.
        closed = true;
    }

    @Override
    public void updateView() {
    }

    @Override
    public void updateView(String key) {
    }

    @Override
    public void setEnable(Boolean value, String... keys) {
        // Locks and visibility are only kept in maps read by isEnabled and isVisible; the platform
        // sends them to the client.
        for (String key : keys) {
            enabled.put(key, value);
        }
    }

    @Override
    public void setEnable(Boolean value, int row, String... keys) {
        for (String key : keys) {
            enabled.put(key + "#" + row, value);
        }
    }

    @Override
    public void setVisible(Boolean value, String... keys) {
        for (String key : keys) {
            visible.put(key, value);
        }
    }

    @Override
    public void setStatus(OperationStatus status) {
        this.status = status;
    }

    public ListSelectedRowCollection getSelectedRows() {
        return selectedRows;
    }

    public void setCaption(String key, String caption) {
        captions.put(key, caption);
    }

    public String getCaption(String key) {
        return captions.get(key);
    }

    /** Enabled unless a plug-in locked it; a row's field is "key#row". */
    public boolean isEnabled(String key) {
        return enabled.getOrDefault(key, true);
    }

    public boolean isVisible(String key) {
        return visible.getOrDefault(key, true);
    }

    public OperationStatus getStatus() {
        return status;
    }

    public List<String> getTips() {
        return tips;
    }

    public List<FormShowParameter> getShownForms() {
        return shownForms;
    }

    public List<Object[]> getClientActions() {
        return clientActions;
    }

    public List<String> getInvoked() {
        return invoked;
    }

    public boolean isClosed() {
        return closed;
    }
}
