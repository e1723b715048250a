/*
 * Runs actions against a PostgreSQL test database through PlainActionProcessor. It checks commit
 * on success and rollback on failure, the isolation level each action runs at, whether the
 * connection is closed or kept, counts from PlainActionMeter, and a rerun after a serialization
 * failure. Actions take their JDBC connection from the DataConnection they are given and issue SQL
 * through the query helper. Results are read back over a separate connection.
 */
package com.cynoro.util.sql;

import static org.junit.jupiter.api.Assertions.*;

import com.cynoro.util.TestDatabase;
import com.cynoro.util.exceptions.InternalErrorException;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.concurrent.CyclicBarrier;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicInteger;

import javax.sql.DataSource;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Actions run against PostgreSQL through PlainActionProcessor. */
public class PlainActionProcessorTest {

    private final DataSource dataSource = TestDatabase.dataSource();

    @BeforeAll
    static void createTable() throws Exception {
        // This runs once for the class, so all tests share the Counter table and keep apart by
        // using their own row names.
        TestDatabase.execute("CREATE TABLE Counter (name VARCHAR PRIMARY KEY, value INTEGER)");
    }

    /**
     * Returns the first column of the first row, or null both for a statement without a result
     * set, such as an INSERT or UPDATE, and for a query with no rows; SQL errors are rethrown
     * inside InternalErrorException.
     */
    static String query(Connection connection, String sql) throws InternalErrorException {
        try (Statement statement = connection.createStatement()) {
            if (!statement.execute(sql)) return null;
            ResultSet resultSet = statement.getResultSet();
            return resultSet.next() ? resultSet.getString(1) : null;
        } catch (SQLException e) {
            throw new InternalErrorException(e);
        }
    }

    /** Inserts a counter, then fails when told to. */
    static class InsertAction implements TransactionalPlainAction<Connection> {
        final String name;
        final boolean fail;

        InsertAction(String name, boolean fail) {
            this.name = name;
            this.fail = fail;
        }

        public Connection execute(DataConnection dataConnection) throws InternalErrorException {
            Connection connection = dataConnection.getConnection();
            query(connection, "INSERT INTO Counter VALUES ('" + name + "', 0)");
            if (fail) throw new InternalErrorException(new Exception("midway"));
            // The connection itself is returned so the test can check afterwards that the
            // processor closed it.
            return connection;
        }
    }

    static class IsolationAction extends TransactionPlainSetsIsolationLevelAction<String> {
        public TransactionalIsolationLevelsEnum getIsolationLevel() {
            return TransactionalIsolationLevelsEnum.TRANSACTION_SERIALIZABLE;
        }

        public String execute(DataConnection dataConnection) throws InternalErrorException {
            return query(dataConnection.getConnection(), "SHOW transaction_isolation");
        }
    }

    /**
     * Reads through a fresh connection, so it sees only what the processor committed; null means
     * the row does not exist.
     */
    private String counter(String name) throws Exception {
        try (Connection connection = TestDatabase.connect()) {
            return query(connection, "SELECT value FROM Counter WHERE name = '" + name + "'");
        }
    }

    @Test
    void commitsOrRollsBackTransactions() throws Exception {
        Connection used = PlainActionProcessor.process(dataSource, new InsertAction("committed", false));
        assertEquals("0", counter("committed"));
        assertTrue(used.isClosed());

        InsertAction failing = new InsertAction("failed", true);
        // The message read through getEncapsulatedException shows that the action's own exception
        // reaches the caller; the insert made before it must be rolled back, so counter finds no
        // row.
        InternalErrorException e = assertThrows(InternalErrorException.class, () -> PlainActionProcessor.process(dataSource, failing));
        assertEquals("midway", e.getEncapsulatedException().getMessage());
        assertNull(counter("failed"));

        assertEquals("serializable", PlainActionProcessor.process(dataSource, new IsolationAction()));
        // A plain transactional lambda sets no level, and the test expects it to run at repeatable
        // read.
        assertEquals("repeatable read", PlainActionProcessor.process(dataSource,
                (TransactionalPlainAction<String>) c -> query(c.getConnection(), "SHOW transaction_isolation")));

        // Measures are keyed by canonical class name; InsertAction ran twice in this test and
        // failed once, giving 2 executions and 1 exception.
        PlainActionMeasure measure = PlainActionMeter.getInstance().getMeasures().get(InsertAction.class.getCanonicalName());
        assertEquals(2, measure.getNumExecs());
        assertEquals(1, measure.getNumExceptions());
    }

