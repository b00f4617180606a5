/*
 * Limits the operator picker to operators of the bill's organization. The listener is attached
 * only when the form has an operator control. On each operator lookup, the bill's org_id is passed
 * to OperatorServiceHelper, and any filter it returns is added to the list's filters.
 */
package kd.scm.mcm.formplugin.edit;

import java.util.EventObject;

import kd.bos.bill.AbstractBillPlugIn;
import kd.bos.form.field.BasedataEdit;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.form.field.events.BeforeF7SelectListener;
import kd.bos.list.ListShowParameter;
import kd.bos.orm.query.QFilter;
import kd.scm.mcm.common.helper.OperatorServiceHelper;

/**
 * desc: 操作人查询时根据组织过滤
 */
public class ReducePersonFilterEditPlugin extends AbstractBillPlugIn implements BeforeF7SelectListener {

    @Override
    public void registerListener(EventObject e) {
        super.registerListener(e);
        BasedataEdit operator = this.getView().getControl("operator");
        if(operator != null){
            operator.addBeforeF7SelectListener(this);
        }
    }

    @Override
    public void beforeF7Select(BeforeF7SelectEvent beforeF7SelectEvent) {
        String name = beforeF7SelectEvent.getProperty().getName();
        // The cast is done for every F7 event this plugin receives, before the field name is
        // checked.
        ListShowParameter showParameter = (ListShowParameter) beforeF7SelectEvent.getFormShowParameter();
        if("operator".equals(name)){
            long org = this.getModel().getDataEntity(true).getLong("org_id");
            QFilter qFilter = OperatorServiceHelper.getOperatorFilterByOrgId(org);
            // A null filter leaves the operator list unfiltered.
            if (qFilter != null)
                showParameter.getListFilterParameter().getQFilters().add(qFilter);
        }
    }
}
