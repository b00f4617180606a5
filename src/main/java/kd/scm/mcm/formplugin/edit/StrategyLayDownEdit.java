/*
 * Edit page behaviour for a bill that is released to org rows and pushed to a target plan. Bills
 * with status D open read-only. The custom params change and history hide toolbar items, and
 * change is also passed into the submit operation. Edits to material and policy_tag update other
 * entry fields. After each successful operation, the page pushes unpushed org rows (pushplan),
 * pushes a copy for change, opens earlier versions (historyview) or refreshes (end). Versions are
 * linked by the originbill field, and history views are marked with the history param so they hide
 * their own history button.
 */
package kd.scm.mcm.formplugin.edit;

import java.util.ArrayList;
import java.util.EventObject;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.clr.DataEntityPropertyCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.datamodel.ListSelectedRow;
import kd.bos.entity.datamodel.events.ChangeData;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.form.FormShowParameter;
import kd.bos.form.ShowType;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.operate.AbstractOperate;
import kd.bos.list.ListShowParameter;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.scm.common.util.BillFormUtil;
import kd.scm.mcm.common.StrategyLayDownHelper;

/**
 * desc: 策略落地编辑单据页面插件
 *
 */
public class StrategyLayDownEdit extends IgnoreBlankEditPlugIn{

    @Override
    public void registerListener(EventObject e) {
        super.registerListener(e);


    }

    @Override
    public void beforeBindData(EventObject e) {
        super.beforeBindData(e);
        Object billstatus = this.getModel().getDataEntity().get("billstatus");
        // The changed flag is cleared after switching a status D bill to view, so the switch does
        // not count as an unsaved edit.
        if ("D".equals(billstatus)) {
            this.getView().setStatus(OperationStatus.VIEW);
            this.getModel().setDataChanged(false);
        }
    }

    @Override
    public void afterBindData(EventObject e) {
        super.afterBindData(e);
        FormShowParameter formShowParameter = this.getView().getFormShowParameter();
        Map<String, Object> customParams = formShowParameter.getCustomParams();
        if (customParams != null) {
            // The mere presence of the change key switches to change mode, whatever its value; org
            // is also locked so a change cannot move the bill to another organization.
            if (customParams.containsKey("change")) {
                this.getView().setVisible(false,
                        new String[] { "bar_new", "bar_del", "bar_save", "bar_modify", "bar_audit", "baritemap",
                                "bar_end", "bar_pushplan", "bar_change", "bar_history" });
                this.getView().setEnable(false, "org");
            }
            // 历史版本
            Object history = customParams.get("history");
            // Any non-null history value marks the page as a past version, so its history button
            // is hidden.
            if (history != null) {
                this.getView().setVisible(false, new String[] { "bar_history" });
            }
        }

    }

    /**
     * 操作执行前运行插件，变更情况提交时
     */
    @Override
    public void beforeDoOperation(BeforeDoOperationEventArgs e) {
        super.beforeDoOperation(e);
        String operateKey = ((AbstractOperate) e.getSource()).getOperateKey();
        switch (operateKey) {
        case "submit":
            FormShowParameter formShowParameter = this.getView().getFormShowParameter();
            // The change param is passed as a string in the operation's option variables, where
            // the submit operation can read it, and the audit button is shown again.
            if (formShowParameter.getCustomParams().containsKey("change")) {
                ((AbstractOperate) e.getSource()).getOption().setVariableValue("change",
                        String.valueOf(formShowParameter.getCustomParams().get("change")));
                this.getView().setVisible(true, new String[] { "bar_audit" });
            }
            break;
        }
    }

    @Override
    public void propertyChanged(PropertyChangedArgs e) {
        IDataEntityProperty property = e.getProperty();
        String name = property.getName();
        ChangeData[] changeSet = e.getChangeSet();
        switch (name) {
            case "material":
                // beginInit and endInit wrap the setValue calls so they do not raise further
                // change events; updateView then redraws the entry grid with the new values.
                this.getModel().beginInit();
                for (ChangeData changeData : changeSet) {
                    Object newValue = changeData.getNewValue();
                    //物料清空时清空类别，否则将类型1改为2
                    DataEntityPropertyCollection properties = this.getView().getModel().getDataEntity().getDynamicObjectType().getProperties();
                    // These checks let the plugin run on forms without entryentity or without a
                    // type column, where nothing happens.
                    if (properties.containsKey("entryentity")) {
                        DynamicObjectCollection entryEntity = this.getView().getModel().getDataEntity().getDynamicObjectCollection("entryentity");
                        DataEntityPropertyCollection entryProperties = entryEntity.getDynamicObjectType().getProperties();
                        if (entryProperties.containsKey("type")) {
                            Object type = this.getModel().getValue("type", changeData.getRowIndex());
                            // A cleared material clears category. A material set on a row of type
                            // "1" changes that row to "2", and other types stay as they are.
                            if (newValue == null) {
                                this.getModel().setValue("category", null, changeData.getRowIndex());
                            } else if("1".equals(type)) {
                                this.getModel().setValue("type", "2", changeData.getRowIndex());
                            }
                        }
                    }

                }
                this.getModel().endInit();
                this.getView().updateView("entryentity");
                break;
            case "policy_tag":
                for (ChangeData changeData : changeSet) {
                    Object newValue = changeData.getNewValue();
                    if (newValue != null) {
                        // 长度校验
                        String value = String.valueOf(newValue);
                        // policy is capped at 255 characters; for example, a 300-character tag
                        // keeps only its first 255.
                        if (value.length() > 255) {
                            value = value.substring(0, 255);
                        }
                        this.getModel().setValue("policy", value, changeData.getRowIndex());
                    } else {
                        this.getModel().setValue("policy", null, changeData.getRowIndex());
                    }

                }
                break;
        }

    }