    /** Both runs read the counter before either writes it, so one of them fails to serialize. */
    static class IncrementAction extends IsolationAction {
        final CyclicBarrier barrier;
        final AtomicInteger runs;

        IncrementAction(CyclicBarrier barrier, AtomicInteger runs) {
            this.barrier = barrier;
            this.runs = runs;
        }

        @Override
        public String execute(DataConnection dataConnection) throws InternalErrorException {
            Connection connection = dataConnection.getConnection();
            // Both first runs read 0 here, and the barrier below holds each until the other has
            // read, so both then try to write 1.
            int value = Integer.parseInt(query(connection, "SELECT value FROM Counter WHERE name = 'shared'"));
            // Only the first two runs meet at the two-party barrier; the third run is the rerun
            // after the serialization failure and would otherwise wait for a partner until the
            // timeout.
            if (runs.incrementAndGet() <= 2) {
                try {
                    barrier.await(20, java.util.concurrent.TimeUnit.SECONDS);
                } catch (Exception e) {
                    throw new InternalErrorException(e);
                }
            }
            query(connection, "UPDATE Counter SET value = " + (value + 1) + " WHERE name = 'shared'");
            // The rerun counts the transactions left open after a failure: none, since the failed
            // attempt was rolled back and closed before it.
            return runs.get() > 2 ? query(connection, "SELECT count(*) FROM pg_stat_activity WHERE state = 'idle in transaction (aborted)'") : null;
        }
    }

    @Test
    void rerunsOnSerializationFailure() throws Exception {
        TestDatabase.execute("INSERT INTO Counter VALUES ('shared', 0)");
        CyclicBarrier barrier = new CyclicBarrier(2);
        AtomicInteger runs = new AtomicInteger();
        ExecutorService executor = Executors.newFixedThreadPool(2);
        Future<String> first = executor.submit(() -> PlainActionProcessor.process(dataSource, new IncrementAction(barrier, runs)));
        Future<String> second = executor.submit(() -> PlainActionProcessor.process(dataSource, new IncrementAction(barrier, runs)));
        String firstResult = first.get();
        String secondResult = second.get();
        executor.shutdown();
        // Only the rerun returns a value, so whichever future ran it holds "0", and the other
        // future holds null from its successful first run.
        assertEquals("0", firstResult != null ? firstResult : secondResult);
        // Both runs read 0 and write 1, one commit fails to serialize, and the rerun reads 1 and
        // writes 2, so runs ends at 3.
        assertEquals("2", counter("shared"));
        assertEquals(3, runs.get());
    }

    @Test
    void runsOtherKindsOfActions() throws Exception {
        // A one-element array lets the lambda hand out the connection it was given, which the test
        // then expects to be closed.
        Connection[] used = new Connection[1];
        assertEquals("1", PlainActionProcessor.process(dataSource, (NonTransactionalPlainAction<String>) c -> {
            used[0] = c.getConnection();
            return query(used[0], "SELECT 1");
        }));
        assertTrue(used[0].isClosed());
        assertEquals("done", PlainActionProcessor.process(() -> "done"));

        try (Connection connection = TestDatabase.connect()) {
            // The connection belongs to this try block; the processor is expected to leave it
            // open, and the inserted row is read back through that same connection.
            ReusableDataSource reusable = new ReusableDataSource(connection);
            PlainActionProcessor.process(reusable, (TransactionalPlainAction<String>) c ->
                    query(c.getConnection(), "INSERT INTO Counter VALUES ('reused', 0)"));
            assertFalse(connection.isClosed());
            assertEquals("0", query(connection, "SELECT value FROM Counter WHERE name = 'reused'"));
        }
    }
}
