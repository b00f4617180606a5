/*
 * Tests the supply strategy operation plug-ins through the operation service: deleting and ending
 * plans and layouts, the job template's per-plan callback, and the validations behind submit and
 * change-bill creation. Entry rows are built from field, value pairs, and results are read back
 * from storage. A field is joined across rows into one string for compact checks. Failing
 * validations are matched on their first error message.
 */
package kd.scm.mcm.opplugin;

import static java.util.stream.Collectors.joining;
import static org.junit.Assert.*;

import java.util.Map;
import java.util.Set;

import org.junit.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.entity.plugin.PreparePropertysEventArgs;
import kd.bos.entity.plugin.args.BeginOperationTransactionArgs;
import kd.bos.entity.plugin.args.EndOperationTransactionArgs;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.OperationServiceHelper;
import kd.scm.mcm.McmTestCase;

public class StrategyOpTest extends McmTestCase {
    private static final String LAYOUT = "mcm_supplylayout", PLAN = "mcm_supplyplan", JOB = "mcm_supplyjob",
            DPLAN = "mcm_differentiation_plan", E = "entryentity";

    /**
     * Executes the operation on the given bills with no options and returns the platform's
     * operation result.
     */
    private static OperationResult run(String op, String entity, DynamicObject... bills) {
        return OperationServiceHelper.executeOperate(op, entity, bills, null);
    }

    /**
     * Expects success when message is null, and otherwise failure with that first error. A refused
     * submit must also leave nothing stored; the bills these tests submit are not stored
     * beforehand.
     */
    private static void check(String op, String entity, DynamicObject bill, String message) {
        OperationResult result = run(op, entity, bill);
        assertEquals(message == null, result.isSuccess());
        if (message != null) {
            assertEquals(message, result.getAllErrorInfo().get(0).getMessage());
            // Read as an implication: if the operation is submit, the bill must not be found.
            assertTrue(!"submit".equals(op) || load(entity, bill.getPkValue()) == null);
        }
    }

    private static DynamicObject withRows(String entity, Object[]... rows) {
        DynamicObject bill = bill(entity);
        for (Object[] pairs : rows) {
            row(bill, E, pairs);
        }
        return bill;
    }

    /**
     * Joins one field of every row in order; for example, pushstatus 0, 1, 0 gives "010".
     */
    private static String values(DynamicObject bill, String entry, String field) {
        return bill.getDynamicObjectCollection(entry).stream().map(r -> r.getString(field)).collect(joining());
    }

    private static String status(String entity, DynamicObject bill) {
        return load(entity, bill.getPkValue()).getString("status");
    }

    @Test
    public void planDeleteReopensTheirLayoutRows() {
        DynamicObject layout = bill(LAYOUT);
        for (int i = 0; i < 3; i++) {
            row(layout, "entryentityorg", "pushstatus", "1");
        }
        Object id = store(layout).getPkValue();
        // i takes 0 and 2, so plans point at the first and third org rows only.
        for (int i = 0; i < 3; i += 2) {
            Object rowId = layout.getDynamicObjectCollection("entryentityorg").get(i).getPkValue();
            store(bill(PLAN, "sourcebill", id, "sourceentryid", rowId));
        }
        assertTrue(run("delete", PLAN, BusinessDataServiceHelper.load(PLAN, "id", null)).isSuccess());
        // Deleting both plans reopens rows 0 and 2 (pushstatus 0), while row 1, which has no plan,
        // stays pushed, giving "010".
        assertEquals("010", values(load(LAYOUT, id), "entryentityorg", "pushstatus"));
        assertEquals(0, BusinessDataServiceHelper.load(PLAN, "id", null).length);
    }

    @Test
    public void planEndEndsItsRowsAndJobs() {
        DynamicObject plan = store(withRows(PLAN, new Object[]{"progress", "0"}, new Object[]{"progress", "1"}));
        DynamicObject job = store(bill(JOB, "sourcebill", plan.getPkValue())), other = store(bill(JOB, "sourcebill", 1L));
        run("end", PLAN, plan);
        // Both rows, progress 0 and 1, become 2, and the job sourced from this plan gets status 2.
        // The job sourced from id 1 is left untouched.
        assertEquals("22", values(load(PLAN, plan.getPkValue()), E, "progress"));
        assertEquals("2", status(JOB, job));
        assertNull(status(JOB, other));
    }

