// Stand-in for the host platform API, written for these plug-ins: not the real API.
package kd.bos.list;

import java.util.List;

import kd.bos.form.control.Control;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.DataStore;

/** The grid of a list page: the bills of its entity that pass its filters. */
public class BillList extends Control {
    private final String entity;
    private final List<QFilter> filters;

    public BillList(String key, String entity, List<QFilter> filters) {
        super(key);
        this.entity = entity;
        this.filters = filters;
    }

    public int queryBillDataCount() {
        return DataStore.find(entity, filters.toArray(new QFilter[0])).size();
    }
}
