// Part of the stand-in of the host platform (kd.bos), not the real one: evaluates filters and
// select lists against the in-memory store. A path runs through references and entries
// ("org.name", "entry.e_amount", "investor_entry.e_creditlimit.id"). A query whose select names
// an entry field gives one row per entry row (one row with empty values for a bill without
// rows); a filter on an entry that the select does not expand matches the bill when a row does.
package kd.bos.stub;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.orm.query.QFilter;

public final class QueryEngine {
    private static final Pattern PATH = Pattern.compile("[A-Za-z_][A-Za-z0-9_]*(\\.[A-Za-z_][A-Za-z0-9_]*)*");

    private QueryEngine() {
    }

    /** The stored objects (not copies) of an entity that all filters match. */
    public static List<DynamicObject> match(String entity, QFilter[] filters) {
        List<DynamicObject> out = new ArrayList<>();
        for (DynamicObject o : Store.current().all(entity)) {
            if (test(filters, o, new LinkedHashMap<>())) {
                out.add(o);
            }
        }
        return out;
    }

    public static boolean test(QFilter[] filters, DynamicObject obj, Map<String, DynamicObject> bound) {
        if (filters != null) {
            for (QFilter f : filters) {
                if (f != null && !test(f, obj, bound)) {
                    return false;
                }
            }
        }
        return true;
    }

    /** Evaluates a filter chain from left to right. */
    public static boolean test(QFilter f, DynamicObject obj, Map<String, DynamicObject> bound) {
        boolean result = testOne(f, obj, bound);
        for (Object[] nest : f.getNests()) {
            boolean next = test((QFilter) nest[1], obj, bound);
            result = "or".equals(nest[0]) ? result || next : result && next;
        }
        return result;
    }

    private static boolean testOne(QFilter f, DynamicObject obj, Map<String, DynamicObject> bound) {
        String prop = f.getProperty();
        if (prop == null || prop.isEmpty() || "1".equals(prop)) {
            return compare(1L, f.getCP(), f.getValue());
        }
        List<Object> values = values(obj, prop, bound);
        for (Object v : values) {
            if (compare(v, f.getCP(), f.getValue())) {
                return true;
            }
        }
        return false;
    }

    /** The values a path gives on an object: one per entry row reached, unless a row is bound. */
    public static List<Object> values(DynamicObject obj, String path, Map<String, DynamicObject> bound) {
        List<Object> out = new ArrayList<>();
        walk(obj, path.trim().split("\\."), 0, "", bound, out);
        return out;
    }

    private static void walk(Object cur, String[] segs, int i, String prefix, Map<String, DynamicObject> bound,
                             List<Object> out) {
        if (i == segs.length) {
            out.add(leaf(cur));
            return;
        }
        if (!(cur instanceof DynamicObject)) {
            out.add(null);
            return;
        }
        DynamicObject o = (DynamicObject) cur;
        String seg = segs[i];
        String p = prefix.isEmpty() ? seg : prefix + "." + seg;
        if (i == segs.length - 1 && "id".equalsIgnoreCase(seg)) {
            out.add(o.getPkValue());
            return;
        }
        Object v = o.get(seg);
        if (v instanceof DynamicObjectCollection) {
            if (bound.containsKey(p.toLowerCase())) {
                DynamicObject row = bound.get(p.toLowerCase());
                if (row == null) {
                    out.add(null);
                } else {
                    walk(row, segs, i + 1, p, bound, out);
                }
                return;
            }
            DynamicObjectCollection rows = (DynamicObjectCollection) v;
            if (rows.isEmpty()) {
                out.add(null);
            }
            for (DynamicObject row : rows) {
                walk(row, segs, i + 1, p, bound, out);
            }
            return;
        }
        walk(v, segs, i + 1, p, bound, out);
    }

    private static Object leaf(Object v) {
        if (v instanceof DynamicObject) {
            return ((DynamicObject) v).getPkValue();
        }
        if (v instanceof LocaleString) {
            return ((LocaleString) v).getLocaleValue();
        }
        return v;
    }

