/*
 * Cancels a matter task by putting each record back to a new task in a returned bill state.
 */
package kd.scm.mcm.opplugin;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.plugin.AbstractOperationServicePlugIn;
import kd.bos.entity.plugin.PreparePropertysEventArgs;
import kd.bos.entity.plugin.args.BeforeOperationArgs;

/**
 *  事项单任务取消
 *
 */
public class ReduceChangeJobCancelOp extends AbstractOperationServicePlugIn {
    @Override
    public void onPreparePropertys(PreparePropertysEventArgs e) {
        super.onPreparePropertys(e);
        e.getFieldKeys().add("bizstatus");//业务状态
        e.getFieldKeys().add("billstatus");//销售支出事项单的数据状态
    }

    @Override
    public void beforeExecuteOperationTransaction(BeforeOperationArgs e) {
        super.beforeExecuteOperationTransaction(e);
        DynamicObject[] dys = e.getDataEntities();
        for (DynamicObject dy : dys) {
            // Both statuses are reset to "A" for every record, whatever their current values. The
            // plugin itself makes no explicit save.
            dy.set("bizstatus", "A");//新建任务
            dy.set("billstatus", "A");//退回修改
        }
    }
}
