/*
 * Keeps one BeanSession per transactional thread in a static map keyed by thread id, created
 * lazily by getSession over a fresh connection from ConnectionFactory. commit and rollback end
 * that thread's transaction, then drop its session and close the connection, so the next
 * getSession on the thread opens a new one. Every public method synchronizes on the class to guard
 * the shared HashMap. Each call first requires the current thread's name to start with
 * TRANSACTION_, as TransactionalSwingWorker sets it, and otherwise throws
 * NonTransactionalOperationException.
 */
package br.com.selreza.cobranca.db;

import br.com.selreza.cobranca.exceptions.DBConnectionPropertiesException;
import br.com.selreza.cobranca.exceptions.DatabaseConnectionException;
import br.com.selreza.cobranca.exceptions.NonTransactionalOperationException;
import br.com.selreza.cobranca.mappers.BeanManagerMapper;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

import org.mentabean.BeanSession;
import org.mentabean.jdbc.PostgreSQLBeanSession;

public class BeanSessionFactory {

	/**
	 * Keyed by thread id. An entry lives from the thread's first getSession until its commit or
	 * rollback.
	 */
	private static final Map<Long, BeanSession> SESSIONS = new HashMap<Long, BeanSession>();
	public static final String TRANSACTION_IDENTIFIER = "TRANSACTION_";

	public static synchronized BeanSession getSession() {
		Long id = getThreadId();
		if (!SESSIONS.containsKey(id)) {
			SESSIONS.put(id, createNewSession());
		}
		return SESSIONS.get(id);
	}

	private static BeanSession createNewSession() {
		try {
			java.sql.Connection conn = ConnectionFactory.newConnection();
			return new PostgreSQLBeanSession(BeanManagerMapper.getBeanManager(), conn);
		} catch (DatabaseConnectionException | DBConnectionPropertiesException e) {
			// Connection and configuration errors pass through unchanged. Anything else, such as a
			// missing driver class, is wrapped.
			throw e;
		} catch (Exception e) {
			throw new RuntimeException("Error create new session! ", e);
		}
	}

	/**
	 * Does nothing when the thread has no session; a failed commit is rethrown as an unchecked
	 * exception, and the session is removed and closed either way.
	 */
	public static synchronized void commit() {
		Long id = getThreadId();
		if (SESSIONS.containsKey(id)) {
			try {
				SESSIONS.get(id).getConnection().commit();
			} catch (SQLException e) {
				throw new RuntimeException("Error commit transaction! ", e);
			} finally {
				removeSessionAndCloseConnection(id);
			}
		}
	}

	public static synchronized void rollback() {
		Long id = getThreadId();
		if (SESSIONS.containsKey(id)) {
			try {
				SESSIONS.get(id).getConnection().rollback();
			} catch (SQLException e) {
			}
			// This also runs after a failed rollback, because that exception is ignored, so the
			// session is removed either way.
			removeSessionAndCloseConnection(id);
		}
	}

	private static void removeSessionAndCloseConnection(long id) {
		BeanSession session = SESSIONS.get(id);
		SESSIONS.remove(id);
		try {
			ConnectionFactory.closeConnection(session.getConnection());
		} catch (Exception e) {
		}
	}

	private static Long getThreadId() {
		final String threadName = Thread.currentThread().getName();
		if (!threadName.startsWith(TRANSACTION_IDENTIFIER)) {
			throw new NonTransactionalOperationException();
		}
		return Thread.currentThread().getId();
	}
}
