/*
 * Tests the list plug-ins for purchase types, optimisation tasks and cost-reduction insights. Each
 * test opens a list with chosen selected rows, invokes operations, and checks tips, shown forms
 * and stored bills. Allocation goes through an operator picker: the plug-in opens a bd_operator
 * list, the test closes it with one picked row, and the plug-in writes operator, group and status
 * to the selected bills. A refused operation shows exactly one tip and opens nothing.
 */
package kd.scm.mcm.formplugin.list;

import static org.junit.Assert.*;

import org.junit.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.datamodel.ListSelectedRow;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.form.FormShowParameter;
import kd.bos.list.ListShowParameter;
import kd.bos.mvc.list.ListView;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.botp.BFTrackerServiceHelper;
import kd.scm.mcm.McmTestCase;

public class ListPluginTest extends McmTestCase {
    private static final String TASK = "mcm_optimize_task", INS = "mcm_reduce_insight";

    /**
     * Stores a bill built from field, value pairs and returns its primary key.
     */
    private static Object id(String entity, Object... pairs) {
        return store(bill(entity, pairs)).getPkValue();
    }

    /**
     * Takes the first shown form as the operator picker and closes it with a one-row selection of
     * the given operator, which hands the choice back to the plug-in. The picker is returned so
     * its list filters can be checked.
     */
    private static ListShowParameter pick(ListView view, Object operator) {
        ListShowParameter picker = (ListShowParameter) view.getShownForms().get(0);
        assertEquals("bd_operator", picker.getBillFormId());
        ListSelectedRowCollection picked = new ListSelectedRowCollection();
        picked.add(new ListSelectedRow(operator));
        view.closeShownForm(picker, picked);
        return picker;
    }

    private static void assertRefused(ListView view, String key) {
        view.invokeOperation(key);
        assertEquals(1, view.getTips().size());
        assertTrue(view.getShownForms().isEmpty());
    }

    @Test
    public void matchOpensLinkFormForOneRowAndPurchaseTypeOpensList() {
        ListView view = list("mcm_purchase_type", new ChanceTypePurChaseLinkListPlugin(), 5L);
        view.invokeOperation("match");
        FormShowParameter link = view.getShownForms().get(0);
        assertEquals("mcm_chancepurchase_link", link.getFormId());
        assertEquals(5L, link.getPkId());
        view.closeShownForm(link, null);
        assertTrue(view.getInvoked().contains("refresh"));
        // Zero selected rows and two selected rows are both refused with the one-row-at-a-time
        // tip.
        for (Object[] ids : new Object[][]{{}, {5L, 6L}}) {
            ListView other = list("mcm_purchase_type", new ChanceTypePurChaseLinkListPlugin(), ids);
            assertRefused(other, "match");
            assertEquals("每次只能选择一条数据操作。", other.getTips().get(0));
        }
        view.invokeOperation("purchasetype");
        // The link form is still recorded first, so the purchase type list is the second shown
        // form.
        assertEquals("mcm_purchase_type", ((ListShowParameter) view.getShownForms().get(1)).getBillFormId());
    }

    @Test
    public void chanceJobAllocateGivesTasksToPickedOperator() {
        Object op = id("bd_operator", "operatorgrpid", 7L);
        Object b = id(TASK, "bizstatus", "B"), c = id(TASK, "bizstatus", "C");
        ListView view = list(TASK, new ReduceChanceJobListPlugin(), b, c);
        view.invokeOperation("joballocate");
        pick(view, op);
        // Both tasks, from B and from C, end in C with the picked operator and the group taken
        // from its operatorgrpid (7).
        for (Object task : new Object[]{b, c}) {
            DynamicObject stored = load(TASK, task);
            assertEquals("C", stored.getString("bizstatus"));
            assertEquals(op, stored.get("operator"));
            assertEquals(7L, stored.getLong("operatorgroup"));
        }
    }

    @Test
    public void chanceJobRebackOpensFeedbackDialog() {
        Object d = id(TASK, "bizstatus", "D", "billno", "T1", "name", "n1");
        ListView view = list(TASK, new ReduceChanceJobListPlugin(), d);
        view.invokeOperation("reback");
        FormShowParameter dialog = view.getShownForms().get(0);
        assertEquals("mcm_chance_reback", dialog.getFormId());
        // billid, billno and name are the parameters the feedback form reads when it opens.
        assertEquals(String.valueOf(d), dialog.getCustomParam("billid"));
        assertEquals("T1", dialog.getCustomParam("billno"));
        assertEquals("n1", dialog.getCustomParam("name"));
    }

    @Test
    public void chanceJobRefusesAllocateAndRebackOutsideTheirStates() {
        Object a = id(TASK, "bizstatus", "A"), b = id(TASK, "bizstatus", "B"), p = id(TASK, "bizstatus", "C");
        // Task p is in C but is given a tracked downstream link.
        BFTrackerServiceHelper.addLink(TASK, (Long) p, "x");
        assertRefused(list(TASK, new ReduceChanceJobListPlugin(), a), "joballocate");
        // Reback is refused for a selection mixing A and B, for A alone and for the linked task p.
        for (Object[] ids : new Object[][]{{a, b}, {a}, {p}}) {
            assertRefused(list(TASK, new ReduceChanceJobListPlugin(), ids), "reback");
        }
    }

    @Test
    public void insightAllocateOffersOrgPurchasersAndAssignsPicked() {
        Object g = id("bd_operatorgroup", "org", 11L), g2 = id("bd_operatorgroup", "org", 12L);
        // Only op passes the picker filters for main org 11: the second operator belongs to the
        // org 12 group and the third is invalid.
        Object op = id("bd_operator", "operatorgrpid", g, "opergrptype", "CGZ", "invalid", false);
        id("bd_operator", "operatorgrpid", g2, "opergrptype", "CGZ", "invalid", false);
        id("bd_operator", "operatorgrpid", g, "opergrptype", "CGZ", "invalid", true);
        Object ins = id(INS, "bizstatus", "B");
        ListView view = list(INS, new ReduceInsightList(), ins);
        view.getSelectedRows().get(0).setMainOrgId(11L);
        view.invokeOperation("joballocate");
        // Querying operators with the picker's own filters shows which operators were offered.
        QFilter[] filters = pick(view, op).getListFilterParameter().getQFilters().toArray(new QFilter[0]);
        DynamicObjectCollection offered = QueryServiceHelper.query("bd_operator", "id", filters);
        assertEquals(1, offered.size());
        assertEquals(op, offered.get(0).get("id"));
        DynamicObject stored = load(INS, ins);
        assertEquals("C", stored.getString("bizstatus"));
        // The insight stores the picked operator's group g and moves from B to C.
        assertEquals(g, stored.get("operatorgroup"));
        // Adding an insight in status A to the selection makes allocation refused.
        assertRefused(list(INS, new ReduceInsightList(), ins, id(INS, "bizstatus", "A")), "joballocate");
    }

    @Test
    public void insightCreateJobTakesOneRow() {
        Object a = id(INS), b = id(INS);
        // Two selected rows are refused; one row passes without a tip.
        assertRefused(list(INS, new ReduceInsightList(), a, b), "createjob");
        ListView view = list(INS, new ReduceInsightList(), a);
        view.invokeOperation("createjob");
        assertTrue(view.getTips().isEmpty());
    }
}
