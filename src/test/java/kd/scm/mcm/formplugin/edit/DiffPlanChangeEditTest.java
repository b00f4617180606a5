/*
 * Drives DiffPlanChangeEdit on a differentiation plan with three stored rows. Opening the form
 * disables row 0's category, and createchangebill with no edits throws the no-change message.
 * After editing row 0's person, adding row 3 and deleting row 2, the saved change bill holds rows
 * "1:row0 2:0 3:row2", and the shown form is that bill. A job on row 0 with status "2" then makes
 * the operation throw, and no second bill is stored.
 */
package kd.scm.mcm.formplugin.edit;

import static org.junit.Assert.*;

import org.junit.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.exception.KDBizException;
import kd.bos.form.control.EntryGrid;
import kd.bos.mvc.form.FormView;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.scm.mcm.McmTestCase;

public class DiffPlanChangeEditTest extends McmTestCase {
    @Test
    public void createChangeBillRecordsChangedAddedAndDeletedRows() {
        String e = "mcm_differentiation_plan";
        String c = "mcm_diffplan_changebill";
        DynamicObject p = bill(e);
        DynamicObject[] r = new DynamicObject[3];
        for (int i = 0; i < 3; i++) {
            r[i] = row(p, "entryentity", "category", 5L + i, "type", "1", "person", 1L);
        }
        // The form works on a copy loaded from the store, while r keeps the stored rows whose ids
        // make up the expected string.
        FormView v = form(e, load(e, store(p).getPkValue()), new DiffPlanChangeEdit(), null);
        EntryGrid grid = v.addControl(new EntryGrid("strategyinfo"));
        v.open();
        assertFalse(v.isEnabled("category#0"));
        assertEquals("不存在变更信息，无法生成变更单。",
                assertThrows(KDBizException.class, () -> v.invokeOperation("createchangebill")).getMessage());
        v.changeValue("person", 2L, 0);
        grid.selectRows(0);
        v.addRow("entryentity");
        v.changeValue("category", 9L, 3);
        v.deleteRows("entryentity", 2);
        v.invokeOperation("createchangebill");
        StringBuilder rows = new StringBuilder();
        for (DynamicObject row : QueryServiceHelper.query(c, "entryentity.changetype,entryentity.srcentryid", null)) {
            rows.append(row.get("entryentity.changetype")).append(':').append(row.get("entryentity.srcentryid")).append(' ');
        }
        // The added row was never saved, so its srcentryid is 0.
        assertEquals("1:" + r[0].getPkValue() + " 2:0 3:" + r[2].getPkValue() + " ", rows.toString());
        assertEquals(QueryServiceHelper.queryOne(c, "id", null).get("id"), v.getShownForms().get(0).getPkId());
        // the changed row's job has ended
        store(bill("mcm_diffjob", "sourceentryid", r[0].getPkValue(), "status", "2"));
        assertThrows(KDBizException.class, () -> v.invokeOperation("createchangebill"));
        assertEquals(1, QueryServiceHelper.query(c, "id", null).size());
    }
}
