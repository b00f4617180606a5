// Stand-in for the host platform API, written for these plug-ins: not the real API.
package kd.bos.form.events;

import java.util.EventObject;

import kd.bos.entity.datamodel.ListSelectedRowCollection;

public class BeforeDoOperationEventArgs extends EventObject {
    public boolean cancel;
    private String cancelMessage;
    private final ListSelectedRowCollection listSelectedData;

    public BeforeDoOperationEventArgs(Object operate, ListSelectedRowCollection listSelectedData) {
        super(operate);
        this.listSelectedData = listSelectedData;
    }

    public ListSelectedRowCollection getListSelectedData() {
        return listSelectedData;
    }

    public void setCancel(boolean cancel) {
        this.cancel = cancel;
    }

    /**
     * Always null here, since this stub has no setter for it; the platform's args offer
     * setCancelMessage.
     */
    public String getCancelMessage() {
        return cancelMessage;
    }
}
