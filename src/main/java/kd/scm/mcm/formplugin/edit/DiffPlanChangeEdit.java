/*
 * Drives the edit form of a differentiation plan change bill on top of AbstractPlanChangeEdit.
 * After binding, existing entry rows have category, type, material and supplier locked. Rows added
 * while a strategyinfo row is selected get changetype "2" and are unlocked. Primary keys of
 * deleted saved rows collect in the page cache under "deleteids". When createchangebill succeeds,
 * it reloads the source plan and gathers changed, added and deleted entries, rejecting the request
 * if all are empty. Otherwise it calls checkJob and push, while setAddnewData and setDeleteData
 * write the additions and deletions into a push data map.
 */
package kd.scm.mcm.formplugin.edit;

import java.util.EventObject;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.datamodel.RowDataEntity;
import kd.bos.entity.datamodel.events.AfterAddRowEventArgs;
import kd.bos.entity.datamodel.events.BeforeDeleteEntryEventArgs;
import kd.bos.entity.datamodel.events.BeforeDeleteRowEventArgs;
import kd.bos.entity.operate.result.OperateErrorInfo;
import kd.bos.entity.property.EntryProp;
import kd.bos.entity.validate.ErrorLevel;
import kd.bos.exception.KDBizException;
import kd.bos.form.control.EntryGrid;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.util.DynamicObjectSerializeUtil;
import kd.scm.common.util.CommonUtil;

/**
 * 差异化策略变更单
 */
public class DiffPlanChangeEdit extends AbstractPlanChangeEdit {

    /**
     * Only the header field changereason is reported as changeable; entry-level fields come from
     * getChangeEntryFileds.
     */
    @Override
    protected String[] getChangeFileds() {
        return new String[]{"changereason"};
    }
    /**
     * 获取分录可以变更的字段。
     */
    @Override
    protected String[] getChangeEntryFileds() {
        return new String[]{"person", "dpt", "starttime", "endtime","note"};
    }

    @Override
    protected String getEntityName() {
        return "mcm_differentiation_plan";
    }

    @Override
    protected String getChangeEntityName() {
        return "mcm_diffplan_changebill";
    }

    @Override
    public void afterBindData(EventObject e) {
        super.afterBindData(e);
        IDataModel model = this.getModel();
        DynamicObject dataEntity = model.getDataEntity(true);
        DynamicObjectCollection entrys = dataEntity.getDynamicObjectCollection("entryentity");
        int rows = entrys.size();
        // Runs for every row present at bind time, so loaded lines keep these four columns
        // read-only; rows added later are reopened in afterAddRow.
        for (int i = 0; i < rows; i++) {
            this.getView().setEnable(false, i, "category", "type", "material", "supplier");
        }
    }

    public void afterAddRow(AfterAddRowEventArgs e) {
        EntryProp entryProp = e.getEntryProp();
        String name = entryProp.getName();

        if (StringUtils.equals("entryentity", name)) {
            RowDataEntity[] rowDataEntities = e.getRowDataEntities();

            EntryGrid strategyGrid = this.getControl("strategyinfo");
            int[] selectRows = strategyGrid.getSelectRows();

            // Rows count as additions only when the strategyinfo grid has a selected row;
            // otherwise they keep their default changetype and getAddEntryData ignores them.
            if (selectRows.length > 0) {
                for (RowDataEntity rowDataEntity : rowDataEntities) {
                    int rowIndex = rowDataEntity.getRowIndex();
                    // Value "2" is the marker getAddEntryData collects, and the columns locked in
                    // afterBindData are unlocked for this row only.
                    this.getModel().setValue("changetype", "2", rowIndex);
                    this.getView().setEnable(true, rowIndex, "category", "type", "material", "supplier");
                }
            }
        }
    }


