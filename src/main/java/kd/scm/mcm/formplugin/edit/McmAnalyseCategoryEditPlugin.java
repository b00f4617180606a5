/*
 * Hooks the category lookup so that each F7 selection on the category field hands the list
 * parameters to GroupStandardUtil.getMaterialGroupStandard with the "mcm" app tag before the list
 * opens.
 */
package kd.scm.mcm.formplugin.edit;

import java.util.EventObject;

import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.form.field.BasedataEdit;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.form.field.events.BeforeF7SelectListener;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.list.ListShowParameter;
import kd.scm.common.sdk.sdkutil.GroupStandardUtil;

public class McmAnalyseCategoryEditPlugin  extends AbstractFormPlugin implements BeforeF7SelectListener {
	@Override
	public void registerListener(EventObject e) {
		super.registerListener(e);
		BasedataEdit category = this.getControl("category");
		if (category != null) {
			category.addBeforeF7SelectListener(this);
		}
	}
	@Override
	public void beforeF7Select(BeforeF7SelectEvent evt) {
		IDataEntityProperty property = evt.getProperty();
		String name = property.getName();
		if("category".equals(name)) {
			// The cast assumes the category F7 opens a list form.
			ListShowParameter showParameter = (ListShowParameter) evt.getFormShowParameter();
			GroupStandardUtil.getMaterialGroupStandard(showParameter, "mcm");
		}
	}
}
