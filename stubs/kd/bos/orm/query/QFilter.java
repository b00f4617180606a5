// Stand-in for the host platform API, written for these plug-ins: not the real API.
package kd.bos.orm.query;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;

/** A condition on a (dotted) field path; "and"/"or" chain left to right. */
public class QFilter {
    private final String field;
    private final String op;
    private final Object value;
    private final List<Object[]> chain = new ArrayList<>();

    public QFilter(String field, String op, Object value) {
        this.field = field;
        this.op = op;
        this.value = value;
    }

    /** A filter in SQL, kept as given: the store never runs it, so it holds for every bill. */
    public static QFilter joinSQL(String entity, String sql, Object[] params) {
        return new QFilter(sql, "sql", Arrays.asList(params));
    }

    public QFilter and(String field, String op, Object value) {
        chain.add(new Object[]{"and", new QFilter(field, op, value)});
        return this;
    }

    public QFilter or(String field, String op, Object value) {
        chain.add(new Object[]{"or", new QFilter(field, op, value)});
        return this;
    }

    public QFilter[] toArray() {
        return new QFilter[]{this};
    }

    /** Host side: whether the bill passes; a path through an entry holds when any row does. */
    public boolean test(DynamicObject bill) {
        boolean result = testOwn(bill);
        for (Object[] link : chain) {
            boolean next = ((QFilter) link[1]).test(bill);
            result = "and".equals(link[0]) ? result && next : result || next;
        }
        return result;
    }

    private boolean testOwn(DynamicObject bill) {
        if ("sql".equals(op)) {
            return true;
        }
        for (Object v : values(bill, field)) {
            boolean in = contains(value, v);
            if ("=".equals(op) && in || "in".equals(op) && in || ("!=".equals(op) || "not in".equals(op)) && !in) {
                return true;
            }
        }
        return false;
    }

    private static boolean contains(Object set, Object v) {
        Collection<?> items = set instanceof Collection ? (Collection<?>) set
                : set instanceof Object[] ? Arrays.asList((Object[]) set) : Arrays.asList(set);
        for (Object item : items) {
            if (same(item, v)) {
                return true;
            }
        }
        return false;
    }

    /** Numbers compare by value, references by their id. */
    public static boolean same(Object a, Object b) {
        a = a instanceof DynamicObject ? ((DynamicObject) a).getPkValue() : a;
        b = b instanceof DynamicObject ? ((DynamicObject) b).getPkValue() : b;
        if (a instanceof Number && b instanceof Number) {
            return new BigDecimal(a.toString()).compareTo(new BigDecimal(b.toString())) == 0;
        }
        return a == null ? b == null : a.equals(b);
    }

    /** Host side: the values at a dotted path, one per entry row passed through. */
    public static List<Object> values(Object from, String path) {
        List<Object> found = new ArrayList<>();
        int dot = path.indexOf('.');
        String head = dot < 0 ? path : path.substring(0, dot);
        if (from instanceof Collection) {
            for (Object row : (Collection<?>) from) {
                found.addAll(values(row, path));
            }
        } else if (from instanceof DynamicObject) {
            DynamicObject obj = (DynamicObject) from;
            Object v = obj.get(path);
            if (v != null || dot < 0) {
                found.add(v instanceof DynamicObject ? ((DynamicObject) v).getPkValue() : v);
            } else if (obj.get(head) != null) {
                found.addAll(values(obj.get(head), path.substring(dot + 1)));
            }
        } else if ("id".equals(path)) {
            found.add(from);
        }
        return found;
    }

    @Override
    public String toString() {
        StringBuilder s = new StringBuilder(field + " " + op + " " + value);
        for (Object[] link : chain) {
            s.append(' ').append(link[0]).append(' ').append(link[1]);
        }
        return s.toString();
    }
}