    /** Compares a stored value with a filter value under a compare operator. */
    @SuppressWarnings("unchecked")
    public static boolean compare(Object stored, String cp, Object value) {
        Object v = stored;
        if (v == null && !cp.contains("null")) {
            // An unset number or flag is stored by the host as 0 or false, not as null.
            Object sample = value instanceof Collection && !((Collection<?>) value).isEmpty()
                    ? ((Collection<?>) value).iterator().next() : value;
            v = sample instanceof Number ? (Object) 0L : sample instanceof Boolean ? (Object) Boolean.FALSE : null;
        }
        final Object field = v;
        switch (cp) {
            case "is null":
                return isNull(v);
            case "is not null":
                return !isNull(v);
            case "=":
                return same(v, value);
            case "!=":
            case "<>":
                return !same(v, value);
            case "in":
                return asList(value).stream().anyMatch(x -> same(field, x));
            case "not in":
                return asList(value).stream().noneMatch(x -> same(field, x));
            case "like":
                return like(v, value);
            case "not like":
                return !like(v, value);
            case ">":
                return order(v, value) > 0;
            case ">=":
                return order(v, value) >= 0;
            case "<":
                return order(v, value) < 0 && v != null;
            case "<=":
                return v != null && order(v, value) <= 0;
            default:
                throw new UnsupportedOperationException("compare operator " + cp);
        }
    }

    private static boolean isNull(Object v) {
        return v == null || (v instanceof String && ((String) v).isEmpty());
    }

    public static List<Object> asList(Object value) {
        if (value == null) {
            return new ArrayList<>();
        }
        if (value instanceof Collection) {
            return new ArrayList<>((Collection<Object>) value);
        }
        if (value.getClass().isArray()) {
            List<Object> out = new ArrayList<>();
            for (int i = 0; i < java.lang.reflect.Array.getLength(value); i++) {
                out.add(java.lang.reflect.Array.get(value, i));
            }
            return out;
        }
        return new ArrayList<>(Arrays.asList(value));
    }

    private static boolean like(Object v, Object pattern) {
        if (v == null || pattern == null) {
            return false;
        }
        String regex = Pattern.quote(pattern.toString()).replace("%", "\\E.*\\Q").replace("_", "\\E.\\Q");
        return Values.toStr(v).matches(regex);
    }

    /** Equality across the host's kinds: ids and numbers by value, references by id, dates by time. */
    public static boolean same(Object a, Object b) {
        a = leaf(a);
        b = leaf(b);
        if (a == null || b == null) {
            Object other = a == null ? b : a;
            if (other instanceof Number) {
                // an unset number (or a path through an entry without rows) reads as the host's 0
                return Values.toDecimal(other).signum() == 0;
            }
            return (a == null || "".equals(a)) && (b == null || "".equals(b));
        }
        if (a instanceof Number || b instanceof Number) {
            if (a instanceof Boolean || b instanceof Boolean) {
                return Values.toBool(a) == Values.toBool(b);
            }
            try {
                return Values.toDecimal(a).compareTo(Values.toDecimal(b)) == 0;
            } catch (NumberFormatException e) {
                return false;
            }
        }
        if (a instanceof Boolean || b instanceof Boolean) {
            return Values.toBool(a) == Values.toBool(b);
        }
        if (a instanceof Date || b instanceof Date) {
            Date da = Values.toDate(a);
            Date db = Values.toDate(b);
            return da != null && db != null && da.getTime() == db.getTime();
        }
        return a.toString().equals(b.toString());
    }

    /** Order of two values; a missing value sorts first. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static int order(Object a, Object b) {
        a = leaf(a);
        b = leaf(b);
        if (a == null || b == null) {
            return a == null ? (b == null ? 0 : -1) : 1;
        }
        if (a instanceof Date || b instanceof Date) {
            return Values.toDate(a).compareTo(Values.toDate(b));
        }
        if (a instanceof Number || b instanceof Number) {
            return Values.toDecimal(a).compareTo(Values.toDecimal(b));
        }
        if (a instanceof Comparable && a.getClass() == b.getClass()) {
            return ((Comparable) a).compareTo(b);
        }
        return a.toString().compareTo(b.toString());
    }

    /** One item of a select list: an expression (a path or a literal) and its alias. */
    public static final class Item {
        public final String expr;
        public final String alias;

        Item(String expr, String alias) {
            this.expr = expr;
            this.alias = alias;
        }

