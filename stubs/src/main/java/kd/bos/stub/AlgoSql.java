// Part of the stand-in of the host platform (kd.bos), not the real one: runs the data-set steps
// that evaluate expressions on H2 in memory. Each step loads its input rows into tables, runs one
// SELECT and reads the result back. The report expression language is translated token by token:
// column names are quoted (a dotted store path is one name), "=null"/"!=null" become IS [NOT]
// NULL, "!x" NOT x, DATEDIF(a,b,D) DATEDIFF('DAY',a,b); texts join with + (H2's MSSQLServer
// mode). Decimals are kept to 10 places; a text column without any value reads as NullType and
// is read as a bare NULL.
package kd.bos.stub;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

import kd.bos.algo.DataSet;
import kd.bos.algo.DataType;
import kd.bos.algo.Field;
import kd.bos.algo.RowMeta;
import kd.bos.orm.query.QFilter;

public final class AlgoSql {
    private static final Pattern DATEDIF = Pattern.compile("(?i)\\bDATEDIF\\s*\\(([^,()]+),([^,()]+),\\s*D\\s*\\)");
    private static final Set<String> KEYWORDS = Set.of("case", "when", "then", "else", "end", "and", "or", "not",
            "is", "null", "in", "as", "like", "true", "false");
    private static final String RN = "\"__rn\"";
    private static Connection connection;
    private static long tableCount;

    private AlgoSql() {
    }

    /** A select list as (expression, alias) pairs. */
    public static List<String[]> items(String select) {
        List<String[]> out = new ArrayList<>();
        for (QueryEngine.Item it : QueryEngine.parseSelect(select)) {
            out.add(new String[]{it.expr, it.alias.trim()});
        }
        return out;
    }

    /** Every column of a data set as it is. */
    public static List<String[]> passThrough(DataSet ds) {
        List<String[]> out = new ArrayList<>();
        for (String n : ds.getRowMeta().getFieldNames()) {
            out.add(new String[]{n, n});
        }
        return out;
    }

    public static DataSet project(DataSet ds, List<String[]> items) {
        return run(new DataSet[]{ds}, t -> {
            List<RowMeta> scope = List.of(ds.getRowMeta());
            return "SELECT " + list(items, scope, "L") + " FROM " + t[0] + " L ORDER BY L." + RN;
        });
    }

    /** The indexes of the rows a condition holds for. */
    public static List<Integer> where(DataSet ds, String condition) {
        return indexes(ds, t -> "SELECT " + RN + " FROM " + t[0] + " L WHERE "
                + translate(condition, List.of(ds.getRowMeta()), new String[]{"L"}) + " ORDER BY " + RN);
    }

    /** The indexes of the rows in order: each entry an expression, optionally with desc/asc. */
    public static List<Integer> order(DataSet ds, String[] fields) {
        return indexes(ds, t -> {
            List<String> keys = new ArrayList<>();
            for (String f : fields) {
                String e = f.trim();
                String dir = "";
                String lower = e.toLowerCase();
                if (lower.endsWith(" desc") || lower.endsWith(" asc")) {
                    dir = lower.endsWith(" desc") ? " DESC" : " ASC";
                    e = e.substring(0, e.lastIndexOf(' ')).trim();
                }
                keys.add(translate(e, List.of(ds.getRowMeta()), new String[]{"L"}) + dir);
            }
            keys.add("L." + RN);
            return "SELECT L." + RN + " FROM " + t[0] + " L ORDER BY " + String.join(", ", keys);
        });
    }

    public static DataSet group(DataSet ds, String[] groups, List<String[]> sums) {
        return run(new DataSet[]{ds}, t -> {
            List<RowMeta> scope = List.of(ds.getRowMeta());
            List<String> cols = new ArrayList<>();
            List<String> keys = new ArrayList<>();
            for (String g : groups) {
                String key = translate(g.trim(), scope, new String[]{"L"});
                keys.add(key);
                cols.add(key + " AS " + quote(g.trim()));
            }
            for (String[] s : sums) {
                int i = ds.getRowMeta().getFieldIndex(s[0]);
                DataType type = i < 0 ? null : ds.getRowMeta().getField(i).getDataType();
                String col = translate(s[0], scope, new String[]{"L"});
                boolean number = type == DataType.IntegerType || type == DataType.LongType || type == DataType.BigDecimalType;
                cols.add("SUM(" + (number ? col : "CAST(" + col + " AS NUMERIC(38,10))") + ") AS " + quote(s[1]));
            }
            String sql = "SELECT " + String.join(", ", cols) + " FROM " + t[0] + " L";
            return keys.isEmpty() ? sql : sql + " GROUP BY " + String.join(", ", keys) + " ORDER BY MIN(L." + RN + ")";
        });
    }