    /**
     * 操作执行后插件
     */
    @Override
    public void afterDoOperation(AfterDoOperationEventArgs args) {
        super.afterDoOperation(args);
        String operateKey = args.getOperateKey();
        // 校验
        if (args.getOperationResult() != null && args.getOperationResult().isSuccess()) {
            long sourceId = this.getModel().getDataEntity(true).getLong("id");
            // ids is only filled and used by the change branch.
            Set<Object> ids = new HashSet<>(1);

            // 策略落地和变更单，表体信息，推送到需求表后，查看需求信息
            switch (operateKey) {
                case "pushplan":
                    // 选中的表体行
                    List<ListSelectedRow> selectedRowList = getSelectedRow();
                    // An empty list means every org row is already pushed.
                    if (selectedRowList.size() == 0) {
                        // 所选择数据不符合下达条件。
                        this.getView().showTipNotification(
                                ResManager.loadKDString("所选择数据不符合下达条件。", "StrategyLayDownList_2", "scm-mcm"));
                        return;
                    }

                    String targetPlan = StrategyLayDownHelper.getTargetPlan(this.getView().getEntityId());
                    StrategyLayDownHelper.doPushAndShowByEntry(this.getView(), this.getView().getEntityId(), targetPlan,
                            operateKey, selectedRowList);
                    // Refreshing reloads the bill so the new push statuses are shown.
                    this.getView().invokeOperation("refresh");
                    break;
                case "change":
                    ids.add(sourceId);
                    // Source and target are the same entity, so change creates a new bill of this
                    // type from this bill's id.
                    StrategyLayDownHelper.doPushAndShow(this.getView(), this.getView().getEntityId(),
                            this.getView().getEntityId(), operateKey, ids);
                    break;

                case "historyview":
                    Object pkValue = this.getModel().getValue("id");
                    DynamicObject dynamicObject = QueryServiceHelper.queryOne(this.getView().getEntityId(), "id,originbill",
                            new QFilter[] { new QFilter("id", "=", pkValue) });
                    // If the current bill is not found in the database, nothing is shown.
                    if (dynamicObject != null) {
                        Long originbill = dynamicObject.getLong("originbill");
                        // An originbill of 0 marks this bill as the original, so its own id is
                        // used. For example, viewing original 10 with one change 11: originbill is
                        // 10, the query finds only 11, and that bill opens directly.
                        if (originbill == 0L) {
                            originbill = (Long) this.getModel().getValue("id");
                        }
                        QFilter qFilter = new QFilter("originbill", "=", originbill);
                        qFilter.or("id", "=", originbill);
                        qFilter.and("id", "!=", pkValue);
                        DynamicObjectCollection historys = QueryServiceHelper.query(this.getView().getEntityId(),
                                "id,billstatus", new QFilter[] { qFilter });
                        // One match opens in view mode in a new tab, several matches open a list
                        // filtered the same way, and none shows a tip. Both views get the history
                        // param.
                        if (historys.size() == 1) {
                            DynamicObject historyBill = historys.get(0);
                            FormShowParameter parameter = BillFormUtil.assembleShowBillFormParam(
                                    this.getView().getEntityId(), ShowType.MainNewTabPage, OperationStatus.VIEW,
                                    historyBill.getLong("id"), new HashMap<>(), null);
                            parameter.setCustomParam("history", "true");
                            this.getView().showForm(parameter);
                        } else if (historys.size() > 1) {
                            ListShowParameter listShowParameter = BillFormUtil.assembleShowListFormParam(
                                    this.getView().getEntityId(), null, null);
                            listShowParameter.setCustomParam("history", "true");
                            listShowParameter.getListFilterParameter().getQFilters().add(qFilter);
                            this.getView().showForm(listShowParameter);
                        } else {
                            this.getView().showTipNotification(
                                    ResManager.loadKDString("无相关数据。", "StrategyLayDownList_1", "scm-mcm"));
                        }
                    }
                    break;
                case "end":
                    // end only reloads the bill so the changed status shows.
                    this.getView().invokeOperation("refresh");
                    break;

                default:
                    break;
            }

        }
    }

    /**
     * 获取选中的表体行数据
     */
    private List<ListSelectedRow> getSelectedRow() {
        // Each org row not yet pushed becomes a ListSelectedRow keyed by the bill's id and the
        // row's id, which the push helper takes as the selection.
        List<ListSelectedRow> selectedRowList = new ArrayList<>(16);
        DynamicObject data = this.getModel().getDataEntity(true);
        DynamicObjectCollection entrys = data.getDynamicObjectCollection("entryentityorg");
        ListSelectedRow listSelectedRow = null;
        for (DynamicObject entry : entrys) {
            // 将表体下达状态为[ 未下达 ]的数据行
            if (!"1".equals(entry.get("pushstatus"))) {
                listSelectedRow = new ListSelectedRow(data.getPkValue());
                listSelectedRow.setEntryEntityKey("entryentityorg");
                listSelectedRow.setEntryPrimaryKeyValue(entry.getPkValue());
                selectedRowList.add(listSelectedRow);
            }
        }
        return selectedRowList;
    }
}
