/*
 * Runs plain actions and, when the MeasureFacadeActionsExecTimes parameter is true, records each
 * run's time in PlainActionMeter. Simple actions just run. Non-transactional actions get a lazily
 * opened connection, which is closed afterwards unless the source is a ReusableDataSource.
 * Transactional actions run with isolation raised to at least repeatable read and, when
 * auto-commit was on, inside an explicit commit. A failed transactional attempt is rolled back and
 * its connection closed, and PostgreSQL serialization failures rerun the whole action recursively,
 * up to MAX_RETRIES more times.
 */
package com.cynoro.util.sql;

import com.cynoro.util.configuration.ConfigurationParametersManager;
import com.cynoro.util.configuration.MissingConfigurationParameterException;
import com.cynoro.util.exceptions.InternalErrorException;
import com.cynoro.util.exceptions.ModelException;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.sql.DataSource;

import org.postgresql.util.PSQLException;
import org.postgresql.util.PSQLState;

/**
 * Processes plain actions in the transactional context of a data source.
 *
 */
public final class PlainActionProcessor
{
    /**
     * Read once at class load; a missing parameter turns timing off, and parseBoolean yields true
     * only for "true" in any case.
     */
    private static boolean measureTimes = false;
	private static int MAX_RETRIES = 5;

	static { 
		try {
			measureTimes = Boolean.parseBoolean(ConfigurationParametersManager.getParameter("MeasureFacadeActionsExecTimes"));
		}
		catch (MissingConfigurationParameterException e) {
			measureTimes = false;
		}
	}
	
	private PlainActionProcessor()
	{
		
	}
	
	/**
	 * Timing pattern shared by all three process methods: d2 is still null in the finally only if
	 * execute threw, so that run is recorded as an exception. When timing is off, both dates stay
	 * null and registerTime does nothing.
	 */
	public static final <T> T process(SimplePlainAction<T> action) throws ModelException, InternalErrorException
	{
		Date d1 = null;
		Date d2 = null;
		try {
			d1 = initDate();
			T result = action.execute();
			d2 = initDate();
			registerTime(action.getClass().getCanonicalName(), d1, d2, false);
			return result;
		}
		finally {
			if (d2 == null) {
				d2 = initDate();
				registerTime(action.getClass().getCanonicalName(), d1, d2, true);
			}
			
		}
		
	}
	
	public static final <T> T process(DataSource dataSource, NonTransactionalPlainAction<T> action) throws ModelException, 
	                                                                                                       InternalErrorException
	{
		Date d1 = null;
		Date d2 = null;
		try {
			d1 = initDate();
			T result = doProcess(dataSource, action);
			d2 = initDate();
			registerTime(action.getClass().getCanonicalName(), d1, d2, false);
			return result;
		}
		finally {
			if (d2 == null) {
				d2 = initDate();
				registerTime(action.getClass().getCanonicalName(), d1, d2, true);
			}
		}
	}
	
	public static final <T> T process(DataSource dataSource, TransactionalPlainAction<T> action) throws ModelException, 
	                                                                                             InternalErrorException
	{
		Date d1 = null;
		Date d2 = null;
		try {
			d1 = initDate();
			// The retry count starts at 0 for the first attempt.
			T result = doProcess(dataSource, action, 0);
			d2 = initDate();
			registerTime(action.getClass().getCanonicalName(), d1, d2, false);
			return result;
		}
		finally {
			if (d2 == null) {
				d2 = initDate();
				registerTime(action.getClass().getCanonicalName(), d1, d2, true);
			}
		}
	}

