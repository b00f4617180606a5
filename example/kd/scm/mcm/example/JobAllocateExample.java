package kd.scm.mcm.example;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.OperationServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;

/**
 * Does the host's part for one operation on the stand-in: stores two tasks waiting for allocation,
 * runs "joballocate" on them with an operator and an operator group, and prints them as stored.
 */
public class JobAllocateExample {
    public static void main(String[] args) {
        DynamicObject[] tasks = new DynamicObject[2];
        for (int i = 0; i < tasks.length; i++) {
            tasks[i] = BusinessDataServiceHelper.newDynamicObject("mcm_optimize_task");
            tasks[i].set("billno", "TASK-00" + (i + 1));
            tasks[i].set("bizstatus", "B");
        }
        SaveServiceHelper.save(tasks);

        OperateOption option = OperateOption.create();
        option.setVariableValue("operator", "501");
        option.setVariableValue("operatorgroup", "601");
        OperationResult result = OperationServiceHelper.executeOperate("joballocate", "mcm_optimize_task", tasks, option);
        System.out.println("joballocate succeeded: " + result.isSuccess());

        for (DynamicObject task : tasks) {
            DynamicObject stored = BusinessDataServiceHelper.loadSingle(task.getPkValue(), "mcm_optimize_task");
            System.out.println(stored.getString("billno") + ": operator " + stored.get("operator")
                    + ", operator group " + stored.get("operatorgroup") + ", bizstatus " + stored.get("bizstatus"));
        }
    }
}
