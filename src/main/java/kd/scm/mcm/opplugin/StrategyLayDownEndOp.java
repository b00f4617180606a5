/*
 * Ends supply strategy lay-downs. When the transaction begins, "isuse" is cleared if the operation
 * carries a "change" variable. After the transaction ends, the lay-down ids go to the helper
 * twice: once for the plan entity and once for that plan's task entity.
 */
package kd.scm.mcm.opplugin;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.plugin.AbstractOperationServicePlugIn;
import kd.bos.entity.plugin.PreparePropertysEventArgs;
import kd.bos.entity.plugin.args.BeginOperationTransactionArgs;
import kd.bos.entity.plugin.args.EndOperationTransactionArgs;
import kd.scm.mcm.common.StrategyLayDownHelper;

/**
 * 供应战略落单结束
 *
 */
public final class StrategyLayDownEndOp  extends AbstractOperationServicePlugIn {

    @Override
    public void onPreparePropertys(PreparePropertysEventArgs e) {
        e.getFieldKeys().add("isuse");
    }

    @Override
    public void beginOperationTransaction(BeginOperationTransactionArgs e) {
        DynamicObject[] dataEntities = e.getDataEntities();

        OperateOption option = this.getOption();
        // 获取操作参数
        Map<String, String> variables = option.getVariables();
        // Only the presence of the "change" key counts; its value is never read.
        if (variables.containsKey("change")) {
            for (DynamicObject dataEntity : dataEntities) {
                // Without "change", "isuse" keeps its loaded value.
                dataEntity.set("isuse", Boolean.FALSE);
            }
        }
    }

    public void endOperationTransaction(EndOperationTransactionArgs e) {
        DynamicObject[] dataEntities = e.getDataEntities();
        // Primary keys are gathered in a set, so a repeated record is passed only once.
        Set<Object> ids = new HashSet<Object>(dataEntities.length);
        String name = null;
        for (DynamicObject dataEntity : dataEntities) {
            name = dataEntity.getDynamicObjectType().getName();
            ids.add(dataEntity.getPkValue());
        }
        // With no records the name stays null, and both helper calls are skipped.
        if (StringUtils.isNotBlank(name)) {
            // The plan entity comes from the last record's entity name, and it also decides the
            // task entity used below.
            String targetPlan = StrategyLayDownHelper.getTargetPlan(name);
            // Plans are matched to the lay-downs through "sourcebill" and given the value "1".
            // Tasks are matched through "strategyid" and given "2".
            StrategyLayDownHelper.saveBillInfo(targetPlan, ids, "sourcebill", "1");
            //同时更新战略任务的对应字段
            StrategyLayDownHelper.saveBillInfo(StrategyLayDownHelper.getJobByPlan(targetPlan), ids, "strategyid", "2");
        }
    }

}
