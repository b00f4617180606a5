// Stand-in for the host platform API, written for these plug-ins: not the real API.
package kd.bos.list;

import java.util.ArrayList;
import java.util.List;

import kd.bos.form.FormShowParameter;

/** Opens a list of a bill entity. */
public class ListShowParameter extends FormShowParameter {
    private String billFormId;
    /**
     * Private and without getters, these flags, the org ids and the plug-in names are only kept
     * here; the platform's list page acts on them when it opens, this stub does not.
     */
    private boolean hasRight;
    private boolean showTitle;
    private boolean lookUp;
    private boolean multiSelect;
    private boolean mustInput;
    private boolean showClose;
    private List<Long> useOrgIds;
    private final List<String> custPlugins = new ArrayList<>();
    private final ListFilterParameter listFilterParameter = new ListFilterParameter();

    public String getBillFormId() {
        return billFormId;
    }

    public void setBillFormId(String billFormId) {
        this.billFormId = billFormId;
    }

    public void setHasRight(boolean hasRight) {
        this.hasRight = hasRight;
    }

    public void setShowTitle(boolean showTitle) {
        this.showTitle = showTitle;
    }

    public void setLookUp(boolean lookUp) {
        this.lookUp = lookUp;
    }

    public void setMultiSelect(boolean multiSelect) {
        this.multiSelect = multiSelect;
    }

    public void setMustInput(boolean mustInput) {
        this.mustInput = mustInput;
    }

    public void setShowClose(boolean showClose) {
        this.showClose = showClose;
    }

    public void setUseOrgIds(List<Long> useOrgIds) {
        this.useOrgIds = useOrgIds;
    }

    public void addCustPlugin(String className) {
        custPlugins.add(className);
    }

    public ListFilterParameter getListFilterParameter() {
        return listFilterParameter;
    }
}
