/*
 * Cancels a closed deal by emptying whichever entry grid the document's type does not use, before
 * the operation's transaction runs.
 */
package kd.scm.mcm.opplugin;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.plugin.AbstractOperationServicePlugIn;
import kd.bos.entity.plugin.PreparePropertysEventArgs;
import kd.bos.entity.plugin.args.BeforeOperationArgs;

/**
 * @Descreption 成交落单取消，删除单据中执行类型中没有选取的分录
 */

public final class ReduceDealMaterialEntryOp extends AbstractOperationServicePlugIn {
    @Override
    public void onPreparePropertys(final PreparePropertysEventArgs e) {
        e.getFieldKeys().add("entryentity");
        e.getFieldKeys().add("categoryentry");
        e.getFieldKeys().add("type");
    }
    @Override
    public void beforeExecuteOperationTransaction(final BeforeOperationArgs e) {
        super.beforeExecuteOperationTransaction(e);
        DynamicObject[] bills = e.getDataEntities();
        for(DynamicObject dataEntity : bills){
            // A type of "1" keeps the category grid and clears the material grid. Any other value,
            // null included, clears the category grid.
            if("1".equals(dataEntity.get("type"))){
                DynamicObjectCollection entryentity = dataEntity.getDynamicObjectCollection("entryentity");
                entryentity.clear();
            }else{
                DynamicObjectCollection categoryentry = dataEntity.getDynamicObjectCollection("categoryentry");
                categoryentry.clear();
            }
        }
    }
}
