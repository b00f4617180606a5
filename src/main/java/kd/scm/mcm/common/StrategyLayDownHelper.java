/*
 * Maps layout, plan and job entity names to each other through a fixed table, and creates
 * downstream bills. It can push selected entry rows, or whole bills, into new target bills, then
 * save them and open them on the view. It also sets status in bulk, turns uploaded file data into
 * attachment records, builds the option for operations run from code, and turns a failed operation
 * result into one exception. Bills and entries are copied by copyValues and copyEntry, which call
 * each other to go down through nested entries.
 */
package kd.scm.mcm.common;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.datamodel.ListSelectedRow;
import kd.bos.entity.operate.result.OperateErrorInfo;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.exception.KDBizException;
import kd.bos.form.IFormView;
import kd.bos.form.ShowType;
import kd.bos.list.ListShowParameter;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.scm.common.util.BillFormUtil;

/**
 * 战略落地：布局、计划、任务之间的单据关系与下推
 */
public class StrategyLayDownHelper {

    /**
     * One chain a row: layout, the plan pushed from it, the job made from that plan.
     */
    private static final String[][] CHAINS = {
            {"mcm_supplylayout", "mcm_supplyplan", "mcm_supplyjob"},
            {"mcm_difflayout", "mcm_differentiation_plan", "mcm_diffjob"}};

    /**
     * Finds the chain whose column "from" equals the entity and returns that chain's column "to".
     * For example, lookUp("mcm_difflayout", 0, 1) gives "mcm_differentiation_plan". An entity
     * found in no chain at that column gives null, and callers receive that null unchanged.
     */
    private static String lookUp(String entity, int from, int to) {
        for (String[] chain : CHAINS) {
            if (chain[from].equals(entity)) {
                return chain[to];
            }
        }
        return null;
    }

    public static String getTargetPlan(String layout) {
        return lookUp(layout, 0, 1);
    }

    public static String getLayoutByPlan(String plan) {
        return lookUp(plan, 1, 0);
    }

    public static String getJobByPlan(String plan) {
        return lookUp(plan, 1, 2);
    }

    /**
     * Each of these four getters is lookUp with fixed columns; none maps a layout straight to a
     * job, so that takes getTargetPlan followed by getJobByPlan.
     */
    public static String getPlanByJob(String job) {
        return lookUp(job, 2, 1);
    }

    /**
     * Sets status to the value on every bill of the entity whose field is one of the ids.
     */
    public static void saveBillInfo(String entity, Set<Object> ids, String field, String value) {
        // Only the status property is loaded, since it is the only value this method changes;
        // every bill matching the "in" filter is updated and saved in one call.
        DynamicObject[] bills = BusinessDataServiceHelper.load(entity, "status", new QFilter[]{new QFilter(field, "in", ids)});
        for (DynamicObject bill : bills) {
            bill.set("status", value);
        }
        SaveServiceHelper.save(bills);
    }

    /**
     * Pushes each selected entry row to a new target bill, marks the row pushed and shows what was made.
     */
    public static void doPushAndShowByEntry(IFormView view, String srcEntity, String targetEntity, String opKey,
            List<ListSelectedRow> rows) {
        // All selections are taken to belong to one source bill: only the first selection's bill
        // is loaded, and every selection is matched against its entries. An empty rows list fails
        // here on get(0).
        DynamicObject source = BusinessDataServiceHelper.loadSingle(rows.get(0).getPrimaryKeyValue(), srcEntity);
        List<DynamicObject> targets = new ArrayList<>();
        for (ListSelectedRow selected : rows) {
            // For each selection, the entry named by its entry key is scanned for the row with its
            // entry id. A selection with no matching row makes no target, and the same selection
            // given twice makes two targets.
            for (DynamicObject row : source.getDynamicObjectCollection(selected.getEntryEntityKey())) {
                if (row.getPkValue().equals(selected.getEntryPrimaryKeyValue())) {
                    DynamicObject target = BusinessDataServiceHelper.newDynamicObject(targetEntity);
                    target.set("sourcebill", source.getPkValue());
                    target.set("sourceentryid", row.getPkValue());
                    target.set("org", row.get("org"));
                    // Each target gets every row of the source's "entryentity", whichever row was
                    // selected; the selected row is recorded only through sourceentryid.
                    copyEntry(source, target, "entryentity");
                    // The mark is set on the in-memory source row and is stored only by the source
                    // save below.
                    row.set("pushstatus", "1");
                    targets.add(target);
                }
            }
        }
        // Targets are saved before the view is shown, so that each has the id used to open it; the
        // source save then stores the pushstatus marks.
        SaveServiceHelper.save(targets.toArray(new DynamicObject[0]));
        SaveServiceHelper.save(new DynamicObject[]{source});
        // One target opens in edit mode on its own tab; several open one list filtered to their
        // ids; none shows nothing.
        if (targets.size() == 1) {
            view.showForm(BillFormUtil.assembleShowBillFormParam(targetEntity, ShowType.MainNewTabPage, OperationStatus.EDIT,
                    targets.get(0).getLong("id"), new HashMap<>(), null));
        } else if (targets.size() > 1) {
            List<Object> ids = new ArrayList<>();
            targets.forEach(target -> ids.add(target.getPkValue()));
            ListShowParameter parameter = BillFormUtil.assembleShowListFormParam(targetEntity, null, null);
            parameter.getListFilterParameter().getQFilters().add(new QFilter("id", "in", ids));
            view.showForm(parameter);
        }
    }

