// Stand-in for the host platform API, written for these plug-ins: not the real API.
package kd.bos.entity.datamodel.events;

import kd.bos.entity.property.EntryProp;

/** Raised when the user deletes entry rows; a plug-in may cancel it. */
public class BeforeDeleteEntryEventArgs extends BeforeDeleteRowEventArgs {
    private boolean cancel;

    public BeforeDeleteEntryEventArgs(EntryProp entryProp, int[] rowIndexs) {
        super(entryProp, rowIndexs);
    }

    public boolean isCancel() {
        return cancel;
    }

    public void setCancel(boolean cancel) {
        this.cancel = cancel;
    }
}
