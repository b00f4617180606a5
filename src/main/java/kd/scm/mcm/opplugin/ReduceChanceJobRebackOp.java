/*
 * Sends opportunity tasks back, or finishes them, depending on the "finish" operation variable,
 * then saves the records when the transaction begins.
 */
package kd.scm.mcm.opplugin;

import java.util.Map;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.plugin.AbstractOperationServicePlugIn;
import kd.bos.entity.plugin.PreparePropertysEventArgs;
import kd.bos.entity.plugin.args.BeforeOperationArgs;
import kd.bos.entity.plugin.args.BeginOperationTransactionArgs;
import kd.bos.servicehelper.operation.SaveServiceHelper;

/**
 * 机会点退回，任务取消
 *
 */
public class ReduceChanceJobRebackOp extends AbstractOperationServicePlugIn {


    @Override
    public void onPreparePropertys(PreparePropertysEventArgs e) {
        super.onPreparePropertys(e);
        e.getFieldKeys().add("bizstatus");
    }


    @Override
    public void beforeExecuteOperationTransaction(BeforeOperationArgs e) {
        super.beforeExecuteOperationTransaction(e);
        OperateOption option = this.getOption();
        Map<String, String> variables = option.getVariables();
        String finish = variables.get("finish");
        DynamicObject[] dataEntities = e.getDataEntities();
        for (DynamicObject dataEntity : dataEntities) {
            // The value "1" gives status "E", which closes the task. A missing variable or any
            // other value, such as "0", gives "D", which returns it.
            dataEntity.set("bizstatus", finish != null && finish.equals("1") ? "E" : "D");//任务完结:任务退回
        }
    }

    @Override
    public void beginOperationTransaction(BeginOperationTransactionArgs e) {
        super.beginOperationTransaction(e);
        // This saves the status set above within the same operation.
        SaveServiceHelper.save(e.getDataEntities());
    }

}
