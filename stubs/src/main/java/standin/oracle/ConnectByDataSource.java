/*
 * Stand-in for a part of Oracle's work that H2, the database stand-in, lacks: hierarchical queries
 * (CONNECT BY ... START WITH ...). This data source hands out connections that turn each
 * hierarchical (sub)query of a statement into a query H2 runs, and pass every other statement
 * through untouched.
 *
 * A query block  SELECT s FROM tab a [WHERE w] {START WITH st | CONNECT BY [PRIOR] x = [PRIOR] y
 * [AND c]} [GROUP BY / ORDER BY ...]  becomes
 *   SELECT s FROM tab a WHERE [(w) AND] a._ROWID_ = ANY(CONNECT_BY_(
 *       'SELECT a._ROWID_, a.x, a.y, CASE WHEN c THEN 1 ELSE 0 END FROM tab a',
 *       ARRAY(SELECT a._ROWID_ FROM tab a WHERE st))) [...]
 *   [ORDER BY CONNECT_BY_(..., a._ROWID_)]
 * as Oracle does it: the CONNECT BY conditions choose each row's children, the walk keeps the rows
 * reached from the START WITH rows, and WHERE filters the rows the walk found. START WITH, which may
 * hold parameters or compare with an outer query's columns, stays in the statement; CONNECT_BY_
 * (connectBy, declared to H2 in db/schema.sql) reads the table's rows once and walks from the START
 * WITH rows in Java, failing on a loop as Oracle does (ORA-01436). A statement's own query block
 * without GROUP BY, ORDER BY, DISTINCT or aggregate gives its rows in the walk's order (a row before
 * its children); a row reached from two START WITH rows is returned once.
 * The statement's ? parameters keep their numbers: a statement whose parameters moved hands each
 * setter on to their new places.
 * Oracle's old outer join of two FROM items, FROM A a, B b WHERE a.x(+) = b.y [AND w], which H2
 * lacks too, becomes FROM B b LEFT JOIN A a ON a.x = b.y [WHERE w] on the way; and toNumber is
 * Oracle's TO_NUMBER, which db/schema.sql declares to H2.
 */
package standin.oracle;

import java.lang.reflect.InvocationHandler;
import java.math.BigDecimal;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.sql.DataSource;

import org.h2.engine.SessionLocal;
import org.h2.jdbc.JdbcConnection;
import org.springframework.jdbc.datasource.DelegatingDataSource;

public class ConnectByDataSource extends DelegatingDataSource {

    /** marks the n-th ? of the statement while it is rewritten */
    private static final char MARK = '\uE000';

    private static final Pattern CONNECT_BY = Pattern.compile("(?i)\\bconnect\\s+by\\b");

    /** a column of the optional side of an outer join: a.x(+) */
    private static final Pattern OUTER = Pattern.compile("(\\w+)\\.\\w+\\s*\\(\\+\\)");

    /** a select list whose rows can't be put in the walk's order */
    private static final Pattern GROUPED = Pattern.compile("(?i)\\b(distinct|count|sum|min|max|avg|listagg)\\b");

    private static final Pattern MARKED = Pattern.compile(MARK + "(\\d+)" + MARK);

    public ConnectByDataSource(DataSource target) {
        super(target);
    }

    @Override
    public Connection getConnection() throws SQLException {
        return wrap(super.getConnection());
    }

    @Override
    public Connection getConnection(String username, String password) throws SQLException {
        return wrap(super.getConnection(username, password));
    }

