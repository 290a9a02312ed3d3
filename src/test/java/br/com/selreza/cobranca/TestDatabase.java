package br.com.selreza.cobranca;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import br.com.selreza.cobranca.db.BeanSessionFactory;
import br.com.selreza.cobranca.properties.LocalProperties;
import br.com.selreza.cobranca.properties.PropertiesKey;

/**
 * The tests' database: settings written through LocalProperties under target/test-home, pointing
 * at the test database (system property test.db, default cobranca_test, loaded with db/schema.sql),
 * and work run on a transaction thread as TransactionalSwingWorker does.
 */
public final class TestDatabase {

	public static final String HOST = "127.0.0.1", PORT = "5432", USER = "cobranca", PASS = "cobranca";
	public static final String NAME = System.getProperty("test.db", "cobranca_test");

	static {
		// A relative path is resolved against the working directory.
		File home = new File(System.getProperty("test.home", "target/test-home")).getAbsoluteFile();
		home.mkdirs();
		// This must be set before writeSettings below first reaches LocalProperties, so the
		// settings land under the test home.
		System.setProperty("user.home", home.getPath());
		writeSettings();
	}

	private TestDatabase() {
	}

	/** Points the program's own settings at the test database. */
	public static void writeSettings() {
		LocalProperties prop = LocalProperties.getInstance();
		prop.setProperty(PropertiesKey.DB_HOST, HOST, false);
		prop.setProperty(PropertiesKey.DB_PORT, PORT, false);
		prop.setProperty(PropertiesKey.DB_NAME, NAME, false);
		prop.setProperty(PropertiesKey.DB_USER, USER, false);
		prop.setProperty(PropertiesKey.DB_PASS, PASS, true);
	}

	/** Runs the work on a transaction thread: commit when it returns, rollback when it throws. */
	public static <T> T inTransaction(Callable<T> work) throws Exception {
		AtomicReference<T> result = new AtomicReference<>();
		AtomicReference<Throwable> error = new AtomicReference<>();
		// The thread name is TRANSACTION_IDENTIFIER plus nanoTime, as on the transaction threads
		// of TransactionalSwingWorker, so each call gets a new name.
		Thread thread = new Thread(() -> {
			try {
				result.set(work.call());
				BeanSessionFactory.commit();
			} catch (Throwable e) {
				// Any Throwable, assertion errors included, rolls the work back, so a failed check
				// leaves no rows behind.
				BeanSessionFactory.rollback();
				error.set(e);
			}
		}, BeanSessionFactory.TRANSACTION_IDENTIFIER + System.nanoTime());
		thread.start();
		thread.join();
		// An AssertionError from the work is rethrown as is, so the test fails with its own
		// message.
		if (error.get() instanceof Error)
			throw (Error) error.get();
		if (error.get() != null)
			throw (Exception) error.get();
		return result.get();
	}

	/** A new connection to the test database. */
	public static Connection conexao() throws Exception {
		return DriverManager.getConnection("jdbc:postgresql://" + HOST + ":" + PORT + "/" + NAME, USER, PASS);
	}

	/** Empties every table but configuracao and dadosempresa. */
	public static void clean() throws Exception {
		try (Connection conn = conexao(); Statement st = conn.createStatement()) {
			// RESTART IDENTITY sets the serial counters back to their start, so ids begin again
			// after each clean.
			st.execute("DO $$ DECLARE t text; BEGIN FOR t IN SELECT tablename FROM pg_tables WHERE schemaname = 'public' "
					+ "AND tablename NOT IN ('configuracao', 'dadosempresa') LOOP "
					+ "EXECUTE 'TRUNCATE TABLE ' || quote_ident(t) || ' RESTART IDENTITY CASCADE'; END LOOP; END $$");
		}
	}
}