    /**
     * Copies each source bill into a new bill of the target entity, a new version of the same root bill,
     * and shows it with the operation key as parameter holding the source id.
     */
    public static void doPushAndShow(IFormView view, String srcEntity, String targetEntity, String opKey, Set<Object> ids) {
        // Each id is loaded, copied, saved and shown on its own, so N ids open N tabs.
        for (Object id : ids) {
            DynamicObject source = BusinessDataServiceHelper.loadSingle(id, srcEntity);
            DynamicObject target = BusinessDataServiceHelper.newDynamicObject(targetEntity);
            // copyValues also copies the source's own originbill and billstatus, which the next
            // two lines overwrite.
            copyValues(source, target);
            // Keeps originbill pointing at the root bill. A source with id 100 and originbill 0 is
            // itself the root, so the target gets 100. A bill pushed from that target gets 100
            // again, not the target's id.
            target.set("originbill", source.getLong("originbill") == 0L ? source.getPkValue() : source.get("originbill"));
            target.set("billstatus", "A");
            SaveServiceHelper.save(new DynamicObject[]{target});
            Map<String, Object> params = new HashMap<>();
            // The show parameter is keyed by the operation key and holds the source id as a
            // string.
            params.put(opKey, String.valueOf(id));
            view.showForm(BillFormUtil.assembleShowBillFormParam(targetEntity, ShowType.MainNewTabPage, OperationStatus.EDIT,
                    target.getLong("id"), params, null));
        }
    }

    /**
     * Appends one new target row per source row and fills it through copyValues, so nested entries
     * are copied level by level; rows already in the target entry are kept.
     */
    private static void copyEntry(DynamicObject source, DynamicObject target, String entryKey) {
        DynamicObjectCollection rows = target.getDynamicObjectCollection(entryKey);
        for (DynamicObject row : source.getDynamicObjectCollection(entryKey)) {
            copyValues(row, rows.addNew());
        }
    }

    /**
     * Copies every value but the id, entries row by row.
     */
    private static void copyValues(DynamicObject source, DynamicObject target) {
        // A property holding a collection is treated as an entry and copied into new target rows,
        // not assigned. Every other property except id, references included, is set as it is, so
        // the target gets its own id when saved.
        for (String key : new ArrayList<>(source.getDynamicObjectType().getProperties().keySet())) {
            if (source.get(key) instanceof DynamicObjectCollection) {
                copyEntry(source, target, key);
            } else if (!"id".equals(key)) {
                target.set(key, source.get(key));
            }
        }
    }

    /**
     * Stores each uploaded file as an attachment record and adds it to the attachment field.
     */
    public static void attToAttachmentFile(List<Map<String, Object>> attachmentData, DynamicObjectCollection attachment) {
        // Each map key is used directly as a bd_attachment field name. Each record is saved on its
        // own before it is added to the attachment field.
        for (Map<String, Object> data : attachmentData) {
            DynamicObject file = BusinessDataServiceHelper.newDynamicObject("bd_attachment");
            data.forEach(file::set);
            SaveServiceHelper.save(new DynamicObject[]{file});
            attachment.add(file);
        }
    }

    /**
     * Option for an operation run from code, as the list plug-ins set it.
     */
    public static OperateOption createOpOption() {
        OperateOption option = OperateOption.create();
        option.setVariableValue("isStrict", "false");
        return option;
    }

    /**
     * Does nothing on success. On failure it joins every error message, one per line, trims the
     * trailing newline, and throws the result as a single KDBizException; a failure with no error
     * info throws an empty message.
     */
    public static void dealOperationResult(OperationResult result) {
        if (!result.isSuccess()) {
            StringBuilder message = new StringBuilder();
            for (OperateErrorInfo info : result.getAllErrorInfo()) {
                message.append(info.getMessage()).append('\n');
            }
            throw new KDBizException(message.toString().trim());
        }
    }
}
