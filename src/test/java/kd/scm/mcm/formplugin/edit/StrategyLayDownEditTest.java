/*
 * Tests the supply layout bill form plug-in by storing a bill, reading it back and opening it with
 * custom parameters, then changing fields and invoking toolbar operations. The cases cover
 * read-only display of finished or historical bills, field cascades on entry rows, saving and
 * submitting change versions, pushing plans from organisation rows, creating change versions and
 * browsing other versions. Results are checked on the model, on stored bills and on the forms the
 * view records as shown. Where one target results, it opens as a form; where several do, a list
 * opens instead.
 */
package kd.scm.mcm.formplugin.edit;

import static java.util.Arrays.asList;
import static org.junit.Assert.*;

import org.junit.Test;

import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.datamodel.BillModel;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.form.FormShowParameter;
import kd.bos.list.ListShowParameter;
import kd.bos.mvc.form.FormView;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.scm.mcm.McmTestCase;

public class StrategyLayDownEditTest extends McmTestCase {
    private static final String E = "mcm_supplylayout";

    /**
     * Custom parameters come as key, value pairs; an odd count makes params[i + 1] throw
     * ArrayIndexOutOfBoundsException. The bill is stored and loaded back, so the form works on it
     * under its new primary key.
     */
    private static FormView view(DynamicObject bill, String... params) {
        FormShowParameter p = new FormShowParameter();
        for (int i = 0; i < params.length; i += 2) {
            p.setCustomParam(params[i], params[i + 1]);
        }
        return form(E, load(E, store(bill).getPkValue()), new StrategyLayDownEdit(), p);
    }

    @Test
    public void doneBillOpensReadOnlyAndHistoryHidesHistoryButton() {
        FormView v = view(bill(E, "billstatus", "D"), "history", "true");
        BillModel m = (BillModel) v.getModel();
        // Marked dirty before opening, so the assertion below shows that opening a finished bill
        // clears the flag.
        m.setDataChanged(true);
        v.open();
        assertEquals(OperationStatus.VIEW, v.getStatus());
        assertFalse(m.isDataChanged());
        assertFalse(v.isVisible("bar_history"));
    }

    @Test
    public void materialSetsTypeOrClearsCategoryAndTagFillsPolicy() {
        DynamicObject b = bill(E);
        row(b, "entryentity", "type", "1", "category", 5L);
        row(b, "entryentity", "type", "2", "category", 5L, "material", 6L, "policy_tag", "p2", "policy", "p2");
        FormView v = view(b).open();
        // A string of 300 x characters: each NUL in the fresh char array is replaced.
        String tag = new String(new char[300]).replace('\0', 'x');
        // Row 0 is a category row (type 1), and picking a material turns it into a material row
        // (type 2). Clearing row 1's material also clears its category.
        v.changeValue("material", 6L, 0);
        v.changeValue("material", null, 1);
        v.changeValue("policy_tag", tag, 0);
        v.changeValue("policy_tag", null, 1);
        IDataModel m = v.getModel();
        assertEquals("2", m.getValue("type", 0));
        assertNull(m.getValue("category", 1));
        // The policy takes the tag cut to its first 255 characters, and a cleared tag clears the
        // policy.
        assertEquals(tag.substring(0, 255), m.getValue("policy", 0));
        assertNull(m.getValue("policy", 1));
    }

    @Test
    public void saveDropsBlankRowsAndSubmitOfChangeVersionPassesChange() {
        DynamicObject b = bill(E);
        row(b, "entryentity", "type", "1", "category", 5L);
        row(b, "entryentity");
        FormView v = view(b, "change", "7").open();
        v.changeValue("category", 13L, 0);
        v.invokeOperation("save");
        DynamicObjectCollection rows = load(E, b.getPkValue()).getDynamicObjectCollection("entryentity");
        // Row 1 had no values and is dropped on save, leaving one row that carries the category
        // edited to 13.
        assertEquals(asList(1, 13L), asList(rows.size(), rows.get(0).get("category")));
        assertFalse(v.isVisible("bar_audit"));
        OperateOption o = option();
        // The change parameter given on opening (7) reaches submit as an operation variable. The
        // audit button, hidden after save, shows after submit.
        v.invokeOperation("submit", o);
        assertEquals("7", o.getVariables().get("change"));
        assertTrue(v.isVisible("bar_audit"));
    }

