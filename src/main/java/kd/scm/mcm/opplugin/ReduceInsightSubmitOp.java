/*
 * Submit plugin for insight tasks: it sets the task and bill statuses according to whether an
 * operator is already assigned.
 */
package kd.scm.mcm.opplugin;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.plugin.AbstractOperationServicePlugIn;
import kd.bos.entity.plugin.PreparePropertysEventArgs;
import kd.bos.entity.plugin.args.BeforeOperationArgs;

/**
 * 洞察事项任务提交
 *
 */
public class ReduceInsightSubmitOp extends AbstractOperationServicePlugIn {

    @Override
    public void onPreparePropertys(PreparePropertysEventArgs e) {
        super.onPreparePropertys(e);
        e.getFieldKeys().add("bizstatus");
        e.getFieldKeys().add("person");
        e.getFieldKeys().add("type");
        e.getFieldKeys().add("operator");
        e.getFieldKeys().add("entryentity.material");
        e.getFieldKeys().add("categoryentry.category");
    }

    @Override
    public void beforeExecuteOperationTransaction(BeforeOperationArgs e) {
        super.beforeExecuteOperationTransaction(e);
        // Only the "submit" key changes statuses. Other keys leave the records as they are.
        if(e.getOperationKey().equals("submit")){
            DynamicObject[] dys = e.getDataEntities();
            for (DynamicObject dy : dys) {
                // With no operator, the task waits for allocation ("B"). With one, it is marked
                // allocated ("C"). The bill status is "B" either way.
                if(dy.get("operator") == null){
                    dy.set("bizstatus", "B");//任务待分配  提交就改为任务待分配
                    dy.set("billstatus", "B");//提交
                }else{
                    dy.set("bizstatus", "C");
                    dy.set("billstatus", "B");//提交
                }
            }
        }
    }
}
