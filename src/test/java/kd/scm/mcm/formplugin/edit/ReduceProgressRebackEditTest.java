/*
 * Drives the task feedback form end to end. Each submit call stores a new optimisation task in
 * status C and opens the feedback form on it, passing the task's id, number and name as custom
 * parameters and attaching one file. It then enters a progress and a remark, submits, and reloads
 * the task. The single test runs this for three progress values and checks the task's status,
 * whether the form closed, the tip shown and the reply row written back to the task.
 */
package kd.scm.mcm.formplugin.edit;

import static org.junit.Assert.*;

import java.math.BigDecimal;
import java.util.Collections;

import org.junit.Test;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.FormShowParameter;
import kd.bos.form.control.AttachmentPanel;
import kd.bos.mvc.form.FormView;
import kd.scm.mcm.McmTestCase;

public class ReduceProgressRebackEditTest extends McmTestCase {
    /**
     * Reassigned by every submit call, so the assertions on closing and tips always concern the
     * latest submission.
     */
    private FormView view;

    private DynamicObject submit(String progress) {
        Object id = store(bill("mcm_optimize_task", "bizstatus", "C")).getPkValue();
        FormShowParameter parameter = new FormShowParameter();
        parameter.setCustomParam("billid", String.valueOf(id));
        parameter.setCustomParam("billno", "T1");
        parameter.setCustomParam("name", "n1");
        view = form("mcm_chance_reback", bill("mcm_chance_reback"), new ReduceProgressRebackEdit(), parameter);
        view.addControl(new AttachmentPanel("attachmentpanelap")).getAttachmentData().add(Collections.singletonMap("name", "a.txt"));
        view.open();
        view.changeValue("progress", new BigDecimal(progress), -1);
        view.changeValue("realview", "done", -1);
        view.invokeOperation("submit");
        return load("mcm_optimize_task", id);
    }

    @Test
    public void submitAddsReplyAndRebacksTaskByProgress() {
        RequestContext.get().setCurrUserId(42L);
        // A progress of exactly 100 finishes the task (status E) and closes the form.
        assertEquals("E", submit("100").getString("bizstatus"));
        assertTrue(view.isClosed());
        // A progress of 120 is refused: the task stays in C with no reply row, the form stays open
        // and the tip says progress cannot exceed 100%.
        DynamicObject task = submit("120");
        assertEquals("C", task.getString("bizstatus"));
        assertTrue(task.getDynamicObjectCollection("entryentityinfo").isEmpty());
        assertFalse(view.isClosed());
        assertEquals("任务进度不能大于100%。", view.getTips().get(0));
        task = submit("40");
        assertEquals("D", task.getString("bizstatus"));
        assertTrue(view.isClosed());
        assertTrue(view.getTips().isEmpty());
        DynamicObject reply = task.getDynamicObjectCollection("entryentityinfo").get(0);
        // compareTo ignores scale, so a stored 40.00 still matches 40, which equals would reject.
        assertEquals(0, new BigDecimal(40).compareTo(reply.getBigDecimal("progress")));
        assertEquals("done", reply.get("realview"));
        // The reply records the user set at the start (42) and a reply time.
        assertEquals(42L, reply.getLong("replyperson_id"));
        assertNotNull(reply.get("replytime"));
        assertEquals("a.txt", reply.getDynamicObjectCollection("attachment").get(0).getString("name"));
    }
}