    @Test
    public void layoutEndEndsPlansAndJobsAndUnusesItOnChange() {
        DynamicObject layout = store(bill(LAYOUT, "isuse", true));
        Object id = layout.getPkValue();
        DynamicObject plan = store(bill(PLAN, "sourcebill", id)), job = store(bill(JOB, "strategyid", id));
        run("end", LAYOUT, layout);
        // Ending the layout sets its plan to 1 and its job, linked by strategyid, to 2, but keeps
        // isuse. Only the later end run with a change variable clears isuse.
        assertEquals("1", status(PLAN, plan));
        assertEquals("2", status(JOB, job));
        assertEquals(true, load(LAYOUT, id).get("isuse"));
        OperationServiceHelper.executeOperate("end", LAYOUT, new DynamicObject[]{layout}, option("change", ""));
        assertEquals(false, load(LAYOUT, id).get("isuse"));
    }

    @Test
    public void jobTemplateDealsEachPlanWithItsRowsAndSavesIt() {
        StrategyExecuteJobTplOp op = new StrategyExecuteJobTplOp() {
            @Override
            protected void dealInfo(DynamicObject plan, Map<Long, Set<Long>> planSets) {
                plan.set("status", plan.getString("status") + planSets.get(plan.getLong("id")));
            }
        };
        Object p1 = store(bill(PLAN, "status", "")).getPkValue(), p2 = store(bill(PLAN, "status", "")).getPkValue();
        DynamicObject[] jobs = {bill(JOB, "sourcebill", p1, "sourceentryid", 1L),
            bill(JOB, "sourcebill", p1, "sourceentryid", 2L), bill(JOB, "sourcebill", p2, "sourceentryid", 3L)};
        op.onPreparePropertys(new PreparePropertysEventArgs());
        op.beginOperationTransaction(new BeginOperationTransactionArgs("audit", jobs));
        op.endOperationTransaction(new EndOperationTransactionArgs("audit", jobs));
        // Jobs are grouped by sourcebill: p1 receives entry ids 1 and 2 in one call and p2
        // receives 3. The reloaded status shows each plan was saved.
        assertEquals("[1, 2]", load(PLAN, p1).get("status"));
        assertEquals("[3]", load(PLAN, p2).get("status"));
    }

    @Test
    public void diffLayoutSubmitRefusesRepeatedLevelAndPolicy() {
        String diff = "mcm_difflayout";
        Object[] a = {"categorylevel", 1L, "policytype", "a"};
        // Rows with the same category level but different policy types pass; a repeated row fails,
        // naming row 2 as a duplicate of row 1.
        check("submit", diff, withRows(diff, a, new Object[]{"categorylevel", 1L, "policytype", "b"}), null);
        check("submit", diff, withRows(diff, a, a), "第2行与第1行的品类层级和策略类型重复。");
    }

    @Test
    public void supplySubmitRefusesIncompleteRepeatedOrUnmatchedRows() {
        // A category row (type 1) needs a category and a material row (type 2) needs a material.
        // The level and policy type on cat also serve the plan checks below.
        Object[] cat = {"type", "1", "category", 5L, "categorylevel", 1L, "policytype", 2L}, mat = {"type", "2", "material", 6L};
        check("submit", LAYOUT, withRows(LAYOUT, cat, mat), null);
        check("submit", LAYOUT, withRows(LAYOUT, new Object[]{"type", "1"}), "第1行：请填写品类。");
        check("submit", LAYOUT, withRows(LAYOUT, new Object[]{"type", "2"}), "第1行：请填写物料。");
        // Repeated material rows fail on the later one, naming row 3 against row 2.
        check("submit", LAYOUT, withRows(LAYOUT, cat, mat, mat), "第3行与第2行重复。");
        Object[] stgy = {"categorylevel_stgy", 1L, "policytype_stgy", 2L};
        DynamicObject plan = withRows(DPLAN, cat), bad = withRows(DPLAN, mat);
        // The strategy row (level 1, policy type 2) matches cat's categorylevel and policytype, so
        // plan passes. bad has only a material row and fails on strategy row 1.
        row(plan, "strategyinfo", stgy);
        row(bad, "strategyinfo", stgy);
        check("submit", DPLAN, plan, null);
        check("submit", DPLAN, bad, "策略信息第1行没有对应的执行明细。");
    }

    @Test
    public void planChangeRefusesEndedPlansAndJobsAwaitingAudit() {
        Object[] ended = {"progress", "2"};
        DynamicObject plan = store(withRows(DPLAN, ended, new Object[]{"progress", "1"}));
        // One unfinished row (progress 1) is enough to allow a change bill. A job for the plan in
        // status B blocks it, and so does a plan whose only row has ended (progress 2).
        check("createchangebill", DPLAN, plan, null);
        store(bill("mcm_diffjob", "sourcebill", plan.getPkValue(), "billstatus", "B"));
        check("createchangebill", DPLAN, plan, "计划存在待审核的任务，不能变更。");
        check("createchangebill", DPLAN, store(withRows(DPLAN, ended)), "计划已结束，不能变更。");
    }
}
