// Stand-in for the host platform API, written for these plug-ins: not the real API.
package kd.bos.list;

import kd.bos.entity.datamodel.ListSelectedRowCollection;

public interface IListView {
    ListSelectedRowCollection getSelectedRows();
}
