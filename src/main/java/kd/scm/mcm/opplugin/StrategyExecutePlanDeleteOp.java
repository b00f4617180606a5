/*
 * Deletes execution plans and, after the transaction ends, resets the push status of the layout
 * rows they came from, so those rows count as not pushed again. The plans are grouped by source
 * layout, each layout is loaded once, and all are saved in one call.
 */
package kd.scm.mcm.opplugin;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.plugin.AbstractOperationServicePlugIn;
import kd.bos.entity.plugin.PreparePropertysEventArgs;
import kd.bos.entity.plugin.args.EndOperationTransactionArgs;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.scm.mcm.common.StrategyLayDownHelper;

/**
 * @Description 执行计划删除
 */
public final class StrategyExecutePlanDeleteOp extends AbstractOperationServicePlugIn {

	@Override
	public void onPreparePropertys(PreparePropertysEventArgs e) {
		e.getFieldKeys().add("sourceentryid");
		e.getFieldKeys().add("sourcebill");
	}

	/**
	 * Source entry ids are grouped by source layout id. For example, plans (layout 7, row 1) and
	 * (7, 3) give {7: {1, 3}}.
	 */
	public void endOperationTransaction(EndOperationTransactionArgs e) {
		DynamicObject[] dataEntities = e.getDataEntities();
		Map<Long, Set<Long>> groupSets = new HashMap<Long, Set<Long>>();
		// This keeps the last record's entity name, so one plan entity per batch is expected.
		String entity = "";
		for (DynamicObject dataEntity : dataEntities) {
			entity = dataEntity.getDynamicObjectType().getName();
			Set<Long> entryIds = groupSets.get(dataEntity.getLong("sourcebill"));
			if (entryIds == null) {
				entryIds = new HashSet<Long>();
				groupSets.put(dataEntity.getLong("sourcebill"), entryIds);
			}
			entryIds.add(dataEntity.getLong("sourceentryid"));
		}
		// An empty batch skips the load and save.
		if (groupSets.size() > 0) {
			Set<Long> billIds = groupSets.keySet();
			// The helper maps the plan entity name to the layout entity to load.
			MainEntityType dataEntityType = EntityMetadataCache.getDataEntityType(StrategyLayDownHelper.getLayoutByPlan(entity));
			DynamicObject[] layoutInfos = BusinessDataServiceHelper.load(billIds.toArray(), dataEntityType);
			for (DynamicObject layoutInfo : layoutInfos) {
				// The layouts are loaded by the map's keys, so each loaded id finds its set of row
				// ids.
				Set<Long> entryIds = groupSets.get(layoutInfo.getLong("id"));
				DynamicObjectCollection entryentityorg = layoutInfo.getDynamicObjectCollection("entryentityorg");
				for (DynamicObject row : entryentityorg) {
					long entryid = row.getLong("id");
					// Only rows a deleted plan came from are reset; with {7: {1, 3}}, rows 1 and 3
					// of layout 7 get "0" and row 2 keeps its value.
					if (entryIds.contains(entryid)) {
						row.set("pushstatus", "0");
					}
				}
			}
			// Every loaded layout is saved, even when none of its rows matched.
			SaveServiceHelper.save(layoutInfos);
		}

	}
}