    /** A left join; right-hand items read the right side first, a single list the left side first. */
    public static DataSet join(DataSet left, DataSet right, List<String[]> on, String[] leftItems, String[] rightItems) {
        return run(new DataSet[]{left, right}, t -> {
            List<RowMeta> l = List.of(left.getRowMeta());
            List<String> cols = new ArrayList<>();
            if (rightItems == null) {
                cols.add(list(items(String.join(",", leftItems)), List.of(left.getRowMeta(), right.getRowMeta()), "L", "R"));
            } else {
                cols.add(list(items(String.join(",", leftItems)), l, "L"));
                if (rightItems.length > 0) {
                    cols.add(list(items(String.join(",", rightItems)), List.of(right.getRowMeta(), left.getRowMeta()), "R", "L"));
                }
            }
            List<String> conds = new ArrayList<>();
            for (String[] pair : on) {
                conds.add(translate(pair[0].trim(), l, new String[]{"L"}) + " = "
                        + translate(pair[1].trim(), List.of(right.getRowMeta()), new String[]{"R"}));
            }
            return "SELECT " + String.join(", ", cols) + " FROM " + t[0] + " L LEFT JOIN " + t[1] + " R ON "
                    + (conds.isEmpty() ? "1=1" : String.join(" AND ", conds)) + " ORDER BY L." + RN + ", R." + RN;
        });
    }

    /**
     * A query of the store as a data set: the paths the select list names are read with
     * QueryEngine.rows (one row per combination of entry rows), then the select list is evaluated.
     */
    public static DataSet query(String entity, String select, QFilter[] filters, String orderBy) {
        List<String[]> items = items(select);
        Set<String> paths = new LinkedHashSet<>();
        for (String[] it : items) {
            List<String> toks = tokens(it[0]);
            for (int i = 0; i < toks.size(); i++) {
                String tok = toks.get(i);
                if (isName(tok) && !KEYWORDS.contains(tok.toLowerCase()) && !"(".equals(next(toks, i))
                        && !"as".equalsIgnoreCase(previous(toks, i))) {
                    paths.add(tok.toLowerCase());
                }
            }
        }
        List<String> names = new ArrayList<>(paths);
        List<Object[]> rows = new ArrayList<>();
        for (Map<String, Object> row : QueryEngine.rows(entity, names, filters, orderBy)) {
            Object[] values = new Object[names.size()];
            for (int i = 0; i < values.length; i++) {
                Object v = row.get(names.get(i));
                values[i] = v == null || v instanceof String || v instanceof Number || v instanceof Date
                        || v instanceof Boolean ? v : Values.toStr(v);
            }
            rows.add(values);
        }
        DataType[] types = new DataType[names.size()];
        for (int i = 0; i < types.length; i++) {
            types[i] = DataType.NullType;
            for (Object[] r : rows) {
                if (r[i] != null) {
                    types[i] = typeOf(r[i]);
                    break;
                }
            }
        }
        return project(new DataSet(new RowMeta(names.toArray(new String[0]), types), rows), items);
    }

    private static DataType typeOf(Object v) {
        if (v instanceof Long) {
            return DataType.LongType;
        }
        if (v instanceof Integer) {
            return DataType.IntegerType;
        }
        if (v instanceof Number) {
            return DataType.BigDecimalType;
        }
        if (v instanceof Date) {
            return DataType.DateType;
        }
        return v instanceof Boolean ? DataType.BooleanType : DataType.StringType;
    }

    private static String list(List<String[]> items, List<RowMeta> scope, String... aliases) {
        List<String> cols = new ArrayList<>();
        for (String[] it : items) {
            cols.add(translate(it[0], scope, aliases) + " AS " + quote(it[1]));
        }
        return String.join(", ", cols);
    }

    private static String quote(String name) {
        return "\"" + name + "\"";
    }

