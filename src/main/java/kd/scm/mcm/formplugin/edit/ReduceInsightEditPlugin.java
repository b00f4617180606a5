/*
 * Sets and restricts the strategy type from the chosen chance type. When chancetype changes, the
 * chance type's entry rows are read sorted by match ascending, and the purchase type of the first
 * row becomes strategytype; with no value or no entries, strategytype is cleared. registerListener
 * hooks the strategytype picker into beforeF7Select. That callback limits the picker to purchase
 * types linked to the selected chance type, and cancels it with a tip when no chance type is
 * chosen yet. So chancetype must be filled before strategytype can be picked.
 */
package kd.scm.mcm.formplugin.edit;

import java.util.EventObject;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.datamodel.events.ChangeData;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.form.field.BasedataEdit;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.form.field.events.BeforeF7SelectListener;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;

/**
 * desc: 缩减洞察编辑插件
 **/
public class ReduceInsightEditPlugin extends AbstractFormPlugin implements BeforeF7SelectListener {
    @Override
    public void propertyChanged(PropertyChangedArgs e) {
        super.propertyChanged(e);
        String name = e.getProperty().getName();
        if ("chancetype".equals(name)) {
            // Only the first change row is read, so chancetype is handled as a single header
            // value.
            ChangeData changeData = e.getChangeSet()[0];
            DynamicObject purchaseType = null;
            Object newValue = changeData.getNewValue();
            if (newValue instanceof DynamicObject) {
                Object pkValue = ((DynamicObject) newValue).getPkValue();
                QFilter qFilter = new QFilter("id", "=", pkValue);

                // Sorting by entryentity.match ascending makes top(1) return the entry with the
                // lowest match value, which decides the strategy type.
                DataSet mcmChanceType = QueryServiceHelper.queryDataSet(this.getClass().getName(), "mcm_chance_type", "entryentity.purchasetype.id", new QFilter[]{qFilter}, "entryentity.match asc");
                try {
                    Long typeId = null;
                    // 取出第一条数据
                    try (DataSet top = mcmChanceType.top(1)) {
                        for (Row row : top) {
                            typeId = row.getLong("entryentity.purchasetype.id");
                        }
                    }
                    // typeId is still null when the chance type has no entry rows, and
                    // strategytype is then cleared.
                    if (typeId != null) {
                        purchaseType = BusinessDataServiceHelper.loadSingleFromCache(typeId, "mcm_purchase_type");
                    }
                } finally {
                    // The full result set is closed here; the one-row view from top(1) is closed
                    // by its own try-with-resources.
                    if (mcmChanceType != null) {
                        mcmChanceType.close();
                    }
                }
            }
            this.getModel().setValue("strategytype", purchaseType);
        }

    }

    @Override
    public void registerListener(EventObject e) {
        super.registerListener(e);
        BasedataEdit strategytype = this.getView().getControl("strategytype");
        strategytype.addBeforeF7SelectListener(this);
    }


    @Override
    public void beforeF7Select(BeforeF7SelectEvent evt) {
        IDataEntityProperty property = evt.getProperty();
        if ("strategytype".equals(property.getName())) {
            Object value = this.getModel().getValue("chancetype");
            if (value instanceof DynamicObject) {
                DynamicObject chancetype = (DynamicObject) value;
                Object pkValue = chancetype.getPkValue();
                // The join keeps only purchase types that have a t_mcm_purchase_entry row whose
                // fid equals the chance type's primary key, which is bound as the query parameter.
                QFilter qFilter = QFilter.joinSQL("mcm_purchase_type",
                        "inner join t_mcm_purchase_entry  m1 on  m1.fpurchasetypeid = " +
                                "mcm_purchase_type.fid and m1.fid = ?",
                         new Object[]{pkValue});

                evt.getCustomQFilters().add(qFilter);
            } else {
                this.getView().showTipNotification(ResManager.loadKDString("请先选择机会类型。",
                        "ReduceInsightEditPlugin_0", "scm-mcm"));
                // Cancelling keeps the picker closed until a chance type is set.
                evt.setCancel(true);
            }
        }
    }
}
