/*
 * Submit plugin for the differentiation layout: it loads the entry rows with their category level
 * and policy type, and registers one validator that checks the document before it is submitted.
 */
package kd.scm.mcm.opplugin;

import kd.bos.entity.plugin.AbstractOperationServicePlugIn;
import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.bos.entity.plugin.PreparePropertysEventArgs;
import kd.scm.mcm.opplugin.validate.DiffLayoutSubmitValidator;

/**
 * @Description  差异化战略提交校验
 */
public final class DiffLayDownSubmitOp extends AbstractOperationServicePlugIn {
	@Override
	public void onPreparePropertys(PreparePropertysEventArgs e) {
		// Only listed field keys are loaded for the operation, so these entries are what the
		// validator can read.
		e.getFieldKeys().add("entryentity");
		e.getFieldKeys().add("entryentity.categorylevel");
		e.getFieldKeys().add("entryentity.policytype");
	}
	@Override
	public void onAddValidators(final AddValidatorsEventArgs e) {
		e.addValidator(new DiffLayoutSubmitValidator());
	}
}
