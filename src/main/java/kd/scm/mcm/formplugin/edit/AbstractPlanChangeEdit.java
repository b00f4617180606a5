/*
 * Base of bill form plug-ins that edit a plan and turn the edits into a change bill. Subclasses
 * name the plan entity, the change entity, and which header and entry fields may change.
 * afterBindData locks every other header field, and beforeDeleteEntry blocks deleting stored rows.
 * Subclasses use getSelector to load the stored plan, getChangeEntryData to find edited rows,
 * checkJob to refuse when related jobs have ended, and push to save and open the change bill. push
 * calls the setAddnewData and setDeleteData hooks to fill the shown form's parameters.
 */
package kd.scm.mcm.formplugin.edit;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.EventObject;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import kd.bos.bill.AbstractBillPlugIn;
import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.datamodel.events.BeforeDeleteEntryEventArgs;
import kd.bos.exception.KDBizException;
import kd.bos.form.ShowType;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.scm.common.util.BillFormUtil;
import kd.scm.mcm.common.StrategyLayDownHelper;

/**
 * 计划变更：比较页面与已存计划，生成变更单
 */
public abstract class AbstractPlanChangeEdit extends AbstractBillPlugIn {

    /**
     * Header fields that stay editable and are copied onto the change bill.
     */
    protected abstract String[] getChangeFileds();

    /**
     * Entry fields compared row by row; getSelector loads them as entryentity.<field>.
     */
    protected abstract String[] getChangeEntryFileds();

    protected abstract String getEntityName();

    protected abstract String getChangeEntityName();

    /**
     * Called by push after the change bill is saved; whatever a subclass puts in pushdata becomes
     * the shown form's custom parameters. The default adds nothing.
     */
    protected void setAddnewData(Map<String, String> pushdata, Set<DynamicObject> addentrys) {
    }

    protected void setDeleteData(Map<String, String> pushdata) {
    }

    /**
     * Locks every header field that is not a change field.
     */
    @Override
    public void afterBindData(EventObject e) {
        super.afterBindData(e);
        DynamicObject dataEntity = this.getModel().getDataEntity(true);
        List<String> changeFields = Arrays.asList(getChangeFileds());
        // Entry collections are skipped, so only header properties not named as change fields are
        // disabled; each property name is used as its control key.
        for (String key : dataEntity.getDynamicObjectType().getProperties().keySet()) {
            if (!(dataEntity.get(key) instanceof DynamicObjectCollection) && !changeFields.contains(key)) {
                this.getView().setEnable(false, key);
            }
        }
    }

    /**
     * For example, change fields {"name"} and entry fields {"qty","price"} give
     * "name,entryentity.qty,entryentity.price".
     */
    protected String getSelector() {
        List<String> fields = new ArrayList<>(Arrays.asList(getChangeFileds()));
        for (String field : getChangeEntryFileds()) {
            fields.add("entryentity." + field);
        }
        return String.join(",", fields);
    }

    /**
     * Ids of the stored rows whose change fields differ from the same row on the page.
     */
    protected List<Object> getChangeEntryData(DynamicObject olddata) {
        List<Object> ids = new ArrayList<>();
        DynamicObjectCollection rows = this.getModel().getDataEntity(true).getDynamicObjectCollection("entryentity");
        // Rows are matched by primary key. A stored row no longer on the page, or a new page row
        // (id 0), never matches, so deletions and additions are not reported here and are passed
        // to push separately.
        for (DynamicObject old : olddata.getDynamicObjectCollection("entryentity")) {
            for (DynamicObject row : rows) {
                if (Objects.equals(old.getPkValue(), row.getPkValue()) && !sameValues(old, row)) {
                    ids.add(old.getPkValue());
                }
            }
        }
        return ids;
    }

    private boolean sameValues(DynamicObject old, DynamicObject row) {
        for (String field : getChangeEntryFileds()) {
            if (!Objects.equals(valueOf(old.get(field)), valueOf(row.get(field)))) {
                return false;
            }
        }
        return true;
    }

    /**
     * References compare by primary key, so two loaded copies of the same record count as equal;
     * all other values compare with equals.
     */
    private static Object valueOf(Object value) {
        return value instanceof DynamicObject ? ((DynamicObject) value).getPkValue() : value;
    }