    /** Translates an expression; names of the scope's columns (first match wins) are quoted. */
    static String translate(String expr, List<RowMeta> scope, String[] aliases) {
        List<String> toks = tokens(DATEDIF.matcher(expr).replaceAll("DATEDIFF('DAY',$1,$2)"));
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < toks.size(); i++) {
            String tok = toks.get(i);
            String next = next(toks, i);
            if (("=".equals(tok) || "!=".equals(tok) || "<>".equals(tok)) && "null".equalsIgnoreCase(next)) {
                sb.append("=".equals(tok) ? " IS NULL" : " IS NOT NULL");
                while (!"null".equalsIgnoreCase(toks.get(i))) {
                    i++;
                }
                continue;
            }
            if ("!".equals(tok)) {
                sb.append(" NOT ");
                continue;
            }
            if (isName(tok) && !"(".equals(next) && !"as".equalsIgnoreCase(previous(toks, i))) {
                String col = resolve(tok, scope, aliases);
                if (col != null) {
                    sb.append(col);
                    continue;
                }
            }
            sb.append(tok);
        }
        return sb.toString();
    }

    private static String resolve(String name, List<RowMeta> scope, String[] aliases) {
        for (int s = 0; s < scope.size(); s++) {
            int i = scope.get(s).getFieldIndex(name);
            if (i >= 0) {
                // a column without any value is a bare NULL, which H2 compares with any type
                return scope.get(s).getField(i).getDataType() == DataType.NullType ? "NULL"
                        : aliases[s] + "." + quote(scope.get(s).getField(i).getName());
            }
        }
        return null;
    }

    private static boolean isName(String tok) {
        return Character.isLetter(tok.charAt(0)) || tok.charAt(0) == '_';
    }

    private static String next(List<String> toks, int i) {
        for (int j = i + 1; j < toks.size(); j++) {
            if (!toks.get(j).isBlank()) {
                return toks.get(j);
            }
        }
        return "";
    }

    private static String previous(List<String> toks, int i) {
        for (int j = i - 1; j >= 0; j--) {
            if (!toks.get(j).isBlank()) {
                return toks.get(j);
            }
        }
        return "";
    }

    /** Splits an expression into texts, names (dotted paths included), numbers, blanks and signs. */
    static List<String> tokens(String s) {
        List<String> out = new ArrayList<>();
        int i = 0;
        while (i < s.length()) {
            char c = s.charAt(i);
            int j = i + 1;
            if (c == '\'') {
                while (j < s.length() && !(s.charAt(j) == '\'' && (j + 1 >= s.length() || s.charAt(j + 1) != '\''))) {
                    j += s.charAt(j) == '\'' ? 2 : 1;
                }
                j = Math.min(j + 1, s.length());
            } else if (Character.isWhitespace(c)) {
                while (j < s.length() && Character.isWhitespace(s.charAt(j))) {
                    j++;
                }
            } else if (Character.isLetterOrDigit(c) || c == '_') {
                while (j < s.length() && (Character.isLetterOrDigit(s.charAt(j)) || s.charAt(j) == '_' || s.charAt(j) == '.')) {
                    j++;
                }
            } else if ((c == '!' || c == '<' || c == '>') && j < s.length()
                    && (s.charAt(j) == '=' || (c == '<' && s.charAt(j) == '>'))) {
                j++;
            }
            out.add(s.substring(i, j));
            i = j;
        }
        return out;
    }

    private interface Sql {
        String build(String[] tables);
    }

    private static List<Integer> indexes(DataSet ds, Sql sql) {
        DataSet found = run(new DataSet[]{ds}, sql);
        List<Integer> out = new ArrayList<>();
        for (Object[] r : found.rows()) {
            out.add(((Number) r[0]).intValue());
        }
        return out;
    }

    private static synchronized DataSet run(DataSet[] inputs, Sql sql) {
        String[] tables = new String[inputs.length];
        String text = null;
        try {
            for (int i = 0; i < inputs.length; i++) {
                tables[i] = load(inputs[i]);
            }
            text = sql.build(tables);
            try (Statement st = connection().createStatement(); ResultSet rs = st.executeQuery(text)) {
                return read(rs);
            }
        } catch (SQLException e) {
            throw new IllegalArgumentException("data set step failed: " + e.getMessage().split("\n")[0]
                    + (text == null ? "" : " [" + text + "]"), e);
        } finally {
            for (String t : tables) {
                if (t != null) {
                    try (Statement st = connection().createStatement()) {
                        st.execute("DROP TABLE " + t);
                    } catch (SQLException ignored) {
                        // the table is gone with the failed step
                    }
                }
            }
        }
    }

    private static Connection connection() throws SQLException {
        if (connection == null) {
            connection = DriverManager.getConnection("jdbc:h2:mem:;MODE=MSSQLServer");
        }
        return connection;
    }

    private static String load(DataSet ds) throws SQLException {
        String table = "T" + (++tableCount);
        Field[] fields = ds.getRowMeta().getFields();
        StringBuilder ddl = new StringBuilder("CREATE TABLE " + table + " (" + RN + " BIGINT");
        for (Field f : fields) {
            ddl.append(", ").append(quote(f.getName())).append(' ').append(f.getDataType().getSqlType());
        }
        try (Statement st = connection().createStatement()) {
            st.execute(ddl.append(')').toString());
        }
        if (ds.isEmpty()) {
            return table;
        }
        String marks = String.join(",", java.util.Collections.nCopies(fields.length + 1, "?"));
        try (PreparedStatement ps = connection().prepareStatement("INSERT INTO " + table + " VALUES (" + marks + ")")) {
            long rn = 0;
            for (Object[] row : ds.rows()) {
                ps.setLong(1, rn++);
                for (int i = 0; i < fields.length; i++) {
                    Object v = row[i];
                    ps.setObject(i + 2, v instanceof Date && !(v instanceof Timestamp) ? new Timestamp(((Date) v).getTime()) : v);
                }
                ps.addBatch();
            }
            ps.executeBatch();
        }
        return table;
    }

    private static DataSet read(ResultSet rs) throws SQLException {
        ResultSetMetaData md = rs.getMetaData();
        int n = md.getColumnCount();
        List<Object[]> rows = new ArrayList<>();
        while (rs.next()) {
            Object[] r = new Object[n];
            for (int i = 0; i < n; i++) {
                r[i] = value(rs, i + 1, md.getColumnType(i + 1));
            }
            rows.add(r);
        }
        Field[] fields = new Field[n];
        for (int i = 0; i < n; i++) {
            int col = i;
            DataType type = type(md.getColumnType(i + 1));
            if (type == DataType.StringType && rows.stream().allMatch(r -> r[col] == null)) {
                type = DataType.NullType;
            }
            fields[i] = new Field(md.getColumnLabel(i + 1), type);
        }
        return new DataSet(new RowMeta(fields), rows);
    }

    private static Object value(ResultSet rs, int i, int sqlType) throws SQLException {
        switch (sqlType) {
            case Types.NUMERIC:
            case Types.DECIMAL:
            case Types.DOUBLE:
            case Types.FLOAT:
            case Types.REAL:
                BigDecimal d = rs.getBigDecimal(i);
                return d == null || d.scale() <= 10 ? d : d.setScale(10, RoundingMode.HALF_UP);
            case Types.DATE:
            case Types.TIMESTAMP:
            case Types.TIMESTAMP_WITH_TIMEZONE:
                Timestamp ts = rs.getTimestamp(i);
                return ts == null ? null : new Date(ts.getTime());
            case Types.CHAR:
            case Types.VARCHAR:
            case Types.LONGVARCHAR:
            case Types.CLOB:
                return rs.getString(i);
            default:
                return rs.getObject(i);
        }
    }

    private static DataType type(int sqlType) {
        switch (sqlType) {
            case Types.INTEGER:
            case Types.SMALLINT:
            case Types.TINYINT:
                return DataType.IntegerType;
            case Types.BIGINT:
                return DataType.LongType;
            case Types.NUMERIC:
            case Types.DECIMAL:
            case Types.DOUBLE:
            case Types.FLOAT:
            case Types.REAL:
                return DataType.BigDecimalType;
            case Types.DATE:
            case Types.TIMESTAMP:
            case Types.TIMESTAMP_WITH_TIMEZONE:
                return DataType.DateType;
            case Types.BOOLEAN:
            case Types.BIT:
                return DataType.BooleanType;
            case Types.NULL:
                return DataType.NullType;
            default:
                return DataType.StringType;
        }
    }
}