        public boolean isPath() {
            return PATH.matcher(expr).matches();
        }
    }

    /** Splits a select list at its top-level commas, and each item into expression and alias. */
    public static List<Item> parseSelect(String select) {
        List<Item> items = new ArrayList<>();
        for (String part : splitTop(select, ',')) {
            String s = part.trim();
            if (s.isEmpty()) {
                continue;
            }
            java.util.regex.Matcher m = Pattern.compile("(?is)^(.*?)\\s+(?:as\\s+)?([A-Za-z_][A-Za-z0-9_]*)$").matcher(s);
            if (m.matches() && !m.group(1).trim().isEmpty() && !m.group(1).trim().toLowerCase().endsWith(" as")
                    && !endsInsideCase(m.group(1))) {
                items.add(new Item(m.group(1).trim().replaceAll("(?i)\\s+as$", ""), m.group(2)));
            } else {
                items.add(new Item(s, s));
            }
        }
        return items;
    }

    private static boolean endsInsideCase(String expr) {
        String lower = " " + expr.toLowerCase().replaceAll("'[^']*'", "''") + " ";
        int cases = lower.split("\\bcase\\b", -1).length - 1;
        int ends = lower.split("\\bend\\b", -1).length - 1;
        return cases > ends;
    }

    public static List<String> splitTop(String text, char sep) {
        List<String> out = new ArrayList<>();
        int depth = 0;
        boolean quoted = false;
        StringBuilder cur = new StringBuilder();
        for (char c : text.toCharArray()) {
            if (c == '\'') {
                quoted = !quoted;
            } else if (!quoted && c == '(') {
                depth++;
            } else if (!quoted && c == ')') {
                depth--;
            }
            if (c == sep && depth == 0 && !quoted) {
                out.add(cur.toString());
                cur.setLength(0);
            } else {
                cur.append(c);
            }
        }
        out.add(cur.toString());
        return out;
    }

    /** The rows of a query: flat objects keyed by the aliases of the select list. */
    public static DynamicObjectCollection query(String entity, String select, QFilter[] filters, String orderBy, int top) {
        List<Item> items = parseSelect(select == null || select.trim().isEmpty() ? "id" : select);
        List<String> paths = new ArrayList<>();
        for (Item it : items) {
            if (it.isPath()) {
                paths.add(it.expr);
            } else if (!isLiteral(it.expr)) {
                throw new UnsupportedOperationException("query select expression: " + it.expr);
            }
        }
        List<String> aliases = new ArrayList<>();
        items.forEach(it -> aliases.add(it.alias));
        DynamicObjectType type = new DynamicObjectType(entity, aliases);
        DynamicObjectCollection out = new DynamicObjectCollection(type);
        for (Map<String, Object> row : rows(entity, paths, filters, orderBy)) {
            DynamicObject o = new DynamicObject(type);
            for (Item it : items) {
                o.putRaw(it.alias, it.isPath() ? row.get(it.expr.toLowerCase()) : literal(it.expr));
            }
            out.add(o);
            if (top > 0 && out.size() >= top) {
                break;
            }
        }
        return out;
    }

    public static boolean isLiteral(String expr) {
        String e = expr.trim();
        return e.matches("'[^']*'") || e.matches("-?\\d+(\\.\\d+)?") || "null".equalsIgnoreCase(e);
    }

    public static Object literal(String expr) {
        String e = expr.trim();
        if (e.startsWith("'")) {
            return e.substring(1, e.length() - 1);
        }
        if ("null".equalsIgnoreCase(e)) {
            return null;
        }
        return e.contains(".") ? new BigDecimal(e) : (Object) Long.valueOf(e);
    }

