/*
 * Tests the two purchasing workbench plug-ins the same way, each indexed into BENCHES. Each test
 * opens a workbench with a tab control, activates tabs, and checks the list shown in each tab and
 * the count written into its caption. Tab-to-entity mappings come from stored list-config bills. A
 * client callback registered on opening recounts the configured tabs.
 */
package kd.scm.mcm.formplugin.edit;

import static org.junit.Assert.*;

import java.util.Map;

import org.junit.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.FormShowParameter;
import kd.bos.form.container.Tab;
import kd.bos.list.ListShowParameter;
import kd.bos.mvc.form.FormView;
import kd.scm.mcm.McmTestCase;

public class WobenchFormPluginTest extends McmTestCase {
    /**
     * Each row holds a workbench form id, the entity listed on its to-do tab and that list's
     * caption. Index 0 goes with the reduce plug-in and index 1 with the task plug-in.
     */
    private static final String[][] BENCHES = {{"mcm_reduce_wobench", "mcm_reduce_insight", "降本机会洞察工作台"},
            {"mcm_task_wobench", "mcm_optimize_task", "优化任务工作台"}};

    /**
     * Stores a list-config bill for workbench i that maps one tab key to the entity that tab
     * lists.
     */
    private static void config(int i, String tabKey, String entity) {
        DynamicObject config = bill("pur_wobenchlistconfig", "wobench", BENCHES[i][0]);
        row(config, "entryentity", "tabkey", tabKey, "entitykey", entity);
        store(config);
    }

    private static FormView workbench(int i) {
        FormShowParameter parameter = new FormShowParameter();
        parameter.setCustomParam("isPur", "true");
        FormView view = new FormView(BENCHES[i][0], null, parameter);
        view.addPlugin(i == 0 ? new McmReduceWobenchFormPlugin() : new McmTaskOptimizeWobenchFormPlugin());
        view.addControl(new Tab("tabap"));
        return view.open();
    }

    @Test
    public void selectingTabShowsItsListInTheTabWithItsCount() {
        for (int i = 0; i < 2; i++) {
            store(bill(BENCHES[i][1]));
            store(bill(BENCHES[i][1]));
            store(bill("done_" + i));
            FormView view = workbench(i);
            // The to-do tab is activated before any config is stored and still lists the bench's
            // own entity. The done tab is configured before it is activated.
            view.<Tab>getControl("tabap").activeTab("todeal_tab");
            config(i, "done_tab", "done_" + i);
            view.<Tab>getControl("tabap").activeTab("done_tab");
            ListShowParameter todeal = (ListShowParameter) view.getShownForms().get(0);
            ListShowParameter done = (ListShowParameter) view.getShownForms().get(1);
            assertEquals(BENCHES[i][1], todeal.getBillFormId());
            assertEquals(BENCHES[i][2], todeal.getCaption());
            assertEquals("bos_list", todeal.getFormId());
            assertEquals("todeal_tab", todeal.getOpenStyle().getTargetKey());
            // Two bills of the entity were stored, so the caption reads todeal_tab (2); the done
            // tab counts its single done_i bill.
            assertEquals("todeal_tab (2)", view.getCaption("todeal_tab"));
            assertEquals("done_" + i, done.getBillFormId());
            assertEquals("done_tab", done.getOpenStyle().getTargetKey());
            assertEquals("done_tab (1)", view.getCaption("done_tab"));
        }
    }

    @Test
    public void updateTabCountCallbackRecountsConfiguredTabs() {
        for (int i = 0; i < 2; i++) {
            config(i, "todeal_tab", BENCHES[i][1]);
            FormView view = workbench(i);
            Object[] action = view.getClientActions().get(0);
            assertEquals("addClientCallBack", action[0]);
            assertEquals("updateTabCount", ((Map<?, ?>) action[1]).get("name"));
            // Each callback counts the bills stored at that moment: 0 first, then 1 after one more
            // bill is stored.
            view.clientCallBack("updateTabCount");
            assertEquals("todeal_tab (0)", view.getCaption("todeal_tab"));
            store(bill(BENCHES[i][1]));
            view.clientCallBack("updateTabCount");
            assertEquals("todeal_tab (1)", view.getCaption("todeal_tab"));
        }
    }
}
