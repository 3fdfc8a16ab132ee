/*
 * Stand-in for the third system's Oracle database, which the third-party sync (JitaDao) reads and
 * whose product name picks the SQL it writes: a second H2 database in Oracle mode stands in for
 * it. This data source hands out that database's connections and has their metadata name the
 * product H2 imitates here, Oracle; every other call goes to H2 untouched.
 */
package standin.thirdsystem;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.SQLException;

import javax.sql.DataSource;

import org.springframework.jdbc.datasource.DelegatingDataSource;

public class ThirdSystemDataSource extends DelegatingDataSource {

    /** the product the H2 database imitates (MODE=Oracle in its address) */
    private static final String PRODUCT = "Oracle";

    public ThirdSystemDataSource(DataSource target) {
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
                    Object result = invoke(connection, method, args);
                    return result instanceof DatabaseMetaData ? metaData((DatabaseMetaData) result) : result;
                });
    }

    private DatabaseMetaData metaData(DatabaseMetaData metaData) {
        return (DatabaseMetaData) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{DatabaseMetaData.class},
                (proxy, method, args) -> "getDatabaseProductName".equals(method.getName())
                        ? PRODUCT : invoke(metaData, method, args));
    }

    private static Object invoke(Object target, Method method, Object[] args) throws Throwable {
        try {
            return method.invoke(target, args);
        } catch (InvocationTargetException e) {
            throw e.getCause();
        }
    }
}
