/*
 * Guards list operations on cost-reduction insight bills. joballocate is allowed only when every
 * selected bill is in status B or C. Its first run opens a purchase-operator picker and cancels,
 * and closing the picker re-runs joballocate with the chosen operator and its group in the
 * options. createjob is stopped when more than one row is selected.
 */
package kd.scm.mcm.formplugin.list;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.datamodel.ListSelectedRow;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.form.CloseCallBack;
import kd.bos.form.ShowType;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.operate.AbstractOperate;
import kd.bos.list.ListShowParameter;
import kd.bos.list.plugin.AbstractListPlugin;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.scm.mcm.common.helper.OperatorServiceHelper;

/**
 * @Description 降本洞见需求评估列表插件
 */
public class ReduceInsightList extends AbstractListPlugin {

    @Override
    public void beforeDoOperation(BeforeDoOperationEventArgs args) {
        super.beforeDoOperation(args);
        // 获取到当前的操作
        AbstractOperate event = (AbstractOperate) args.getSource();
        // 获取操作标识
        String operateKey = event.getOperateKey();
        switch (operateKey) {
            case "joballocate":
                OperateOption option = event.getOption();
                ListSelectedRowCollection col = args.getListSelectedData();
                // 获取选中单据id
                Object[] ids = col.getPrimaryKeyValues();
                // Cancels if any selected bill has a status other than B or C; with rows in B, C
                // and D, the D row alone blocks the whole operation.
                boolean exists = QueryServiceHelper.exists("mcm_reduce_insight"
                        , new QFilter[]{new QFilter("id", "in", ids), new QFilter("bizstatus", "not in", new String[]{"B", "C"})});
                if (exists) {
                    this.getView().showTipNotification(ResManager.loadKDString("待分配/待处理的单据才能进行任务分配。", "ReduceInsightList_1", "scm-mcm"));
                    args.setCancel(true);
                    return;
                }
                Map<String, String> variables = option.getVariables();
                String joballocate = variables.get("joballocate");
                // A missing joballocate variable means the user started the operation; the re-run
                // from closedCallBack sets it to true and passes through here without cancelling.
                if (joballocate == null || joballocate.equals("")) {
                    List<Long> sourceOrgIds = new ArrayList<>(1);
                    // Collects each selected row's main org to scope the picker.
                    col.forEach(r -> sourceOrgIds.add(Long.valueOf(r.getMainOrgId())));
                    this.showBDOperatorF7(sourceOrgIds);
                    args.setCancel(true);
                }
                break;
            case "createjob":
                ListSelectedRowCollection listSelectedData = args.getListSelectedData();
                // 获取选中单据id
                Object[] selectedIds = listSelectedData.getPrimaryKeyValues();
                // Only two or more rows cancel; with no row selected the length is 0 and the
                // operation is let through here.
                if (selectedIds.length > 1) {
                    this.getView().showTipNotification(ResManager.loadKDString("只能选择一行进行操作。", "ReduceChanceJobListPlugin_1", "scm-mcm"));
                    args.setCancel(true);
                    return;
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void afterDoOperation(AfterDoOperationEventArgs args) {
        super.afterDoOperation(args);
    }

    @Override
    public void closedCallBack(ClosedCallBackEvent event) {
        super.closedCallBack(event);
        String actionId = event.getActionId();
        if (actionId.equals("joballocate")) {
            Object returnData = event.getReturnData();
            if (returnData instanceof ListSelectedRowCollection) {
                ListSelectedRowCollection lsr = (ListSelectedRowCollection) returnData;
                // An empty or non-list return, such as closing the picker without a choice, does
                // nothing, and no refresh happens.
                if (lsr.size() > 0) {
                    ListSelectedRow listSelectedRow = lsr.get(0);
                    OperateOption option = OperateOption.create();
                    // Sets the flag that makes beforeDoOperation skip the picker on the re-run,
                    // together with the chosen operator id and, when found, its operator group.
                    option.setVariableValue("isStrict", "false");
                    // 参数
                    option.setVariableValue("joballocate", "true");
                    option.setVariableValue("operator", String.valueOf(listSelectedRow.getPrimaryKeyValue()));
                    DynamicObject singleOne = QueryServiceHelper.queryOne("bd_operator", "operatorgrpid", new QFilter[]{new QFilter("id", "=", listSelectedRow.getPrimaryKeyValue())});
                    if (singleOne != null) {
                        option.setVariableValue("operatorgroup", String.valueOf(singleOne.get("operatorgrpid")));
                    }
                    this.getView().invokeOperation("joballocate", option);
                    // The refresh is issued right after invoking joballocate so the list shows the
                    // new state.
                    this.getView().invokeOperation("refresh");
                }
            }
        }
    }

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
        // The helper's org-based filter is added alongside the CGZ group-type and not-invalid
        // filters, so the picker shows only operators meeting all three, within the use orgs set
        // below.
        QFilter filter = OperatorServiceHelper.getOperatorFilterByOrgIds(orgIds);
        listShowParameter.getListFilterParameter().getQFilters().add(new QFilter("opergrptype", "=", "CGZ"));
        listShowParameter.getListFilterParameter().getQFilters().add(new QFilter("invalid", "=", Boolean.FALSE));
        listShowParameter.getListFilterParameter().getQFilters().add(filter);
        listShowParameter.setUseOrgIds(orgIds);
        listShowParameter.getOpenStyle().setShowType(ShowType.Modal);
        listShowParameter.setCloseCallBack(new CloseCallBack(this, "joballocate"));
        this.getView().showForm(listShowParameter);
    }
}
