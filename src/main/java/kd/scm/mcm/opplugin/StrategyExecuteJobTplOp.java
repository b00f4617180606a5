/*
 * Base class for task operations that write back to the plans the tasks came from. When the
 * transaction begins, each task goes through the dealJobStatus hook. After the transaction ends,
 * the tasks' source entry ids are grouped by source plan, those plans are loaded once, each is
 * passed to dealInfo, and all are saved together.
 */
package kd.scm.mcm.opplugin;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.plugin.AbstractOperationServicePlugIn;
import kd.bos.entity.plugin.PreparePropertysEventArgs;
import kd.bos.entity.plugin.args.BeginOperationTransactionArgs;
import kd.bos.entity.plugin.args.EndOperationTransactionArgs;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.scm.mcm.common.StrategyLayDownHelper;

public abstract class StrategyExecuteJobTplOp extends AbstractOperationServicePlugIn {

    @Override
    public void onPreparePropertys(PreparePropertysEventArgs e) {
        e.getFieldKeys().add("sourceentryid");
        e.getFieldKeys().add("sourcebill");
        e.getFieldKeys().add("billstatus");
        e.getFieldKeys().add("resultstatus");
        e.getFieldKeys().add("jobstatus");
    }

    @Override
    public void beginOperationTransaction(BeginOperationTransactionArgs e) {
        DynamicObject[] dataEntities = e.getDataEntities();
        for (DynamicObject dataEntity : dataEntities) {
            dealJobStatus(dataEntity);
        }
    }

    /**
     * This hook runs once per record when the transaction begins, and by default it does nothing.
     */
    protected void dealJobStatus(DynamicObject dataEntity) {
    }

    /**
     * Tasks (plan 10, entry 1), (10, 2) and (11, 5) become {10: {1, 2}, 11: {5}}, so each plan is
     * loaded only once.
     */
    public void endOperationTransaction(EndOperationTransactionArgs e) {
        String entity = "";
        Map<Long, Set<Long>> planSets = new HashMap<Long, Set<Long>>();
        DynamicObject[] dataEntities = e.getDataEntities();
        for (DynamicObject dataEntity : dataEntities) {
            // The name is overwritten on each pass, so the last record decides the plan entity,
            // and a batch is expected to hold one task entity.
            entity = dataEntity.getDynamicObjectType().getName();
            long sourcebill = dataEntity.getLong("sourcebill");
            long sourceentryid = dataEntity.getLong("sourceentryid");
            Set<Long> entryIds = planSets.get(sourcebill);
            if (entryIds == null) {
                entryIds = new HashSet<Long>();
                planSets.put(sourcebill, entryIds);
            }
            entryIds.add(sourceentryid);
        }
        // An empty batch leaves the map empty, and nothing is loaded or saved.
        if (planSets.size() > 0) {
            Set<Long> billIds = planSets.keySet();
            // The helper maps the task entity name to the plan entity whose records are loaded.
            MainEntityType dataEntityType = EntityMetadataCache.getDataEntityType(StrategyLayDownHelper.getPlanByJob(entity));
            DynamicObject[] planInfos = BusinessDataServiceHelper.load(billIds.toArray(), dataEntityType);
            for (DynamicObject planInfo : planInfos) {
                dealInfo(planInfo, planSets);
            }
            SaveServiceHelper.save(planInfos);
        }
    }

    /**
     * dealInfo is called once for each loaded plan, with the whole grouping map, before the single
     * batch save.
     */
    protected abstract void dealInfo(DynamicObject planInfo, Map<Long, Set<Long>> planSets);
}
