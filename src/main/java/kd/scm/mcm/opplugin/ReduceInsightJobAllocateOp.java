/*
 * Assigns insight tasks to an operator and an operator group taken from the operation's variables,
 * and marks each record as allocated. The fields are set before the transaction and saved when it
 * begins, so the assignment and the save belong to one operation.
 */
package kd.scm.mcm.opplugin;

import java.util.Map;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.plugin.AbstractOperationServicePlugIn;
import kd.bos.entity.plugin.PreparePropertysEventArgs;
import kd.bos.entity.plugin.args.BeforeOperationArgs;
import kd.bos.entity.plugin.args.BeginOperationTransactionArgs;
import kd.bos.servicehelper.operation.SaveServiceHelper;

/**
 * 洞察事项任务分配
 *
 */
public class ReduceInsightJobAllocateOp extends AbstractOperationServicePlugIn {


    @Override
    public void onPreparePropertys(PreparePropertysEventArgs e) {
        super.onPreparePropertys(e);
        e.getFieldKeys().add("operator");
        e.getFieldKeys().add("operatorgroup");
        e.getFieldKeys().add("bizstatus");
    }

    @Override
    public void beforeExecuteOperationTransaction(BeforeOperationArgs e) {
        super.beforeExecuteOperationTransaction(e);
        OperateOption option = this.getOption();
        Map<String, String> variables = option.getVariables();
        String operator = variables.get("operator");
        String operatorgroup = variables.get("operatorgroup");
        // Both variables must pass the numeric check before anything is set. If either fails, no
        // record changes, but beginOperationTransaction still saves them as loaded. A digit string
        // too long for a long passes the check but makes Long.parseLong throw.
        if(StringUtils.isNumeric(operator) && StringUtils.isNumeric(operatorgroup)){
            long operatorId = Long.parseLong(operator);
            long operatorGroupId = Long.parseLong(operatorgroup);
            DynamicObject[] dys = e.getDataEntities();
            for (DynamicObject dy : dys) {
                dy.set("operator", operatorId);
                dy.set( "operatorgroup", operatorGroupId);
                // Every record in the batch gets the same operator, group and status "C".
                dy.set( "bizstatus", "C");//任务分配
            }
        }
    }

    @Override
    public void beginOperationTransaction(BeginOperationTransactionArgs e) {
        super.beginOperationTransaction(e);
        // This persists the values set in beforeExecuteOperationTransaction inside the operation's
        // transaction.
        SaveServiceHelper.save(e.getDataEntities());
    }
}
