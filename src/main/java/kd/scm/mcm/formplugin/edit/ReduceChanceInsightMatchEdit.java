/*
 * When the purchasetype lookup opens, the purchase type ids already set on the entry rows are
 * excluded from the selectable list, so each type can be picked once per entry.
 */
package kd.scm.mcm.formplugin.edit;

import java.util.EventObject;
import java.util.List;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.form.field.BasedataEdit;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.form.field.events.BeforeF7SelectListener;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.orm.query.QFilter;

/**
 * 降本机会洞察单匹配明细分录，采购类型选择时过滤已选的采购类型
 */
public class ReduceChanceInsightMatchEdit extends AbstractFormPlugin implements BeforeF7SelectListener {
	@Override
	public void registerListener(EventObject e) {
		super.registerListener(e);
		BasedataEdit purchasetype = this.getControl("purchasetype");
		if (purchasetype != null) {
			purchasetype.addBeforeF7SelectListener(this);
		}
	}
	@Override
	public void beforeF7Select(BeforeF7SelectEvent evt) {
		IDataEntityProperty property = evt.getProperty();
		String name = property.getName();
		if("purchasetype".equals(name)) {
			DynamicObjectCollection entryentity = this.getModel().getDataEntity(true).getDynamicObjectCollection("entryentity");
			// Every row contributes a value, with empty rows as 0L, so the edited row also
			// excludes its own current type; any non-empty entry yields a filter, and only an
			// empty entry leaves the list unfiltered.
			List<Object> selectedList = entryentity.stream().map(v-> {
				Object purchasetype = v.get("purchasetype");
				return purchasetype == null ? 0L : ((DynamicObject)purchasetype).getPkValue();
			}).collect(Collectors.toList());
			if(selectedList.size() > 0) {
				evt.addCustomQFilter(new QFilter("id", "not in", selectedList));
			}
		}
	}
}
