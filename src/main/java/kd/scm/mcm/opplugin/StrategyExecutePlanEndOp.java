/*
 * Ends supply strategy execution plans. When the transaction begins, each entry row's progress is
 * set to "2". After the transaction ends, the plan ids and the related task entity are passed to
 * the helper with the value "2".
 */
package kd.scm.mcm.opplugin;

import java.util.HashSet;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.plugin.AbstractOperationServicePlugIn;
import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.bos.entity.plugin.PreparePropertysEventArgs;
import kd.bos.entity.plugin.args.BeginOperationTransactionArgs;
import kd.bos.entity.plugin.args.EndOperationTransactionArgs;
import kd.scm.mcm.common.StrategyLayDownHelper;

/**
 * 供应战略执行计划结束
 *
 */
public final class StrategyExecutePlanEndOp extends AbstractOperationServicePlugIn {

    @Override
    public void onPreparePropertys(PreparePropertysEventArgs e) {
        e.getFieldKeys().add("isuse");
        e.getFieldKeys().add("entryentity.progress");
    }

    /**
     * Nothing is added beyond the base validators.
     */
    @Override
    public void onAddValidators(AddValidatorsEventArgs e) {
        super.onAddValidators(e);
    }
    @Override
    public void beginOperationTransaction(BeginOperationTransactionArgs e) {
        DynamicObject[] dataEntities = e.getDataEntities();
        for (DynamicObject dataEntity : dataEntities) {
            DynamicObjectCollection entryentity = dataEntity.getDynamicObjectCollection("entryentity");
            for (DynamicObject row : entryentity) {
                // Every row of every plan gets "2", whatever its current progress.
                row.set("progress", "2");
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
        // The name stays null when there are no records, and then the helper is not called.
        if (StringUtils.isNotBlank(name)) {
            String targetJob =  StrategyLayDownHelper.getJobByPlan(name);
            // The helper gets the task entity derived from the last record's plan name, the plan
            // ids, the field "sourcebill" that links tasks to plans, and the value "2".
            StrategyLayDownHelper.saveBillInfo(targetJob, ids, "sourcebill", "2");
        }
    }
}
