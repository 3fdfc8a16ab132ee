/*
 * Stand-in for a part of Oracle's work that H2, the database stand-in, lacks: hierarchical queries
 * (CONNECT BY ... START WITH ...). This data source hands out connections that turn each
 * hierarchical (sub)query of a statement into the recursive query H2 runs (WITH RECURSIVE), and
 * pass every other statement through untouched.
 *
 * A query block  SELECT s FROM tab a [WHERE w] {START WITH st | CONNECT BY [PRIOR] x = [PRIOR] y
 * [AND c]} [GROUP BY / ORDER BY ...]  becomes
 *   SELECT s FROM (WITH RECURSIVE H_(C_col..., ROOT_) AS (
 *       SELECT a.*, a._ROWID_ FROM tab a
 *       UNION ALL SELECT a.*, P_.ROOT_ FROM tab a JOIN H_ P_ ON a.y = P_.C_x WHERE c)
 *     SELECT C_col col..., ROOT_ FROM H_) a
 *   [WHERE (w) AND] a.ROOT_ IN (SELECT a._ROWID_ FROM tab a WHERE st) [...]
 * as Oracle does it: the CONNECT BY conditions choose each row's children, the walk keeps the rows
 * reached from a START WITH row, and WHERE filters the rows the walk found. The walk runs from
 * every row and ROOT_ names where it began, so that START WITH, which may hold parameters or
 * compare with an outer query's columns, stays outside the recursive query.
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
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.sql.DataSource;

import org.springframework.jdbc.datasource.DelegatingDataSource;

public class ConnectByDataSource extends DelegatingDataSource {

    /** marks the n-th ? of the statement while it is rewritten */
    private static final char MARK = '\uE000';

    private static final Pattern CONNECT_BY = Pattern.compile("(?i)\\bconnect\\s+by\\b");

    /** a column of the optional side of an outer join: a.x(+) */
    private static final Pattern OUTER = Pattern.compile("(\\w+)\\.\\w+\\s*\\(\\+\\)");

    private static final Pattern MARKED = Pattern.compile(MARK + "(\\d+)" + MARK);

    /** the columns of each table, as the database lists them */
    private final Map<String, List<String>> columns = new ConcurrentHashMap<>();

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
                        Translation translation = translate((String) args[0], connection);
                        args[0] = translation.sql;
                        Object result = invoke(connection, method, args);
                        return translation.moved && result instanceof PreparedStatement
                                ? remap((PreparedStatement) result, translation.places, method.getReturnType())
                                : result;
                    }
                    Object result = invoke(connection, method, args);
                    return result instanceof Statement && method.getName().equals("createStatement")
                            ? statement((Statement) result, connection) : result;
                });
    }

    /** a plain statement: the SQL of each call is turned too */
    private Statement statement(Statement statement, Connection connection) {
        return (Statement) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{Statement.class},
                (proxy, method, args) -> {
                    if (args != null && args.length > 0 && args[0] instanceof String) {
                        args[0] = translate((String) args[0], connection).sql;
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

    Translation translate(String sql, Connection connection) throws SQLException {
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
        rewritten = CONNECT_BY.matcher(rewritten).find() ? rewrite(rewritten, connection) : rewritten;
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

    /** rewrites the hierarchical blocks of one query text, innermost first */
    private String rewrite(String text, Connection connection) throws SQLException {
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
                        .append(CONNECT_BY.matcher(inner).find() ? rewrite(inner, connection) : inner);
                last = i;
            }
        }
        out.append(text.substring(last));
        String block = out.toString();
        return find(block, "connect\\s+by") < 0 ? block : block(block, connection);
    }

    private String block(String block, Connection connection) throws SQLException {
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

        List<String> names = columns(table[0], connection);
        StringBuilder cte = new StringBuilder(), back = new StringBuilder();
        for (String name : names) {
            cte.append("C_").append(name).append(", ");
            back.append("C_").append(name).append(' ').append(name).append(", ");
        }
        String source = table[0] + " " + alias;
        StringBuilder sql = new StringBuilder(block.substring(0, from))
                .append("FROM (WITH RECURSIVE H_(").append(cte).append("ROOT_) AS (SELECT ")
                .append(alias).append(".*, ").append(alias).append("._ROWID_ FROM ").append(source)
                .append(" UNION ALL SELECT ").append(alias).append(".*, P_.ROOT_ FROM ").append(source)
                .append(" JOIN H_ P_ ON ").append(childColumn).append(" = P_.C_").append(parentColumn)
                .append(children.isEmpty() ? "" : " WHERE " + String.join(" AND ", children))
                .append(") SELECT ").append(back).append("ROOT_ FROM H_) ").append(alias);
        List<String> conditions = new ArrayList<>();
        if (whereClause != null) {
            conditions.add("(" + whereClause + ")");
        }
        if (startClause != null) {
            conditions.add(alias + ".ROOT_ IN (SELECT " + alias + "._ROWID_ FROM " + source + " WHERE " + startClause + ")");
        }
        if (!conditions.isEmpty()) {
            sql.append(" WHERE ").append(String.join(" AND ", conditions));
        }
        if (tail < block.length()) {
            sql.append(' ').append(block.substring(tail));
        }
        return sql.toString();
    }

    private List<String> columns(String table, Connection connection) throws SQLException {
        String key = table.toUpperCase(Locale.ROOT);
        List<String> names = columns.get(key);
        if (names == null) {
            names = new ArrayList<>();
            DatabaseMetaData meta = connection.getMetaData();
            try (ResultSet rs = meta.getColumns(null, null, key, null)) {
                while (rs.next()) {
                    names.add(rs.getString("COLUMN_NAME"));
                }
            }
            columns.put(key, names);
        }
        return names;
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
