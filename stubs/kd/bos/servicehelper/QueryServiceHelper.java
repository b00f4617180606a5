// Stand-in for the host platform API, written for these plug-ins: not the real API.
package kd.bos.servicehelper;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.orm.query.QFilter;

/** Flat rows keyed by the selected field strings; a field through an entry gives a row per entry row. */
public class QueryServiceHelper {
    private static final DynamicObjectType ROW = new DynamicObjectType("row");

    public static DynamicObjectCollection query(String entity, String selectFields, QFilter[] filters) {
        DynamicObjectCollection rows = new DynamicObjectCollection(ROW);
        String[] fields = selectFields.split(",");
        for (DynamicObject bill : DataStore.find(entity, filters)) {
            String entry = null;
            for (String field : fields) {
                Object head = bill.get(field.trim().split("\\.")[0]);
                entry = head instanceof DynamicObjectCollection && field.contains(".") ? field.trim().split("\\.")[0] : entry;
            }
            List<DynamicObject> sources = new ArrayList<>();
            if (entry == null) {
                sources.add(null);
            } else {
                sources.addAll(bill.getDynamicObjectCollection(entry));
            }
            for (DynamicObject entryRow : sources) {
                DynamicObject row = new DynamicObject(ROW);
                for (String field : fields) {
                    field = field.trim();
                    boolean inEntry = entry != null && field.startsWith(entry + ".");
                    List<Object> values = QFilter.values(inEntry ? entryRow : bill, inEntry ? field.substring(entry.length() + 1) : field);
                    row.set(field, values.isEmpty() ? null : values.get(0));
                }
                rows.add(row);
            }
        }
        return rows;
    }

    public static DynamicObject queryOne(String entity, String selectFields, QFilter[] filters) {
        DynamicObjectCollection rows = query(entity, selectFields, filters);
        return rows.isEmpty() ? null : rows.get(0);
    }

    public static boolean exists(String entity, QFilter[] filters) {
        return !DataStore.find(entity, filters).isEmpty();
    }

    /** As query, sorted by "field asc|desc". */
    public static DataSet queryDataSet(String algoKey, String entity, String selectFields, QFilter[] filters, String orderBy) {
        // Only one sort field is read, its values are compared as decimals and algoKey is ignored;
        // the platform takes a comma-separated list of sort fields of any type.
        String[] order = orderBy.trim().split(" ");
        List<DynamicObject> rows = new ArrayList<>(query(entity, selectFields + "," + order[0], filters));
        rows.sort((a, b) -> {
            Object x = a.get(order[0]);
            Object y = b.get(order[0]);
            int c = x == null || y == null ? (x == y ? 0 : x == null ? -1 : 1)
                    : new BigDecimal(x.toString()).compareTo(new BigDecimal(y.toString()));
            return order.length > 1 && "desc".equalsIgnoreCase(order[1]) ? -c : c;
        });
        return new RowSet(rows);
    }

    private static final class RowSet implements DataSet {
        private final List<DynamicObject> rows;

        RowSet(List<DynamicObject> rows) {
            this.rows = rows;
        }

        @Override
        public DataSet top(int n) {
            return new RowSet(rows.subList(0, Math.min(n, rows.size())));
        }

        @Override
        public void close() {
        }

        @Override
        public Iterator<Row> iterator() {
            List<Row> out = new ArrayList<>();
            for (DynamicObject row : rows) {
                // Each value is read as a long, so only numeric or id fields come out; the
                // platform's row gives each field in its own type.
                out.add(field -> row.get(field) == null ? null : row.getLong(field));
            }
            return out.iterator();
        }
    }
}
