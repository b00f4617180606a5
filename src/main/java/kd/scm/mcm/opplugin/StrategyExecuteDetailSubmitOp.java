/*
 * Submit plugin shared by the supply layout and the differentiation plan. It chooses which extra
 * fields to load from the entity the operation runs on, then registers one validator that checks
 * the document before submission.
 */
package kd.scm.mcm.opplugin;

import kd.bos.entity.plugin.AbstractOperationServicePlugIn;
import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.bos.entity.plugin.PreparePropertysEventArgs;
import kd.scm.mcm.opplugin.validate.SupplyLayoutSubmitValidator;

/**
 * 供应战略执行明细提交
 *
 */
public final class StrategyExecuteDetailSubmitOp extends AbstractOperationServicePlugIn {

    @Override
    public void onPreparePropertys(PreparePropertysEventArgs e) {
        // billEntityType is the inherited metadata of the entity this operation runs on.
        String name = billEntityType.getName();
        // The supply layout also needs the strategy type, which tells its rows apart from
        // differentiation rows.
        if("mcm_supplylayout".equals(name)){
            e.getFieldKeys().add("entryentity.strategytype"); //差异化与供应战略区分
        }
        // The differentiation plan also needs its strategy rows and the category level and policy
        // type of its entries.
        if("mcm_differentiation_plan".equals(name)){
            e.getFieldKeys().add("strategyinfo.categorylevel_stgy");
            e.getFieldKeys().add("strategyinfo.policytype_stgy");
            e.getFieldKeys().add("strategyinfo.seq");
            e.getFieldKeys().add("entryentity.categorylevel");
            e.getFieldKeys().add("entryentity.policytype");
        }

        // These entry fields are loaded for every entity, including ones matching neither name
        // above.
        e.getFieldKeys().add("entryentity.type");
        e.getFieldKeys().add("entryentity.category");
        e.getFieldKeys().add("entryentity.material");
        e.getFieldKeys().add("entryentity.supplier");
        e.getFieldKeys().add("entryentity.seq");
    }
    @Override
    public void onAddValidators(final AddValidatorsEventArgs e) {
        e.addValidator(new SupplyLayoutSubmitValidator());
    }
}
