/*
 * Runs App's private isDatabaseOk through reflection on a worker thread, while the calling thread
 * keeps disposing every showing JDialog on the event thread and records its class, so modal
 * dialogs return as if a user closed them. Each test first writes TestDatabase's settings, then
 * changes one thing: the schema's version in configuracao, or the host. The recorded classes show
 * which path the check took; the finally block and restoreSettings put the version and settings
 * back.
 */
package br.com.selreza.cobranca;

import static br.com.selreza.cobranca.TestDatabase.conexao;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Window;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.JDialog;
import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.Test;

import br.com.selreza.cobranca.properties.LocalProperties;
import br.com.selreza.cobranca.properties.PropertiesKey;
import br.com.selreza.cobranca.xview.ModalDatabaseConfig;
import br.com.selreza.cobranca.xview.SplashScreen;
import br.com.selreza.cobranca.xview.components.dialog.ConfirmModal;

/**
 * App's database check at start: the schema's version lets the start go on; another version shows
 * the error dialog; missing settings open the connection dialog.
 */
public class AppStartTest {

	/**
	 * Empty at the start of each test, since JUnit 4 makes a new instance for every test method;
	 * filled in the order the dialogs are found.
	 */
	private final List<Class<?>> dialogsShown = new ArrayList<>();

	@Test
	public void sameVersionStartsWithoutDialog() throws Exception {
		TestDatabase.writeSettings();
		assertTrue(checkDatabase());
		assertEquals(0, dialogsShown.size());
	}

	@Test
	public void otherVersionShowsTheError() throws Exception {
		TestDatabase.writeSettings();
		// A version the check rejects; the finally block writes the app's own version back so
		// later tests see a matching schema.
		setVersion("19");
		try {
			assertFalse(checkDatabase());
			assertEquals(List.of(ConfirmModal.class), dialogsShown);
		} finally {
			setVersion(SystemUpdater.getAppDbVersion());
		}
	}

	@Test
	public void missingSettingsOpenTheConnectionDialog() throws Exception {
		TestDatabase.writeSettings();
		// A blank host is the missing setting; restoreSettings writes it back once the class is
		// done.
		LocalProperties.getInstance().setProperty(PropertiesKey.DB_HOST, "", false);
		assertFalse(checkDatabase());
		assertEquals(List.of(ModalDatabaseConfig.class), dialogsShown);
	}

	@AfterClass
	public static void restoreSettings() {
		TestDatabase.writeSettings();
	}

	private static void setVersion(String version) throws Exception {
		try (Connection conn = conexao(); PreparedStatement ps = conn.prepareStatement("UPDATE configuracao SET versao = ?")) {
			ps.setString(1, version);
			ps.executeUpdate();
		}
	}

	/** Runs App's private check as main does, closing each dialog it opens as a user would. */
	private boolean checkDatabase() throws Exception {
		Field splash = App.class.getDeclaredField("splash");
		splash.setAccessible(true);
		// Gives App's static splash a new SplashScreen, as main has it before the check runs.
		splash.set(null, new SplashScreen());
		Method check = App.class.getDeclaredMethod("isDatabaseOk");
		check.setAccessible(true);
		AtomicBoolean result = new AtomicBoolean();
		// The check runs off the event thread because its dialogs are modal and would block it; an
		// exception from the check ends this thread and leaves result false.
		Thread thread = new Thread(() -> {
			try {
				result.set((Boolean) check.invoke(null));
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		});
		thread.start();
		while (thread.isAlive()) {
			// Each round closes every dialog showing now; join then waits up to 200 ms, so a
			// dialog opened later is caught in the next round.
			SwingUtilities.invokeAndWait(() -> {
				for (Window w : Window.getWindows()) {
					if (w instanceof JDialog && w.isShowing()) {
						dialogsShown.add(w.getClass());
						w.dispose();
					}
				}
			});
			thread.join(200);
		}
		return result.get();
	}
}
