/*
 * Sets the page-cache flag ignoreFirstLoad to "true" before data binding and removes it
 * afterwards, so the flag exists only while binding runs.
 */
package kd.scm.mcm.formplugin.edit;

import java.util.EventObject;

import kd.bos.form.plugin.AbstractFormPlugin;

public class McmAnalyseIgnoreFirstLoadEdit
        extends AbstractFormPlugin {

    @Override
    public void beforeBindData(EventObject e) {
        super.beforeBindData(e);
        this.getView().getPageCache().put("ignoreFirstLoad", "true");
    }

    @Override
    public void afterBindData(EventObject e) {
        super.afterBindData(e);
        this.getView().getPageCache().remove("ignoreFirstLoad");
    }

}
