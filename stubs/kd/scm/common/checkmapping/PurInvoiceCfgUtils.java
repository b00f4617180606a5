// Stand-in for the shared module kd.scm.common, written for these plug-ins: not the real module.
package kd.scm.common.checkmapping;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.IFormView;
import kd.bos.form.IPageCache;
import kd.bos.list.BillList;
import kd.bos.list.ListShowParameter;
import kd.bos.mvc.form.FormView;
import kd.bos.mvc.list.ListView;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;

/** Workbench tabs: their list config, the list pages made for them and their counts. */
public class PurInvoiceCfgUtils {
    private static final Map<String, IFormView> PAGES = new HashMap<>();

    /** Creates list pages. */
    public static class FormService {
        public Map<String, Object> createConfig(ListShowParameter parameter) {
            ListView view = new ListView(parameter.getBillFormId(), parameter);
            view.addControl(new BillList("billlistap", parameter.getBillFormId(), parameter.getListFilterParameter().getQFilters()));
            PAGES.put(view.getPageId(), view);
            Map<String, Object> config = new HashMap<>();
            config.put("pageId", view.getPageId());
            return config;
        }
    }

    public static FormService getFormService() {
        return new FormService();
    }

    public static IFormView getViewByPageId(String pageId) {
        return PAGES.get(pageId);
    }

    /** The config stored as pur_wobenchlistconfig for the workbench, or null. */
    public static PurWobenchListConfig findPurWobenchListConfig(String entityId) {
        DynamicObject config = BusinessDataServiceHelper.loadSingle("pur_wobenchlistconfig", "entryentity",
                new QFilter[]{new QFilter("wobench", "=", entityId)});
        if (config == null) {
            return null;
        }
        Map<String, String> tabs = new LinkedHashMap<>();
        for (DynamicObject row : config.getDynamicObjectCollection("entryentity")) {
            tabs.put(row.getString("tabkey"), row.getString("entitykey"));
        }
        return new PurWobenchListConfig(tabs);
    }

    /** Sets the tab page's caption to "caption (count)", the caption being the cached one or the tab key. */
    public static void updateFieldCount(IFormView view, int count, String cachedValue, String tabKey) {
        ((FormView) view).setCaption(tabKey, (cachedValue == null ? tabKey : cachedValue) + " (" + count + ")");
    }

    /** Recounts every configured tab of the workbench. */
    public static void updateTabCount(IFormView view, IPageCache pageCache, String isPur, String entityKey) {
        PurWobenchListConfig config = findPurWobenchListConfig(entityKey);
        if (config == null) {
            return;
        }
        for (Map.Entry<String, String> tab : config.getEntryEntityMap().entrySet()) {
            int count = QueryServiceHelper.query(tab.getValue(), "id", new QFilter[0]).size();
            updateFieldCount(view, count, pageCache.get(tab.getKey()), tab.getKey());
        }
    }
}
