/*
 * Submit plugin for opportunity tasks: before the transaction it keeps only the entry grid that
 * matches the task type. It then sets the task and bill statuses according to whether an operator
 * is already assigned.
 */
package kd.scm.mcm.opplugin;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.plugin.AbstractOperationServicePlugIn;
import kd.bos.entity.plugin.PreparePropertysEventArgs;
import kd.bos.entity.plugin.args.BeforeOperationArgs;

/**
 * 机会点任务提交
 *
 */
public class ReduceChangeJobSubmitOp extends AbstractOperationServicePlugIn {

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
        // Only the "submit" key changes anything. Any other operation using this plugin leaves the
        // records untouched.
        if(e.getOperationKey().equals("submit")){
            DynamicObject[] dys = e.getDataEntities();
            for (DynamicObject dy : dys) {
                String type = dy.getString("type");
                // A type of "1" keeps the category rows and empties the material rows. Any other
                // type, null included, empties the category rows instead.
                if("1".equals(type)){
                    //删除物料分录的数据
                    DynamicObjectCollection entryentity = dy.getDynamicObjectCollection("entryentity");
                    entryentity.clear();
                }else{
                    //删除物料品类分录的数据
                    DynamicObjectCollection categoryentry = dy.getDynamicObjectCollection("categoryentry");
                    categoryentry.clear();
                }
                // With no operator, the task waits for allocation ("B"). With one, it goes
                // straight to allocated ("C"). The bill status is "B" in both cases.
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