    public void beforeDeleteRow(BeforeDeleteRowEventArgs e) {
        EntryProp entryProp = e.getEntryProp();
        String name = entryProp.getName();
        if (StringUtils.equals("entryentity", name)) {
            // The cache accumulates across deletions as a comma-separated list with a trailing
            // comma, e.g. "101," plus deleting saved row 102 and a row whose key is 0 gives
            // "101,102,".
            String deleteids = this.getPageCache().get("deleteids");
            if (deleteids == null) {
                deleteids = "";
            }

            StringBuilder ids = new StringBuilder(deleteids);
            int[] rowIndexs = e.getRowIndexs();
            if (rowIndexs.length > 0) {
                IDataModel model = this.getModel();
                DynamicObject dataEntity = model.getDataEntity(true);
                DynamicObjectCollection entrys = dataEntity.getDynamicObjectCollection("entryentity");
                for (int rowIndex : rowIndexs) {
                    // Indexes point into the collection before removal; rows whose key is null or
                    // "0" have no stored id and are skipped.
                    Object entryid = entrys.get(rowIndex).getPkValue();
                    if (entryid != null && !"0".equals(String.valueOf(entryid))) {
                        ids.append(entryid).append(",");
                    }
                }
            }

            this.getPageCache().put("deleteids", ids.toString());
        }
    }

    /**
     * 处理生成变更后的数据
     */
    @Override
    public void afterDoOperation(AfterDoOperationEventArgs e) {
        String operateKey = e.getOperateKey();
        Object id = this.getModel().getValue("id");
        boolean isSuccess = e.getOperationResult()!= null && e.getOperationResult().isSuccess();
        if (isSuccess && operateKey.equals("createchangebill")) {

            // Loads the saved plan by the current id, which must parse as a long, with entry ids
            // and the inherited selector fields; if nothing matches, the operation ends silently.
            DynamicObject olddata = BusinessDataServiceHelper.loadSingle(getEntityName(),
                    "id,entryentity,entryentity.entryid,"+getSelector(),
                    new QFilter("id", "=", Long.parseLong(id.toString())).toArray());

            if (olddata == null) {
                return;
            }

            List<Object> entryids = getChangeEntryData(olddata);

            Set<DynamicObject> addentrys = this.getAddEntryData();
            String deleteids = this.getPageCache().get("deleteids");
            // Blocks only when the changed-entry list is non-null and empty, no delete ids are
            // cached and no rows were added; the message is recorded on the result, then a
            // KDBizException aborts.
            if (entryids != null && entryids.size()==0
                    && StringUtils.isEmpty(deleteids)
                    && addentrys.size() == 0) {
                String msg = ResManager.loadKDString("不存在变更信息，无法生成变更单。", "SupplyPlanChangeEdit_0", "scm-mcm");
                e.getOperationResult().addErrorInfo(new OperateErrorInfo(msg, ErrorLevel.Info, id));
                throw new KDBizException(msg);
            }
            List<String> deleteidList = CommonUtil.str2List(deleteids, ",");
            checkJob(entryids,deleteidList);
            push(entryids, addentrys, deleteidList);

        }
    }

    /**
     * 获取所有新增的数据
     */
    private Set<DynamicObject> getAddEntryData() {
        DynamicObject dataEntity = this.getModel().getDataEntity(true);
        DynamicObjectCollection entrys = dataEntity.getDynamicObjectCollection("entryentity");
        // Collects each row whose changetype is "2"; rows with a null changetype are skipped, and
        // the HashSet keeps no row order.
        Set<DynamicObject> addentrys = new HashSet<>(16);
        for (DynamicObject entry : entrys) {
            if (entry.get("changetype") != null) {
                String type = entry.get("changetype").toString();
                if ("2".equals(type)) {
                    addentrys.add(entry);
                }
            }
        }
        return addentrys;
    }
    @Override
    protected void setAddnewData(Map<String, String> pushdata, Set<DynamicObject> addentrys){
        if (addentrys==null||addentrys.size()==0){
            return ;
        }
        // The whole set is serialized with the type of whichever element the iterator returns
        // first; a null or empty set leaves "addentrys" out of the map.
        DynamicObject entry = addentrys.iterator().next();
        String entrys = DynamicObjectSerializeUtil.serialize(addentrys.toArray(), entry.getDynamicObjectType());
        pushdata.put("addentrys", entrys);
    }

    @Override
    protected void setDeleteData(Map<String, String> pushdata){
        String deleteids = this.getPageCache().get("deleteids");
        // The raw cached string, trailing comma included, goes under deletePlanEntryids only when
        // non-empty.
        if (!StringUtils.isEmpty(deleteids)) {
            pushdata.put("deletePlanEntryids", deleteids);
        }
    }

    /**
     * Empty override: entry-level delete events do nothing here, and deletions are tracked per row
     * in beforeDeleteRow.
     */
    @Override
    public void beforeDeleteEntry(BeforeDeleteEntryEventArgs e) {
    }
}
