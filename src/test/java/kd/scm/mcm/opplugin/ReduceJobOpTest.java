/*
 * Runs the task and insight operations through the operation service on one stored bill each and
 * checks the reloaded bill. The operations covered are allocation from option variables, feedback
 * finishing, cancelling, submitting and undoing a submit. Both entities carry a material entry and
 * a category entry, and the bill's type decides which one submit or dealcancel clears.
 */
package kd.scm.mcm.opplugin;

import static org.junit.Assert.*;

import org.junit.Test;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.servicehelper.operation.OperationServiceHelper;
import kd.scm.mcm.McmTestCase;

public class ReduceJobOpTest extends McmTestCase {
    private static final String TASK = "mcm_optimize_task", INSIGHT = "mcm_reduce_insight";

    /**
     * Executes op on the single bill with the given options (null allowed) and returns the bill
     * read back from storage, so only persisted changes are seen.
     */
    private static DynamicObject run(String op, String entity, DynamicObject bill, OperateOption option) {
        OperationServiceHelper.executeOperate(op, entity, new DynamicObject[]{bill}, option);
        return load(entity, bill.getPkValue());
    }

    /**
     * One material row and one category row, so a test can see which entry an operation clears.
     */
    private static DynamicObject withEntries(DynamicObject bill) {
        row(bill, "entryentity", "material", 1L);
        row(bill, "categoryentry", "category", 2L);
        return store(bill);
    }

    private static void assertState(DynamicObject bill, int materials, int categories, String bizstatus, String billstatus) {
        assertEquals(materials, bill.getDynamicObjectCollection("entryentity").size());
        assertEquals(categories, bill.getDynamicObjectCollection("categoryentry").size());
        assertEquals(bizstatus, bill.get("bizstatus"));
        assertEquals(billstatus, bill.get("billstatus"));
    }

    @Test
    public void allocateAssignsTasksAndInsightsOnlyWithNumericVariables() {
        for (String entity : new String[]{TASK, INSIGHT}) {
            // The numeric strings 7 and 8 are stored as the operator and group ids, and the status
            // moves from B to C.
            DynamicObject bill = run("joballocate", entity, store(bill(entity, "bizstatus", "B")),
                    option("operator", "7", "operatorgroup", "8"));
            assertEquals(7L, bill.get("operator"));
            assertEquals(8L, bill.get("operatorgroup"));
            assertEquals("C", bill.get("bizstatus"));
            // A non-numeric operator leaves both fields empty and the status at B, even with a
            // numeric group.
            bill = run("joballocate", entity, store(bill(entity, "bizstatus", "B")), option("operator", "x", "operatorgroup", "8"));
            assertNull(bill.get("operator"));
            assertNull(bill.get("operatorgroup"));
            assertEquals("B", bill.get("bizstatus"));
        }
    }

    @Test
    public void rebackFinishesTaskOnlyWithFinishOne() {
        assertEquals("E", run("reback", TASK, store(bill(TASK)), option("finish", "1")).get("bizstatus"));
        // A finish value other than 1, or no option at all, leaves the task in D instead of
        // finishing it (E).
        assertEquals("D", run("reback", TASK, store(bill(TASK)), option("finish", "2")).get("bizstatus"));
        assertEquals("D", run("reback", TASK, store(bill(TASK)), null).get("bizstatus"));
    }

    @Test
    public void cancelResetsBothStatuses() {
        DynamicObject task = run("cancel", TASK, store(bill(TASK, "bizstatus", "C", "billstatus", "B")), null);
        assertEquals("A", task.get("bizstatus"));
        assertEquals("A", task.get("billstatus"));
    }

    @Test
    public void taskSubmitClearsUnusedEntryAndSetsStatusByOperator() {
        // Type 1 keeps only categories and, without an operator, goes to B. Type 2 keeps only
        // materials and, with an operator, goes straight to C.
        assertState(run("submit", TASK, withEntries(bill(TASK, "type", "1")), null), 0, 1, "B", "B");
        assertState(run("submit", TASK, withEntries(bill(TASK, "type", "2", "operator", 7L)), null), 1, 0, "C", "B");
    }

    @Test
    public void insightSubmitSetsStatusByOperatorAndKeepsEntries() {
        // Insights keep both entries whatever the type.
        assertState(run("submit", INSIGHT, withEntries(bill(INSIGHT, "type", "1")), null), 1, 1, "B", "B");
        assertState(run("submit", INSIGHT, withEntries(bill(INSIGHT, "type", "2", "operator", 7L)), null), 1, 1, "C", "B");
    }

    @Test
    public void dealCancelDropsTheEntryTheTypeDoesNotUse() {
        assertState(run("dealcancel", TASK, withEntries(bill(TASK, "type", "1", "billstatus", "C")), null), 0, 1, null, "C");
        assertState(run("dealcancel", TASK, withEntries(bill(TASK, "type", "2", "billstatus", "C")), null), 1, 0, null, "C");
        // A task without a type is handled like type 2 and loses its category rows. In all three
        // bills, bizstatus stays null and billstatus stays C.
        assertState(run("dealcancel", TASK, withEntries(bill(TASK, "billstatus", "C")), null), 1, 0, null, "C");
    }
}
