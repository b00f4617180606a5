/*
 * Change plugin for plan documents: it loads the entry rows and registers two validators that run
 * before the change is carried out.
 */
package kd.scm.mcm.opplugin;

import kd.bos.entity.plugin.AbstractOperationServicePlugIn;
import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.bos.entity.plugin.PreparePropertysEventArgs;
import kd.scm.mcm.opplugin.validate.PlanChange4JobStatusValidator;
import kd.scm.mcm.opplugin.validate.PlanChangeValidator;

/**
 * @Description 更改计划单
 */
public final class PlanChangeOp extends AbstractOperationServicePlugIn {
    @Override
    public void onPreparePropertys(PreparePropertysEventArgs e) {
        e.getFieldKeys().add("entryentity");
    }
    @Override
    public void onAddValidators(AddValidatorsEventArgs e) {
        // Both validators see the same loaded records, and the job-status check is registered
        // before the general change check.
        e.addValidator(new PlanChange4JobStatusValidator());
        e.addValidator(new PlanChangeValidator());
    }
}
