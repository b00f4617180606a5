/*
 * Records an execution progress reply on an optimize task. The form is opened with the custom
 * params billno, name and billid; billno and name are copied into the model when the form is
 * created. After a successful submit, it refuses to continue while attachments are still
 * uploading. It then loads the mcm_optimize_task bill by billid and appends a reply row with
 * progress, realview, the current user, the time and the attachments. Last, it runs the task's
 * reback operation with a finish flag and closes the form.
 */
package kd.scm.mcm.formplugin.edit;

import java.math.BigDecimal;
import java.util.EventObject;
import java.util.List;
import java.util.Map;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.exception.KDBizException;
import kd.bos.form.IPageCache;
import kd.bos.form.control.AttachmentPanel;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.operate.AbstractOperate;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.TimeServiceHelper;
import kd.bos.servicehelper.operation.OperationServiceHelper;
import kd.bos.util.StringUtils;
import kd.scm.mcm.common.StrategyLayDownHelper;

/**
 * 执行结果提交编辑插件
 *
 */
public class ReduceProgressRebackEdit extends AbstractFormPlugin {

    private static final Log logger = LogFactory.getLog(ReduceProgressRebackEdit.class);

    @Override
    public void afterCreateNewData(EventObject e) {
        super.afterCreateNewData(e);
        // Both params are cast to String, and a missing param puts null into the field.
        String billno = (String) getView().getFormShowParameter().getCustomParam("billno");
        String name = (String) getView().getFormShowParameter().getCustomParam("name");
        this.getModel().setValue("name", name);
        this.getModel().setValue("billno", billno);
    }

    @Override
    public void beforeDoOperation(BeforeDoOperationEventArgs args) {
        super.beforeDoOperation(args);
    }


    private boolean hasAttachmentUploading(){
        IPageCache cache =  (IPageCache) getView().getService(IPageCache.class);
        // The cache key joins the UploadingAtt prefix with this page's id, so only this page's
        // uploads count; any non-empty value means an upload is pending.
        String uploadingAttJson = cache.get("UploadingAtt" + getView().getPageId());
        return StringUtils.isNotEmpty(uploadingAttJson);
    }

    @Override
    public void afterDoOperation(AfterDoOperationEventArgs args) {
        super.afterDoOperation(args);
        String operateKey = ((AbstractOperate)args.getSource()).getOperateKey();
        // A failed operation leaves the form open and writes nothing to the task.
        if(!args.getOperationResult().isSuccess()){
            return;
        }
        if("submit".equals(operateKey)){
            if(hasAttachmentUploading()){
                // This throws after submit has already succeeded, so it only stops the reply from
                // being written to the task.
                throw new KDBizException(ResManager.loadKDString("附件上传中，请稍后再试。", "Save_8", "bos-entity-business"));
            }
            String billidStr = (String) getView().getFormShowParameter().getCustomParam("billid");
            if(StringUtils.isNotEmpty(billidStr)){
                // A non-numeric billid makes parseLong throw a NumberFormatException.
                Long billId = Long.parseLong(billidStr);
                DynamicObject jobInfo = BusinessDataServiceHelper.loadSingle(billId, "mcm_optimize_task");
                // A missing task shows a tip and keeps the form open.
                if (jobInfo == null) {
                    this.getView().showTipNotification(ResManager.loadKDString("任务不存在或已被删除。", "StrategyResultSubmitEdit_3", "scm-mcm"));
                    return;
                }
                AttachmentPanel attachmentPanel = this.getControl("attachmentpanelap");
                // The attachment list and the field values are read before the reply row is built,
                // so they reflect what the user entered.
                List<Map<String,Object>> attachmentData = attachmentPanel.getAttachmentData();
                Object exeresult = this.getModel().getValue("realview");
                BigDecimal progress = this.getModel().getDataEntity(true).getBigDecimal("progress");
                // Any exception while building the row, including the attachment conversion, shows
                // the expired-attachment tip and returns before reback runs.
                try {
                    DynamicObjectCollection entryentityinfo = jobInfo.getDynamicObjectCollection("entryentityinfo");
                    DynamicObject row = entryentityinfo.addNew();
                    row.set("progress", progress);
                    row.set("realview", exeresult);
                    // The reply is credited to the user of the current request, not to a form
                    // field.
                    row.set("replyperson_id", RequestContext.get().getCurrUserId());
                    row.set("replytime", TimeServiceHelper.now());
                    DynamicObjectCollection attachment = row.getDynamicObjectCollection("attachment");
                    StrategyLayDownHelper.attToAttachmentFile(attachmentData,attachment);
                } catch (Exception e) {
                    this.getView().showTipNotification(ResManager.loadKDString("附件已过期,请重新打开“执行结果提交”界面。", "StrategyResultSubmitEdit_1", "scm-mcm"));
                    return ;
                }
                // The finish variable is set on this option below, and reback receives it together
                // with the task.
                OperateOption option = StrategyLayDownHelper.createOpOption();
                String finish = "0";
                // finish is "1" only when progress compares equal to 100, so 100.0 and 100.00 both
                // count. Below 100 it stays "0". Above 100 a tip is shown and the task is left
                // unchanged.
                int i = progress.compareTo(new BigDecimal("100.00"));
                if (i == 0) {
                    finish = "1";
                } else if (i > 0) {
                    this.getView().showTipNotification(ResManager.loadKDString("任务进度不能大于100%。", "StrategyResultSubmitEdit_2", "scm-mcm"));
                    return;
                }
                option.setVariableValue("finish", finish);
                // reback runs on the in-memory task, which now carries the new reply row.
                OperationResult result = OperationServiceHelper.executeOperate("reback", "mcm_optimize_task",new DynamicObject[]{jobInfo}, option);
                // The result is handed to StrategyLayDownHelper for handling.
                StrategyLayDownHelper.dealOperationResult(result);
            }
            // Reached after a successful submit whether or not a billid was given, unless a tip
            // above returned first.
            this.getView().close();
        }

    }
}
