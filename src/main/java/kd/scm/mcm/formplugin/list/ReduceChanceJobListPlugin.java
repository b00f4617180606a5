/*
 * Guards and routes two list operations on optimization tasks. For joballocate, the first run
 * opens a purchase-operator picker and cancels itself. When the picker closes, closedCallBack runs
 * joballocate again with the chosen operator, its group and a joballocate flag in the operation
 * options, and that second run passes straight through. For reback, a single task in a permitted
 * status with no downstream bill opens the feedback dialog with the task's id, number and name,
 * and the operation itself is cancelled. Every closed child form ends in a list refresh.
 */
package kd.scm.mcm.formplugin.list;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.datamodel.ListSelectedRow;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.form.CloseCallBack;
import kd.bos.form.ShowType;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.operate.AbstractOperate;
import kd.bos.list.ListShowParameter;
import kd.bos.list.plugin.AbstractListPlugin;
import kd.bos.mvc.list.ListView;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.botp.BFTrackerServiceHelper;
import kd.scm.common.util.OpenFormUtil;

/**
 * @Description 降本商机进度反馈列表插件
 */
public class ReduceChanceJobListPlugin extends AbstractListPlugin {
    @Override
    public void beforeDoOperation(BeforeDoOperationEventArgs args) {
        super.beforeDoOperation(args);
        // 获取到当前的操作
        AbstractOperate event = (AbstractOperate) args.getSource();
        // 获取操作标识
        String operateKey = event.getOperateKey();
        switch (operateKey) {
            case "joballocate":
            case "reback":
                OperateOption option = event.getOption();
                ListSelectedRowCollection col = args.getListSelectedData();
                // 获取任务id
                Object[] ids = col.getPrimaryKeyValues();
                Map<String, String> variables = option.getVariables();
                // Only tasks whose bizstatus is B or C count here; joballocate uses this result,
                // while reback replaces it with a wider query below.
                DynamicObjectCollection taskObjs = QueryServiceHelper.query("mcm_optimize_task"
                        , "id,name,billno"
                        , new QFilter[]{new QFilter("id", "in", ids), new QFilter("bizstatus", "in", new String[]{"B", "C"})});

                // 任务分配
                if ("joballocate".equals(operateKey)) {
                    // The check passes when at least one selected task is in B or C; for example,
                    // with three rows selected of which one is B, the list has one entry and the
                    // operation goes on.
                    if (taskObjs.isEmpty()) {
                        this.getView().showTipNotification(ResManager.loadKDString("待分配/待处理的单据才能进行{0}。", "ReduceChanceJobListPlugin_3", "scm-mcm", event.getOperateName().getLocaleValue()));
                        args.setCancel(true);
                        return;
                    }
                    String joballocate = variables.get("joballocate");
                    // An empty or absent flag marks the first run, started by the user; the re-run
                    // from closedCallBack carries joballocate=true, skips the picker and lets the
                    // operation proceed.
                    if (joballocate == null || joballocate.equals("")) {
                        List<Long> sourceOrgIds = new ArrayList<>();
                        // Adds one main org id per selected row, so duplicates are kept when rows
                        // share an org; these ids limit the picker to operators used by those
                        // orgs.
                        col.forEach(r -> sourceOrgIds.add(Long.valueOf(r.getMainOrgId())));
                        this.showBDOperatorF7(sourceOrgIds);
                        args.setCancel(true);
                    }
                    return;
                }
                // 打开反馈界面
                taskObjs = QueryServiceHelper.query("mcm_optimize_task"
                        , "id,name,billno"
                        , new QFilter[]{new QFilter("id", "in", ids), new QFilter("bizstatus", "in", new String[]{"B", "C", "D"})});

                String finish = variables.get("finish");
                // A non-empty finish variable lets the operation run without opening the dialog.
                if (finish != null && !finish.equals("")) {
                    return;
                }
                Map<String, Object> paramMap = new HashMap<>(1);
                ListSelectedRowCollection listSelectedData = args.getListSelectedData();
                Object[] entryPrimaryKeyValues = listSelectedData.getPrimaryKeyValues();
                // Only more than one row is rejected here; a count of zero matching tasks is
                // handled by validateInfo next.
                if (entryPrimaryKeyValues == null || entryPrimaryKeyValues.length > 1) {
                    this.getView().showTipNotification(ResManager.loadKDString("只能选择一行进行操作。", "ReduceChanceJobListPlugin_1", "scm-mcm"));
                    args.setCancel(true);
                    return;
                }
                if (!this.validateInfo(taskObjs.size(), event.getOperateName().getLocaleValue())) {
                    args.setCancel(true);
                    return;
                }
                // The single selected pk is cast to Long and checked for bills already pushed from
                // it in the list's bill form; any downstream bill blocks feedback.
                boolean isPush = BFTrackerServiceHelper.isPush(((ListView) getView()).getBillFormId(), (Long) entryPrimaryKeyValues[0]);
                if (isPush) {
                    this.getView().showTipNotification(ResManager.loadKDString("已存在下游单据，不能进行进度反馈操作。", "ReduceChanceJobListPlugin_2", "scm-mcm"
                        , taskObjs.get(0).getString("billno"), event.getOperateName()));
                    args.setCancel(true);
                    return;
                }
                paramMap.put("billid", taskObjs.get(0).getString("id"));
                paramMap.put("billno", taskObjs.get(0).getString("billno"));
                paramMap.put("name", taskObjs.get(0).getString("name"));
                // The dialog receives the first and only matching task's values, and its "reback"
                // callback leads to the list refresh in closedCallBack.
                OpenFormUtil.openDynamicPage(this.getView(), "mcm_chance_reback", ShowType.Modal, paramMap, new CloseCallBack(this, "reback"));
                // Cancelling keeps the operation itself from running; only the dialog opens.
                args.setCancel(true);
                break;
            default:
                break;
        }
    }