	private static final <T> T doProcess(DataSource dataSource, NonTransactionalPlainAction<T> action) 
	throws ModelException, InternalErrorException
	{
		DataConnection dataConnection = null;
		try {
			dataConnection = new DataConnection(dataSource);
			T result = action.execute(dataConnection);
			return result;
		}
		finally {
			// Passing false avoids opening a connection just to close it when the action never
			// asked for one.
			Connection connection = dataConnection.getConnection(false);
			if (connection != null) {
			    if (closeOnFinish(dataSource, connection))
			        GeneralOperations.closeConnection(connection);
			}
		}
	} 
	
	
	/**
	 * Each attempt opens a new connection through a new DataConnection; retry counts the attempts
	 * already made.
	 */
	private static final <T> T doProcess(DataSource dataSource, TransactionalPlainAction<T> action, int retry) 
	throws ModelException, InternalErrorException
	{
		Connection	connection = null;
		boolean		rollback = false;
        try {
            DataConnection dataConnection = new DataConnection(dataSource);
            // The connection is opened up front because isolation and auto-commit have to be set
            // before the action runs.
            connection = dataConnection.getConnection();
            // Raise transaction isolation level to at least repeatable read.
            int defaultTransactionIsolation 	= Connection.TRANSACTION_REPEATABLE_READ;
            int initialTransactionIsolation 	= connection.getTransactionIsolation();
            // With a driver default of READ_COMMITTED this picks REPEATABLE_READ; a default of
            // SERIALIZABLE is kept.
            int transactionIsolation = // Define transaction isolation.
                (moreRestrictedThan(defaultTransactionIsolation,initialTransactionIsolation)) ?
				defaultTransactionIsolation :
				initialTransactionIsolation;
            // An action can only raise the level further; a requested level below the one already
            // chosen is ignored.
            if (action instanceof TransactionPlainSetsIsolationLevelAction<?>) {
				int newTransactionIsolation = ((TransactionPlainSetsIsolationLevelAction<?>)action).getIsolationLevel().getValue();
				if (moreRestrictedThan(newTransactionIsolation,transactionIsolation)) {
					transactionIsolation = newTransactionIsolation;		
				}
            }
            if (initialTransactionIsolation != transactionIsolation) {
                connection.setTransactionIsolation(transactionIsolation);
            }
            // Begin transaction.
            if (connection.getAutoCommit()) {
                // Only when auto-commit was on does this method run the transaction itself and
                // commit. Otherwise the action runs in the connection's existing transaction and
                // nothing is committed here.
                connection.setAutoCommit(false);
                T result = action.execute(dataConnection);
                connection.commit();
                return result; 
            }
            return action.execute(dataConnection);
        }
        catch (SQLException e) {
			// SQLState 40001 is a serialization failure, so the whole action reruns on a new
			// connection, after the finally below has rolled this attempt back and closed it.
			rollback = true;
			// Retry happens only for a PSQLException that checkIfRetry accepts; every other
			// SQLException is wrapped and thrown after the finally runs.
			if (!(e instanceof PSQLException && checkIfRetry((PSQLException)e, dataSource, retry))) {
				throw new InternalErrorException(e);
			}
        }
        catch (InternalErrorException e) {
			rollback = true;
			// The action may have wrapped the driver exception itself, so the encapsulated cause
			// is checked the same way.
			if (!(e.getEncapsulatedException() instanceof PSQLException && 
					checkIfRetry((PSQLException)e.getEncapsulatedException(), dataSource, retry))) {
				throw e;
			}
        }
		catch (RuntimeException e) {
			// Runtime exceptions and errors propagate unchanged but still mark the attempt for
			// rollback.
			rollback = true;
			throw e;
		}
		catch (Error e) {
			rollback = true;
			throw e;
		}
		finally {
            try {
				if (connection != null) {
					// The rollback branch closes the connection even if the rollback throws, and
					// even for a ReusableDataSource.
					if (rollback && !isClosed(connection)) {
						try {
							rollback(connection);
						} finally {
							GeneralOperations.closeConnection(connection);
						}
					}
					else {
						// Reached on success, or when a failed attempt's connection is already
						// closed, in which case closeOnFinish returns false.
						if (closeOnFinish(dataSource, connection))
							GeneralOperations.closeConnection(connection);
					}
				}
			}
			catch (SQLException e) {
				// An SQLException from the rollback is thrown from the finally, replacing any
				// exception from the try or a catch and skipping the retry.
				throw new InternalErrorException(e);
			}
        }
		// Reached only when a catch swallowed a retryable failure. checkIfRetry rejects retry 5,
		// so attempts with retry 0 to 5 make at most six runs, each adding a stack frame.
		return doProcess(dataSource,action,retry + 1);
    }
    
    /**
     * Returns null when timing is off, so process never builds dates it would not use.
     */
    private static final Date initDate() {
        if (measureTimes) return new Date();
        return null;
    }
    
    private static final void registerTime(String className, Date d1, Date d2, boolean exception) {
        if (measureTimes) {
            PlainActionMeter.getInstance().register(className, d2.getTime() - d1.getTime(), exception);   
        }
    }

    private static boolean checkIfRetry(PSQLException e, DataSource dataSource, int retry) {
		if (dataSource instanceof ReusableDataSource)
			return false;
		if (PSQLState.SERIALIZATION_FAILURE.getState().equals(e.getSQLState()) && retry < MAX_RETRIES) {
			return true;
		}
		return false;
	}
    
    /**
     * True only for an open connection from a non-reusable source; connections from reusable
     * sources are left open here.
     */
    private static final boolean closeOnFinish(DataSource dataSource, Connection connection) {
        if (!(dataSource instanceof ReusableDataSource)
                && !isClosed(connection))
            return true;
        return false;
    }
    
    private static final void rollback(Connection connection) throws SQLException {
        connection.rollback();
    }
    
    /**
     * A failing isClosed check counts as closed, so callers skip rollback and closing instead of
     * raising a second error.
     */
    private static final boolean isClosed(Connection connection) {
        try {
            return connection.isClosed();   
        }
        catch(SQLException sqle) {
            return true;
        }
    }
    
    /**
     * Ranks levels by their position in the list. A level missing from the list has index -1 and
     * ranks below NONE. For example, REPEATABLE_READ (3) against READ_COMMITTED (2) gives true.
     */
    private static final boolean moreRestrictedThan(int level, int otherLevel) {
		List<Integer> levels = new ArrayList<Integer>();
		levels.add(Connection.TRANSACTION_NONE);
		levels.add(Connection.TRANSACTION_READ_UNCOMMITTED);
		levels.add(Connection.TRANSACTION_READ_COMMITTED);
		levels.add(Connection.TRANSACTION_REPEATABLE_READ);
		levels.add(Connection.TRANSACTION_SERIALIZABLE);
		return (levels.indexOf(level) > levels.indexOf(otherLevel));
	}
}