    private Connection wrap(Connection connection) {
        return (Connection) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{Connection.class},
                (proxy, method, args) -> {
                    if (args != null && args.length > 0 && args[0] instanceof String
                            && (method.getName().startsWith("prepare") || method.getName().equals("nativeSQL"))) {
                        Translation translation = translate((String) args[0]);
                        args[0] = translation.sql;
                        Object result = invoke(connection, method, args);
                        return translation.moved && result instanceof PreparedStatement
                                ? remap((PreparedStatement) result, translation.places, method.getReturnType())
                                : result;
                    }
                    Object result = invoke(connection, method, args);
                    return result instanceof Statement && method.getName().equals("createStatement")
                            ? statement((Statement) result) : result;
                });
    }

    /** a plain statement: the SQL of each call is turned too */
    private Statement statement(Statement statement) {
        return (Statement) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{Statement.class},
                (proxy, method, args) -> {
                    if (args != null && args.length > 0 && args[0] instanceof String) {
                        args[0] = translate((String) args[0]).sql;
                    }
                    return invoke(statement, method, args);
                });
    }

    /** places.get(i) is the old number of the (i + 1)-th ? of the new statement */
    private PreparedStatement remap(PreparedStatement statement, List<Integer> places, Class<?> type) {
        InvocationHandler handler = (proxy, method, args) -> {
            if (method.getName().startsWith("set") && args != null && args.length > 1 && args[0] instanceof Integer) {
                int old = (Integer) args[0];
                for (int i = 0; i < places.size(); i++) {
                    if (places.get(i) == old) {
                        args[0] = i + 1;
                        invoke(statement, method, args);
                    }
                }
                return null;
            }
            return invoke(statement, method, args);
        };
        return (PreparedStatement) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{type}, handler);
    }

    private static Object invoke(Object target, Method method, Object[] args) throws Throwable {
        try {
            return method.invoke(target, args);
        } catch (InvocationTargetException e) {
            throw e.getCause();
        }
    }

    static class Translation {
        String sql;
        boolean moved;
        List<Integer> places = new ArrayList<>();
    }

    Translation translate(String sql) {
        Translation translation = new Translation();
        boolean outer = OUTER.matcher(sql).find();
        if (!CONNECT_BY.matcher(sql).find() && !outer) {
            translation.sql = sql;
            return translation;
        }
        StringBuilder marked = new StringBuilder();
        int n = 0;
        for (int i = 0; i < sql.length(); i++) {
            char c = sql.charAt(i);
            if (c == '\'') {
                int end = literalEnd(sql, i);
                marked.append(sql, i, end);
                i = end - 1;
            } else if (c == '?') {
                marked.append(MARK).append(++n).append(MARK);
            } else {
                marked.append(c);
            }
        }
        String rewritten = outer ? outerJoin(marked.toString()) : marked.toString();
        rewritten = CONNECT_BY.matcher(rewritten).find() ? rewrite(rewritten, true) : rewritten;
        Matcher matcher = MARKED.matcher(rewritten);
        StringBuffer out = new StringBuffer();
        while (matcher.find()) {
            int old = Integer.parseInt(matcher.group(1));
            translation.moved |= old != translation.places.size() + 1;
            translation.places.add(old);
            matcher.appendReplacement(out, "?");
        }
        matcher.appendTail(out);
        translation.sql = out.toString();
        return translation;
    }

    /** rewrites the hierarchical blocks of one query text (the statement's own: top), innermost first */
    private String rewrite(String text, boolean top) {
        StringBuilder out = new StringBuilder();
        int depth = 0;
        int open = -1;
        int last = 0;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '\'') {
                i = literalEnd(text, i) - 1;
            } else if (c == '(' && depth++ == 0) {
                open = i;
            } else if (c == ')' && --depth == 0) {
                String inner = text.substring(open + 1, i);
                out.append(text, last, open + 1)
                        .append(CONNECT_BY.matcher(inner).find() ? rewrite(inner, false) : inner);
                last = i;
            }
        }
        out.append(text.substring(last));
        String block = out.toString();
        return find(block, "connect\\s+by") < 0 ? block : block(block, top);
    }

    private String block(String block, boolean top) {
        int from = find(block, "from");
        int where = find(block, "where");
        int start = find(block, "start\\s+with");
        int connect = find(block, "connect\\s+by");
        int tail = Math.min(found(find(block, "group\\s+by")), found(find(block, "order\\s+by")));
        int[] marks = {from, where, start, connect, tail, block.length()};

        String[] table = clause(block, from, "from", marks).split("\\s+");
        String alias = table.length > 1 ? table[1] : table[0];
        String whereClause = where < 0 ? null : clause(block, where, "where", marks);
        String startClause = start < 0 ? null : clause(block, start, "start\\s+with", marks);
        String connectClause = clause(block, connect, "connect\\s+by", marks).replaceFirst("(?i)^nocycle\\b", "");

        String prior = null;
        List<String> children = new ArrayList<>();
        for (String part : splitAnd(connectClause)) {
            if (prior == null && Pattern.compile("(?i)\\bprior\\b").matcher(part).find()) {
                prior = part;
            } else {
                children.add(part);
            }
        }
        String[] sides = prior.split("=", 2);
        boolean priorLeft = sides[0].trim().toLowerCase(Locale.ROOT).startsWith("prior");
        String parentColumn = column(sides[priorLeft ? 0 : 1].trim().substring(5));
        String childColumn = sides[priorLeft ? 1 : 0].trim();

        String rows = "SELECT " + alias + "._ROWID_, " + alias + "." + parentColumn + ", " + childColumn + ", "
                + (children.isEmpty() ? "1" : "CASE WHEN " + String.join(" AND ", children) + " THEN 1 ELSE 0 END")
                + " FROM " + table[0] + " " + alias;
        String walk = "CONNECT_BY_('" + rows.replace("'", "''") + "', ARRAY(SELECT " + alias + "._ROWID_ FROM "
                + table[0] + " " + alias + (startClause == null ? "" : " WHERE " + startClause) + ")";
        StringBuilder sql = new StringBuilder(block.substring(0, from)).append("FROM ").append(table[0]).append(' ')
                .append(alias).append(" WHERE ").append(whereClause == null ? "" : "(" + whereClause + ") AND ")
                .append(alias).append("._ROWID_ = ANY(").append(walk).append("))");
        if (top && tail >= block.length() && !GROUPED.matcher(block.substring(0, from)).find()) {
            sql.append(" ORDER BY ").append(walk).append(", ").append(alias).append("._ROWID_)");
        }
        if (tail < block.length()) {
            sql.append(' ').append(block.substring(tail));
        }
        return sql.toString();
    }

    /** the last walk of this thread: its rows' query, roots, session and the database's data version, and its rows */
    private static final ThreadLocal<Object[]> LAST = new ThreadLocal<>();

    /**
     * CONNECT_BY_ (db/schema.sql): the rows reached from the roots. rows lists each row of the table as
     * its _ROWID_, its PRIOR column, its child column and whether the CONNECT BY conditions let it be
     * a child (1); a row whose walk comes back to itself fails, as Oracle's ORA-01436. H2 calls this
     * for each row of the query block, so the last walk is kept while the data stays as it was.
     */
    public static Long[] connectBy(Connection connection, String rows, Long[] roots) throws SQLException {
        SessionLocal session = (SessionLocal) ((JdbcConnection) connection).getSession();
        String key = rows + Arrays.toString(roots) + session.getId() + "/" + session.getDatabase().getModificationDataId();
        Object[] last = LAST.get();
        if (last != null && last[0].equals(key)) {
            return (Long[]) last[1];
        }
        Map<Long, String> prior = new HashMap<>();
        Map<String, List<Long>> children = new HashMap<>();
        try (Statement statement = connection.createStatement(); ResultSet rs = statement.executeQuery(rows)) {
            while (rs.next()) {
                prior.put(rs.getLong(1), rs.getString(2));
                if (rs.getString(3) != null && rs.getInt(4) == 1) {
                    children.computeIfAbsent(rs.getString(3), k -> new ArrayList<>()).add(rs.getLong(1));
                }
            }
        }
        List<Long> reached = new ArrayList<>();
        for (Long root : roots) {
            walk(root, prior, children, new HashSet<>(), reached);
        }
        Long[] result = reached.toArray(new Long[0]);
        LAST.set(new Object[]{key, result});
        return result;
    }

    /** CONNECT_BY_ with a row: its place in the walk, which orders the rows as Oracle does */
    public static int connectBy(Connection connection, String rows, Long[] roots, Long row) throws SQLException {
        return Arrays.asList(connectBy(connection, rows, roots)).indexOf(row);
    }

    private static void walk(Long row, Map<Long, String> prior, Map<String, List<Long>> children, Set<Long> path,
            List<Long> reached) throws SQLException {
        if (!path.add(row)) {
            throw new SQLException("ORA-01436: CONNECT BY loop in user data", "72000", 1436);
        }
        reached.add(row);
        for (Long child : children.getOrDefault(prior.get(row), Collections.emptyList())) {
            walk(child, prior, children, path, reached);
        }
        path.remove(row);
    }

    /** the column name of a (qualified) column: "t. parent_id" gives "parent_id" */
    private static String column(String expression) {
        return expression.substring(expression.lastIndexOf('.') + 1).trim();
    }

    /** the text of one clause: from after its keyword to the next clause that follows it */
    private static String clause(String block, int at, String keyword, int[] marks) {
        int end = block.length();
        for (int mark : marks) {
            if (mark > at && mark < end) {
                end = mark;
            }
        }
        Matcher matcher = Pattern.compile("(?i)^" + keyword).matcher(block.substring(at, end));
        matcher.find();
        return block.substring(at + matcher.end(), end).trim();
    }

    /** the conditions joined by AND at the top level (a BETWEEN's AND stays with it) */
    private static List<String> splitAnd(String text) {
        List<String> parts = new ArrayList<>();
        int depth = 0;
        int last = 0;
        boolean between = false;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '\'') {
                i = literalEnd(text, i) - 1;
            } else if (c == '(') {
                depth++;
            } else if (c == ')') {
                depth--;
            } else if (depth == 0 && word(text, i, "between")) {
                between = true;
            } else if (depth == 0 && word(text, i, "and")) {
                if (between) {
                    between = false;
                } else {
                    parts.add(text.substring(last, i).trim());
                    last = i + 3;
                }
            }
        }
        parts.add(text.substring(last).trim());
        return parts;
    }

    /** where the keyword (a regex: a word, or a sign such as ",") stands at the top level of the block, or -1 */
    private static int find(String block, String keyword) {
        boolean word = Character.isLetter(keyword.charAt(0));
        Pattern pattern = Pattern.compile("(?i)" + keyword + (word ? "\\b" : ""));
        int depth = 0;
        for (int i = 0; i < block.length(); i++) {
            char c = block.charAt(i);
            if (c == '\'') {
                i = literalEnd(block, i) - 1;
            } else if (c == '(') {
                depth++;
            } else if (c == ')') {
                depth--;
            } else if (depth == 0 && (!word || i == 0 || !isWordPart(block.charAt(i - 1)))) {
                Matcher matcher = pattern.matcher(block).region(i, block.length());
                if (matcher.lookingAt()) {
                    return i;
                }
            }
        }
        return -1;
    }

    private static int found(int position) {
        return position < 0 ? Integer.MAX_VALUE : position;
    }

    private static boolean word(String text, int i, String word) {
        int end = i + word.length();
        return text.regionMatches(true, i, word, 0, word.length())
                && (i == 0 || !isWordPart(text.charAt(i - 1)))
                && (end == text.length() || !isWordPart(text.charAt(end)));
    }

    private static boolean isWordPart(char c) {
        return Character.isLetterOrDigit(c) || c == '_' || c == '.';
    }

    /** Oracle's TO_NUMBER of a text: its number, null for null */
    public static BigDecimal toNumber(String text) {
        return text == null ? null : new BigDecimal(text.trim());
    }

    /** FROM A a, B b WHERE a.x(+) = b.y [AND w] of the outermost query: FROM B b LEFT JOIN A a ON a.x = b.y [WHERE w] */
    static String outerJoin(String text) {
        int from = find(text, "from");
        int where = find(text, "where");
        if (from < 0 || where < from) {
            return text;
        }
        int end = Math.min(text.length(), Math.min(Math.min(found(find(text, "group\\s+by")), found(find(text, "order\\s+by"))),
                Math.min(found(find(text, "connect\\s+by")), found(find(text, "start\\s+with")))));
        String items = text.substring(from + 4, where);
        int comma = find(items, ",");
        List<String> on = new ArrayList<>();
        List<String> rest = new ArrayList<>();
        String optional = null;
        for (String condition : splitAnd(text.substring(where + 5, end))) {
            Matcher matcher = OUTER.matcher(condition);
            if (matcher.find()) {
                optional = matcher.group(1);
                on.add(condition.replace("(+)", "").trim());
            } else {
                rest.add(condition);
            }
        }
        if (comma < 0 || find(items.substring(comma + 1), ",") >= 0 || optional == null) {
            return text;
        }
        String first = items.substring(0, comma).trim();
        String second = items.substring(comma + 1).trim();
        String[] words = first.split("\\s+");
        boolean firstOptional = words[words.length - 1].equalsIgnoreCase(optional);
        return text.substring(0, from + 4) + " " + (firstOptional ? second : first) + " LEFT JOIN "
                + (firstOptional ? first : second) + " ON " + String.join(" AND ", on)
                + (rest.isEmpty() ? " " : " WHERE " + String.join(" AND ", rest) + " ") + text.substring(end);
    }

    /** the index after the string literal that starts at i ('' inside stays in it) */
    private static int literalEnd(String text, int i) {
        int j = i + 1;
        while (j < text.length()) {
            if (text.charAt(j) == '\'') {
                if (j + 1 < text.length() && text.charAt(j + 1) == '\'') {
                    j += 2;
                    continue;
                }
                return j + 1;
            }
            j++;
        }
        return j;
    }
}
