// Stand-in for the host platform API, written for these plug-ins: not the real API.
package kd.bos.form;

/** Whom to tell, under which action id, when a shown form closes. */
public class CloseCallBack {
    private final Object plugin;
    private final String actionId;

    public CloseCallBack(Object plugin, String actionId) {
        this.plugin = plugin;
        this.actionId = actionId;
    }

    public Object getPlugin() {
        return plugin;
    }

    public String getActionId() {
        return actionId;
    }
}
