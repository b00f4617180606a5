/*
 * Drives the list view's match and purchase-type buttons. Before the match operation runs, the
 * selection must be exactly one row; after it succeeds, that row is opened modally in the link
 * form, and closing the form fires the "match" callback, which refreshes the list. The
 * purchasetype operation only opens the purchase-type list as a modal page.
 */
package kd.scm.mcm.formplugin.list;

import kd.bos.base.BaseShowParameter;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.form.CloseCallBack;
import kd.bos.form.ShowType;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.operate.AbstractOperate;
import kd.bos.list.IListView;
import kd.bos.list.plugin.AbstractListPlugin;
import kd.scm.common.util.OpenFormUtil;

/**
 * @Description 采购和商机类型关联
 */
public class ChanceTypePurChaseLinkListPlugin extends AbstractListPlugin {

    @Override
    public void beforeDoOperation(BeforeDoOperationEventArgs args) {
        super.beforeDoOperation(args);
        // 获取到当前的操作
        AbstractOperate event = (AbstractOperate) args.getSource();
        // 获取操作标识
        String operateKey = event.getOperateKey();
        switch (operateKey) {
            case "match":
                ListSelectedRowCollection listSelectedData = args.getListSelectedData();
                Object[] entryPrimaryKeyValues = listSelectedData.getPrimaryKeyValues();
                // Zero rows and two or more rows both cancel here; for example, selecting 3 rows
                // gives length 3 and stops the operation.
                if (entryPrimaryKeyValues.length != 1) {
                    getView().showTipNotification(ResManager.loadKDString("每次只能选择一条数据操作。",
                            "PbdServiceProgrammeValidator_3", "scm-pbd-opplugin"));
                    args.setCancel(true);
                    return;
                }
                // 获取页面提示信息
                String cancelMessage = args.getCancelMessage();
                // Reached only with one row selected; if the operation is already marked cancelled
                // at this point, the cancel message stored on the event is shown as a tip.
                if (args.cancel) {
                    getView().showTipNotification(cancelMessage);
                }
                break;
            case "purchasetype":
                // 打开采购类型基础资料
                OpenFormUtil.openListPage(this.getView(), "mcm_purchase_type", ShowType.Modal, null, null, null);
                break;
            default:
                break;
        }
    }

    @Override
    public void afterDoOperation(AfterDoOperationEventArgs args) {
        super.afterDoOperation(args);
        String operateKey = args.getOperateKey();
        switch (operateKey) {
            case "match":
                // The selection is read from the list view rather than from the event, and the
                // length check below repeats the one-row rule from beforeDoOperation, so a pk is
                // only passed on when exactly one row is selected.
                IListView listview = (IListView) this.getView();
                ListSelectedRowCollection selectedRows = listview.getSelectedRows();
                Object[] selectCol = selectedRows.getPrimaryKeyValues();
                if (selectCol.length == 1) {
                    // 打开form表单
                    BaseShowParameter formShowParameter = new BaseShowParameter();
                    formShowParameter.setFormId("mcm_chancepurchase_link");
                    formShowParameter.getOpenStyle().setShowType(ShowType.Modal);
                    // The selected row's primary key becomes the pk of the link form, so the form
                    // opens on that record.
                    formShowParameter.setPkId(selectCol[0]);
                    // The action id "match" is what closedCallBack checks before refreshing the
                    // list.
                    formShowParameter.setCloseCallBack(new CloseCallBack(this, "match"));
                    this.getView().showForm(formShowParameter);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void closedCallBack(ClosedCallBackEvent evt) {
        super.closedCallBack(evt);
        String actionId = evt.getActionId();
        if ("match".equals(actionId)) {
            this.getView().invokeOperation("refresh");
        }
    }
}