    @Test
    public void pushPlanMakesAPlanPerUnpushedOrgRowAndShowsIt() {
        DynamicObject b = bill(E);
        // Only row 0 is unpushed (pushstatus 0), so one push makes exactly one plan. The plan is
        // tied to this bill, this row and org 11; it opens as a form, and the row is marked
        // pushed.
        DynamicObject r = row(b, "entryentityorg", "org", 11L, "pushstatus", "0");
        row(b, "entryentityorg", "org", 12L, "pushstatus", "1");
        FormView v = view(b).open();
        v.invokeOperation("pushplan");
        DynamicObjectCollection plans = QueryServiceHelper.query("mcm_supplyplan", "id,sourcebill,sourceentryid,org", null);
        assertEquals(1, plans.size());
        DynamicObject plan = plans.get(0);
        assertEquals(asList(b.getPkValue(), r.getPkValue(), 11L),
                asList(plan.get("sourcebill"), plan.get("sourceentryid"), plan.get("org")));
        assertEquals("mcm_supplyplan", v.getShownForms().get(0).getFormId());
        assertEquals(plan.get("id"), v.getShownForms().get(0).getPkId());
        assertEquals("1", v.getModel().getValue("pushstatus", 0));
        // With no unpushed row left, a second push only shows the tip that the selection does not
        // meet the push conditions.
        v.invokeOperation("pushplan");
        assertEquals(asList("所选择数据不符合下达条件。"), v.getTips());
        DynamicObject c = bill(E);
        // Rows without a pushstatus are pushed too. Two plans are made here, so a list of plans
        // opens instead of one form, and the total becomes 3.
        row(c, "entryentityorg", "org", 11L);
        row(c, "entryentityorg", "org", 12L);
        FormView w = view(c).open();
        w.invokeOperation("pushplan");
        assertEquals("mcm_supplyplan", ((ListShowParameter) w.getShownForms().get(0)).getBillFormId());
        assertEquals(3, QueryServiceHelper.query("mcm_supplyplan", "id", null).size());
    }

    @Test
    public void changeSavesNewVersionShownAsLockedChangeForm() {
        DynamicObject b = bill(E, "billstatus", "C", "org", 11L);
        FormView v = view(b).open();
        // Changing an audited (C) bill stores a new version in status A that points back through
        // originbill. That version opens with change set to the original id.
        v.invokeOperation("change");
        FormShowParameter s = v.getShownForms().get(0);
        assertEquals(String.valueOf(b.getPkValue()), s.getCustomParam("change"));
        DynamicObject n = load(E, s.getPkId());
        assertEquals(asList(b.getPkValue(), "A"), asList(n.get("originbill"), n.get("billstatus")));
        FormView c = form(E, n, new StrategyLayDownEdit(), s).open();
        // Opened with that parameter, the change version hides save and change and locks the
        // organisation.
        assertFalse(c.isVisible("bar_save") || c.isVisible("bar_change") || c.isEnabled("org"));
    }

    @Test
    public void historyViewOpensTheOtherVersions() {
        DynamicObject root = bill(E);
        FormView v = view(root).open();
        // With no version pointing to this bill, only the no-data tip appears. With one version,
        // that bill opens read-only with history set. After a second version, a list of versions
        // opens as the second shown form.
        v.invokeOperation("historyview");
        assertEquals(asList("无相关数据。"), v.getTips());
        DynamicObject one = store(bill(E, "originbill", root.getPkValue()));
        v.invokeOperation("historyview");
        store(bill(E, "originbill", root.getPkValue()));
        v.invokeOperation("historyview");
        FormShowParameter shown = v.getShownForms().get(0);
        assertEquals(asList(OperationStatus.VIEW, "true", one.getPkValue()),
                asList(shown.getStatus(), shown.getCustomParam("history"), shown.getPkId()));
        assertEquals("true", ((ListShowParameter) v.getShownForms().get(1)).getCustomParam("history"));
    }
}