    /**
     * Returns false and shows a tip naming the operation when no selected task is in B, C or D;
     * any positive count passes.
     */
    private boolean validateInfo(int count, String opName) {
        if (count == 0) {
            this.getView().showTipNotification(ResManager.loadKDString("待分配/待处理/处理中的单据才能进行{0}。", "ReduceChanceJobListPlugin_0", "scm-mcm", opName));
            return false;
        }
        return true;
    }

    /**
     * Opens a single-select lookup list of operators whose group type is CGZ and that are not
     * invalid, scoped to the given org ids; its close callback is tagged joballocate.
     */
    private void showBDOperatorF7(List<Long> orgIds) {
        ListShowParameter listShowParameter = new ListShowParameter();
        listShowParameter.setFormId("bos_listf7");
        listShowParameter.setBillFormId("bd_operator");
        listShowParameter.setLookUp(true);
        listShowParameter.setShowTitle(false);
        listShowParameter.setMultiSelect(false);
        listShowParameter.setMustInput(false);
        listShowParameter.setShowClose(true);
        listShowParameter.setHasRight(true);

        listShowParameter.getListFilterParameter().getQFilters().add(new QFilter("opergrptype", "=", "CGZ"));
        listShowParameter.getListFilterParameter().getQFilters().add(new QFilter("invalid", "=", Boolean.FALSE));
        listShowParameter.setUseOrgIds(orgIds);
        listShowParameter.getOpenStyle().setShowType(ShowType.Modal);
        listShowParameter.setCloseCallBack(new CloseCallBack(this, "joballocate"));
        this.getView().showForm(listShowParameter);
    }

    @Override
    public void closedCallBack(ClosedCallBackEvent event) {
        super.closedCallBack(event);
        String actionId = event.getActionId();
        // Only a non-empty selection returned from the picker re-runs joballocate; closing the
        // picker with nothing chosen just falls through to the refresh.
        if (actionId.equals("joballocate")) {
            Object returnData = event.getReturnData();
            if (returnData instanceof ListSelectedRowCollection) {
                ListSelectedRowCollection lsr = (ListSelectedRowCollection) returnData;
                if (lsr.size() > 0) {
                    ListSelectedRow listSelectedRow = lsr.get(0);
                    OperateOption option = OperateOption.create();
                    // These options make the next beforeDoOperation pass skip the picker and hand
                    // the chosen operator's id to the operation.
                    option.setVariableValue("isStrict", "false");
                    // 参数
                    option.setVariableValue("joballocate", "true");
                    option.setVariableValue("operator", String.valueOf(listSelectedRow.getPrimaryKeyValue()));
                    DynamicObject singleOne = QueryServiceHelper.queryOne("bd_operator", "operatorgrpid", new QFilter[]{new QFilter("id", "=", listSelectedRow.getPrimaryKeyValue())});
                    // If the operator record is not found, operatorgroup is left unset and the
                    // operation still runs.
                    if (singleOne != null) {
                        option.setVariableValue("operatorgroup", String.valueOf(singleOne.get("operatorgrpid")));
                    }
                    this.getView().invokeOperation("joballocate", option);
                    this.getView().invokeOperation("refresh");
                }
            }
        }
        // Runs for every action id, so the list also refreshes after the feedback dialog closes.
        this.getView().invokeOperation("refresh");
    }

}
