/*
 * Runs a workbench whose tab container "tabap" hosts embedded bill lists. When new data is
 * created, it switches to todeal_tab if a tab is current and asks the client for an immediate
 * updateTabCount callback, which refreshes tab counts through PurInvoiceCfgUtils. Selecting a tab
 * resolves a bill form key, opens that list inside the tab, finds the opened view by page id and
 * updates the tab's count from the list's row count. The key comes from the entryKey parameter,
 * then the workbench configuration for the tab, then mcm_reduce_insight when isPur is "true".
 */
package kd.scm.mcm.formplugin.edit;

import java.util.EventObject;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.form.IClientViewProxy;
import kd.bos.form.IFormView;
import kd.bos.form.IPageCache;
import kd.bos.form.ShowType;
import kd.bos.form.StyleCss;
import kd.bos.form.container.Tab;
import kd.bos.form.control.events.TabSelectEvent;
import kd.bos.form.control.events.TabSelectListener;
import kd.bos.form.events.ClientCallBackEvent;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.list.BillList;
import kd.bos.list.ListShowParameter;
import kd.bos.orm.util.CollectionUtils;
import kd.bos.util.StringUtils;
import kd.scm.common.checkmapping.PurInvoiceCfgUtils;
import kd.scm.common.checkmapping.PurWobenchListConfig;

public class McmReduceWobenchFormPlugin extends AbstractFormPlugin implements TabSelectListener {
    @Override
    public void registerListener(EventObject e) {
        super.registerListener(e);
        Tab tab = getView().getControl("tabap");
        // Without the tab control no listener is registered, so tab selection opens nothing.
        if (tab != null) {
            tab.addTabSelectListener(this);
        }
    }

    @Override
    public void afterCreateNewData(EventObject e) {
        super.afterCreateNewData(e);
        Tab tab = getView().getControl("tabap");
        String currentTab = tab.getCurrentTab();
        if (StringUtils.isNotEmpty(currentTab)) {
            tab.activeTab("todeal_tab");

        }
        sendAction();
    }

    @Override
    public void tabSelected(TabSelectEvent tabSelectEvent) {
        String tabKey = tabSelectEvent.getTabKey();
        String isPur = (String) getView().getFormShowParameter().getCustomParam("isPur");
        IPageCache pageCache = this.getView().getPageCache();
        String entryKey = (String) this.getView().getFormShowParameter().getCustomParam("entryKey");
        String metadataKey = getMetadataKey(tabKey, isPur, entryKey);
        String currentTabKey = pageCache.get("currentTabKey");
        // A null tab key always opens a list; otherwise the list is skipped when the tab equals
        // the page-cache value currentTabKey.
        if (tabKey == null || !tabKey.equals(currentTabKey)) {
            ListShowParameter listShowParameter = new ListShowParameter();
            listShowParameter.setBillFormId(metadataKey);
            listShowParameter.setHasRight(true);//判断权限
            listShowParameter.setShowTitle(false);
            listShowParameter.setLookUp(false);
            // These custom parameters travel with the list form to which PurWobenchListPlugin is
            // attached: tab key, isPur flag, resolved bill key and this workbench's entity id.
            listShowParameter.setCustomParam("invoiceCfgNumber", tabKey);
            listShowParameter.setCustomParam("isPur", isPur);
            listShowParameter.setCustomParam("entryKey", metadataKey);
            listShowParameter.setCustomParam("wobenchbill", getView().getEntityId());
            listShowParameter.addCustPlugin("kd.scm.common.form.PurWobenchListPlugin");
            // 降本机会洞察单以标准列表形式打开
            if(metadataKey.equals("mcm_reduce_insight")){
                listShowParameter.setCaption(ResManager.loadKDString("降本机会洞察工作台", "McmReduceWobenchFormPlugin_1", "scm-mcm"));
                listShowParameter.setFormId("bos_list");
            }
            // Embeds the list in the container whose key equals the tab key, at full width and a
            // fixed 850px height.
            listShowParameter.getOpenStyle().setShowType(ShowType.InContainer);
            StyleCss styleCss = new StyleCss();
            styleCss.setWidth("100%");
            styleCss.setHeight("850px");
            listShowParameter.getOpenStyle().setInlineStyleCss(styleCss);
            listShowParameter.getOpenStyle().setTargetKey(tabKey);
            getView().showForm(listShowParameter);
            // The count refresh runs only if createConfig reports a pageId and a view exists for
            // it; the view is updated before its billlistap list is counted, and updateFieldCount
            // gets that count plus the value cached under the tab key.
            Map<String, Object> lspMaps = PurInvoiceCfgUtils.getFormService().createConfig(listShowParameter);
            if (lspMaps.containsKey("pageId")) {
                String pageId = (String) lspMaps.get("pageId");
                IFormView viewByPageId = PurInvoiceCfgUtils.getViewByPageId(pageId);
                if (viewByPageId != null) {
                    viewByPageId.updateView();
                    BillList list = viewByPageId.getControl("billlistap");

                    // 按列表数据条数刷新页签计数
                    int queryCount = list.queryBillDataCount();
                    PurInvoiceCfgUtils.updateFieldCount(this.getView(), queryCount, this.getPageCache().get(tabKey), tabKey);
                }
            }
        }
    }

    private String getMetadataKey(String tabKey, String isPur, String  entryKey) {
        // Resolution order, e.g. for tab todeal_tab: a non-empty entryKey wins; else the
        // configured map value for todeal_tab; else mcm_reduce_insight when isPur is "true";
        // otherwise the result stays an empty string.
        String metadataKey = "";
        if (entryKey != null && !"".equals(entryKey)) {
            metadataKey = entryKey;
        } else {
            PurWobenchListConfig findPurWobenchListConfig = PurInvoiceCfgUtils.findPurWobenchListConfig(getView().getEntityId());
            if (findPurWobenchListConfig != null) {
                Map<String, String> entryEntityMap = findPurWobenchListConfig.getEntryEntityMap();
                if (!CollectionUtils.isEmpty(entryEntityMap)) {
                    String configEntryKey = entryEntityMap.get(tabKey);
                    if (StringUtils.isNotEmpty(configEntryKey)) {
                        metadataKey = configEntryKey;
                    }
                }
            }
            if (StringUtils.isEmpty(metadataKey)) {
                if ("true".equals(isPur)) {
                    metadataKey = "mcm_reduce_insight";
                } 
            }
        }
        return metadataKey;
    }
    private void sendAction() {
        // Queues a client action asking the browser to call back at once (duration 0,
        // asynchronously) under the name updateTabCount, which clientCallBack handles.
        IClientViewProxy proxy = (IClientViewProxy) getView().getService(IClientViewProxy.class);
        Map<String, Object> param = new HashMap<>(8);
        param.put("name", "updateTabCount");
        param.put("duration", 0);
        param.put("async", Boolean.TRUE);
        proxy.addAction("addClientCallBack", param);
    }
    @Override
    public void clientCallBack(ClientCallBackEvent e) {
        super.clientCallBack(e);
        // Only the updateTabCount callback is handled; it recounts the tabs of this workbench
        // entity with the flag "true".
        if (Objects.nonNull(e) && !StringUtils.isEmpty(e.getName()) && e.getName().equals("updateTabCount")) {
            String entityKey = this.getView().getEntityId();
            IPageCache pageCache = getPageCache();
            IFormView view = getView();
            PurInvoiceCfgUtils.updateTabCount(view, pageCache, "true", entityKey);
        }
    }
}
