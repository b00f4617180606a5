/*
 * Tests edit plug-ins that each open a FormView on one basedata field; the tests open its picker
 * through openPicker and check the event's cancel flag, its tips or its list filters.
 */
package kd.scm.mcm.formplugin.edit;

import static org.junit.Assert.*;

import java.util.EventObject;
import java.util.List;

import org.junit.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.field.BasedataEdit;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.list.ListShowParameter;
import kd.bos.mvc.form.FormView;
import kd.bos.orm.query.QFilter;
import kd.scm.mcm.McmTestCase;

public class EditPluginTest extends McmTestCase {
    private static FormView open(DynamicObject bill, AbstractFormPlugin plugin, String key) {
        FormView view = form("mcm_bill", bill, plugin, null);
        view.addControl(new BasedataEdit(key));
        return view.open();
    }

    /**
     * Opening the picker returns the before-select event the plug-ins handled.
     */
    private static BeforeF7SelectEvent pick(FormView view, String key) {
        return view.<BasedataEdit>getControl(key).openPicker();
    }

    /**
     * The picker's show parameter is a list parameter whose QFilters are the list filters the
     * plug-in set.
     */
    private static List<QFilter> listFilters(DynamicObject bill, AbstractFormPlugin plugin, String key) {
        return ((ListShowParameter) pick(open(bill, plugin, key), key).getFormShowParameter()).getListFilterParameter().getQFilters();
    }

    @Test
    public void ignoreFirstLoadFlagIsSetOnlyWhileBinding() {
        String[] seen = new String[1];
        FormView view = new FormView("mcm_analyse", null, null).addPlugin(new AbstractFormPlugin() {
            public void afterBindData(EventObject e) {
                seen[0] = getPageCache().get("ignoreFirstLoad");
            }
        }).addPlugin(new McmAnalyseIgnoreFirstLoadEdit()).open();
        assertEquals("true", seen[0]);
        assertNull(view.getPageCache().get("ignoreFirstLoad"));
    }

    @Test
    public void purchaseTypePickerHidesTypesAlreadyOnRows() {
        DynamicObject a = store(bill("mcm_purchase_type")), b = store(bill("mcm_purchase_type"));
        DynamicObject c = store(bill("mcm_purchase_type")), insight = bill("mcm_reduce_insight");
        row(insight, "entryentity", "purchasetype", a);
        row(insight, "entryentity");
        row(insight, "entryentity", "purchasetype", b);
        QFilter filter = pick(open(insight, new ReduceChanceInsightMatchEdit(), "purchasetype"), "purchasetype").getCustomQFilters().get(0);
        assertFalse(filter.test(a));
        assertFalse(filter.test(b));
        assertTrue(filter.test(c));
    }

    @Test
    public void chanceTypeFillsLowestMatchStrategyTypeAndFiltersItsPicker() {
        DynamicObject chance = bill("mcm_chance_type");
        row(chance, "entryentity", "purchasetype", store(bill("mcm_purchase_type", "name", "high")), "match", 5);
        row(chance, "entryentity", "purchasetype", store(bill("mcm_purchase_type", "name", "low")), "match", 2);
        store(chance);
        FormView view = open(bill("mcm_reduce_insight"), new ReduceInsightEditPlugin(), "strategytype");
        assertTrue(pick(view, "strategytype").isCancel());
        assertEquals("[请先选择机会类型。]", view.getTips().toString());
        view.changeValue("chancetype", chance, -1);
        assertEquals("low", ((DynamicObject) view.getModel().getValue("strategytype")).getString("name"));
        BeforeF7SelectEvent evt = pick(view, "strategytype");
        assertFalse(evt.isCancel());
        assertTrue(evt.getCustomQFilters().get(0).toString().endsWith("[" + chance.getPkValue() + "]"));
    }

    @Test
    public void categoryPickerListsTheMcmGroupStandard() {
        store(bill("bd_materialgroupstandard", "app", "pm"));
        Object id = store(bill("bd_materialgroupstandard", "app", "mcm")).getPkValue();
        assertEquals("[standard = " + id + "]", listFilters(bill("mcm_analyse"), new McmAnalyseCategoryEditPlugin(), "category").toString());
    }

    @Test
    public void operatorPickerListsOnlyOperatorsOfTheBillsOrg() {
        Object mine = store(bill("bd_operatorgroup", "org", 1L)).getPkValue(), other = store(bill("bd_operatorgroup", "org", 2L)).getPkValue();
        QFilter filter = listFilters(bill("mcm_task", "org", 1L), new ReducePersonFilterEditPlugin(), "operator").get(0);
        assertTrue(filter.test(store(bill("bd_operator", "operatorgrpid", mine))));
        assertFalse(filter.test(store(bill("bd_operator", "operatorgrpid", other))));
        assertTrue(listFilters(bill("mcm_task"), new ReducePersonFilterEditPlugin(), "operator").isEmpty());
    }
}