    /**
     * Flat rows of an entity for a list of paths (keys: the paths in lower case), one per
     * combination of the entry rows the paths run through, filtered and ordered.
     */
    public static List<Map<String, Object>> rows(String entity, List<String> paths, QFilter[] filters, String orderBy) {
        List<Map<String, Object>> out = new ArrayList<>();
        List<String> orderPaths = new ArrayList<>();
        if (orderBy != null && !orderBy.trim().isEmpty()) {
            for (String part : orderBy.split(",")) {
                orderPaths.add(part.trim().split("\\s+")[0]);
            }
        }
        List<Object[]> keyed = new ArrayList<>();
        for (DynamicObject obj : Store.current().all(entity)) {
            for (Map<String, DynamicObject> bound : expand(obj, paths)) {
                if (!test(filters, obj, bound)) {
                    continue;
                }
                Map<String, Object> row = new LinkedHashMap<>();
                for (String p : paths) {
                    List<Object> vs = values(obj, p, bound);
                    row.put(p.toLowerCase(), vs.isEmpty() ? null : vs.get(0));
                }
                Object[] keys = new Object[orderPaths.size()];
                for (int i = 0; i < keys.length; i++) {
                    List<Object> vs = values(obj, orderPaths.get(i), bound);
                    keys[i] = vs.isEmpty() ? null : vs.get(0);
                }
                keyed.add(new Object[]{keys, row});
            }
        }
        if (!orderPaths.isEmpty()) {
            String[] parts = orderBy.split(",");
            keyed.sort((x, y) -> {
                Object[] kx = (Object[]) x[0];
                Object[] ky = (Object[]) y[0];
                for (int i = 0; i < kx.length; i++) {
                    int c = order(kx[i], ky[i]);
                    if (parts[i].trim().toLowerCase().endsWith(" desc")) {
                        c = -c;
                    }
                    if (c != 0) {
                        return c;
                    }
                }
                return 0;
            });
        }
        for (Object[] k : keyed) {
            out.add((Map<String, Object>) k[1]);
        }
        return out;
    }

    /** The bindings of entry rows that a list of paths runs through, one map per combination. */
    private static List<Map<String, DynamicObject>> expand(DynamicObject obj, List<String> paths) {
        Set<String> prefixes = new LinkedHashSet<>();
        for (String path : paths) {
            String[] segs = path.trim().split("\\.");
            Object cur = obj;
            String prefix = "";
            for (int i = 0; i < segs.length && cur instanceof DynamicObject; i++) {
                prefix = prefix.isEmpty() ? segs[i] : prefix + "." + segs[i];
                Object v = i == segs.length - 1 && "id".equalsIgnoreCase(segs[i]) ? null : ((DynamicObject) cur).get(segs[i]);
                if (v instanceof DynamicObjectCollection) {
                    prefixes.add(prefix.toLowerCase());
                    DynamicObjectCollection rows = (DynamicObjectCollection) v;
                    cur = rows.isEmpty() ? null : rows.get(0);
                } else {
                    cur = v;
                }
            }
        }
        List<String> sorted = new ArrayList<>(prefixes);
        sorted.sort(Comparator.comparingInt(p -> p.split("\\.").length));
        List<Map<String, DynamicObject>> bindings = new ArrayList<>();
        bindings.add(new LinkedHashMap<>());
        for (String prefix : sorted) {
            List<Map<String, DynamicObject>> next = new ArrayList<>();
            for (Map<String, DynamicObject> b : bindings) {
                DynamicObjectCollection rows = collectionAt(obj, prefix, b);
                if (rows == null || rows.isEmpty()) {
                    Map<String, DynamicObject> nb = new LinkedHashMap<>(b);
                    nb.put(prefix, null);
                    next.add(nb);
                } else {
                    for (DynamicObject row : rows) {
                        Map<String, DynamicObject> nb = new LinkedHashMap<>(b);
                        nb.put(prefix, row);
                        next.add(nb);
                    }
                }
            }
            bindings = next;
        }
        return bindings;
    }

    private static DynamicObjectCollection collectionAt(DynamicObject obj, String prefix, Map<String, DynamicObject> b) {
        String[] segs = prefix.split("\\.");
        Object cur = obj;
        String p = "";
        for (int i = 0; i < segs.length; i++) {
            if (!(cur instanceof DynamicObject)) {
                return null;
            }
            p = p.isEmpty() ? segs[i] : p + "." + segs[i];
            Object v = ((DynamicObject) cur).get(segs[i]);
            if (i == segs.length - 1) {
                return v instanceof DynamicObjectCollection ? (DynamicObjectCollection) v : null;
            }
            cur = v instanceof DynamicObjectCollection ? b.get(p) : v;
        }
        return null;
    }
}