    /**
     * Refuses the change when a job made from a changed or deleted row has ended.
     */
    protected void checkJob(List<Object> entryids, List<String> deleteids) {
        // Deleted ids arrive as strings and are parsed to Long, so a non-numeric id throws
        // NumberFormatException. No query runs when both lists are empty.
        List<Object> ids = new ArrayList<>(entryids);
        for (String id : deleteids) {
            ids.add(Long.valueOf(id));
        }
        // The job entity comes from the plan entity through getJobByPlan; one job with a listed
        // sourceentryid and status "2" is enough to refuse the change.
        if (!ids.isEmpty() && QueryServiceHelper.exists(StrategyLayDownHelper.getJobByPlan(getEntityName()),
                new QFilter[]{new QFilter("sourceentryid", "in", ids), new QFilter("status", "=", "2")})) {
            throw new KDBizException(ResManager.loadKDString("变更的分录已有结束的任务，不能变更。", "AbstractPlanChangeEdit_0", "scm-mcm"));
        }
    }

    /**
     * Saves a change bill of the plan, a row per changed (1), added (2) and deleted (3) row, and shows it.
     */
    protected void push(List<Object> entryids, Set<DynamicObject> addentrys, List<String> deleteids) {
        // The change bill takes the header change fields from the page data, then rows in this
        // order: changed (type 1), added (type 2), deleted (type 3).
        DynamicObject plan = this.getModel().getDataEntity(true);
        DynamicObject bill = BusinessDataServiceHelper.newDynamicObject(getChangeEntityName());
        bill.set("sourcebill", plan.getPkValue());
        for (String field : getChangeFileds()) {
            bill.set(field, plan.get(field));
        }
        DynamicObjectCollection entries = bill.getDynamicObjectCollection("entryentity");
        for (DynamicObject row : plan.getDynamicObjectCollection("entryentity")) {
            // Changed rows carry the page's current values, in page order rather than in the order
            // of entryids.
            if (entryids.contains(row.getPkValue())) {
                addChangeRow(entries, row, "1");
            }
        }
        for (DynamicObject row : addentrys) {
            addChangeRow(entries, row, "2");
        }
        // A deleted row is no longer on the page, so only its type and its source row id are
        // recorded.
        for (String id : deleteids) {
            DynamicObject deleted = entries.addNew();
            deleted.set("changetype", "3");
            deleted.set("srcentryid", Long.valueOf(id));
        }
        // Saved before showing so that bill.getLong("id") holds the new id.
        SaveServiceHelper.save(new DynamicObject[]{bill});
        Map<String, String> pushdata = new HashMap<>();
        setAddnewData(pushdata, addentrys);
        setDeleteData(pushdata);
        this.getView().showForm(BillFormUtil.assembleShowBillFormParam(getChangeEntityName(), ShowType.MainNewTabPage,
                OperationStatus.EDIT, bill.getLong("id"), new HashMap<>(pushdata), null));
    }

    /**
     * Copies every property except id and seq, so the change row gets its own id and sequence.
     * srcentryid is 0 for added rows that have never been saved.
     */
    private void addChangeRow(DynamicObjectCollection entries, DynamicObject row, String changetype) {
        DynamicObject change = entries.addNew();
        for (String key : new ArrayList<>(row.getDynamicObjectType().getProperties().keySet())) {
            if (!"id".equals(key) && !"seq".equals(key)) {
                change.set(key, row.get(key));
            }
        }
        change.set("changetype", changetype);
        change.set("srcentryid", row.getLong("id"));
    }

    /**
     * Rows that came from the plan cannot be deleted here.
     */
    @Override
    public void beforeDeleteEntry(BeforeDeleteEntryEventArgs e) {
        // Rows with id 0 exist only on the page and may be deleted. The first stored row among the
        // selection cancels the whole deletion and shows one tip.
        DynamicObjectCollection rows = this.getModel().getDataEntity(true).getDynamicObjectCollection(e.getEntryProp().getName());
        for (int row : e.getRowIndexs()) {
            if (rows.get(row).getLong("id") != 0L) {
                e.setCancel(true);
                this.getView().showTipNotification(ResManager.loadKDString("计划的分录不能删除。", "AbstractPlanChangeEdit_1", "scm-mcm"));
                return;
            }
        }
    }
}
