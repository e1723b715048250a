package com.cynoro.util;

import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;

import org.postgresql.ds.PGSimpleDataSource;

/**
 * The PostgreSQL of the tests, from the settings test.jdbc.url, test.jdbc.user and
 * test.jdbc.password. The first connection of a run empties the schema and loads the library's
 * own schema file.
 */
public final class TestDatabase {

    private static boolean schemaLoaded = false;

    public static PGSimpleDataSource dataSource() {
        PGSimpleDataSource dataSource = new PGSimpleDataSource();
        dataSource.setURL(System.getProperty("test.jdbc.url"));
        dataSource.setUser(System.getProperty("test.jdbc.user"));
        dataSource.setPassword(System.getProperty("test.jdbc.password"));
        return dataSource;
    }

    /** Runs the given statements on a connection of its own. */
    public static synchronized void execute(String... sqls) throws Exception {
        try (Connection connection = dataSource().getConnection(); Statement statement = connection.createStatement()) {
            if (!schemaLoaded) {
                statement.execute("DROP SCHEMA public CASCADE; CREATE SCHEMA public");
                statement.execute(new String(TestDatabase.class.getResourceAsStream("/util-schema.sql").readAllBytes(),
                        StandardCharsets.UTF_8));
                schemaLoaded = true;
            }
            for (String sql : sqls) {
                statement.execute(sql);
            }
        }
    }

    public static Connection connect() throws SQLException {
        return dataSource().getConnection();
    }
}
