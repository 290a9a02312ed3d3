package br.com.selreza.cobranca;

import java.awt.Component;
import java.awt.Container;
import java.lang.reflect.Field;
import java.sql.Connection;
import java.sql.Statement;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import br.com.selreza.cobranca.entities.BasicEntity;
import br.com.selreza.cobranca.entities.search.ItemFiltro;
import br.com.selreza.cobranca.xview.search.AbstractSearchMainPanel;
import br.com.selreza.cobranca.xview.search.DefaultCardSearch;

/** The tests' shared helpers: work on the event thread, waiting, private fields, shown texts, SQL on the test database. */
public final class SwingTestUtils {

	private SwingTestUtils() {
	}

	/** Runs the work on the event thread and gives its result; its exception is thrown here. */
	public static <T> T onEdt(Callable<T> work) throws Exception {
		// One-element arrays carry the result and the exception out of the lambda, which cannot
		// assign the locals.
		Object[] result = new Object[1];
		Exception[] error = new Exception[1];
		// Must not be called on the event thread, where invokeAndWait throws an Error.
		SwingUtilities.invokeAndWait(() -> {
			try {
				result[0] = work.call();
			} catch (Exception e) {
				// Only Exceptions are caught here. An Error in the work reaches invokeAndWait,
				// which wraps it in InvocationTargetException.
				error[0] = e;
			}
		});
		if (error[0] != null)
			throw error[0];
		@SuppressWarnings("unchecked")
		T t = (T) result[0];
		return t;
	}

	/** Polls on the event thread every 100 ms until the value is not null, up to twenty seconds. */
	public static <T> T waitFor(Callable<T> value) throws Exception {
		// Null means "not ready yet", so work whose real answer is null always ends in the
		// timeout.
		for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end; Thread.sleep(100)) {
			T t = onEdt(value);
			if (t != null)
				return t;
		}
		throw new AssertionError("timeout");
	}

	/** The field's value, the field declared in the object's class or the first superclass declaring it. */
	public static <T> T get(Object obj, String name) {
		// Walks up from the runtime class, so the nearest declaration wins when a subclass hides a
		// field of the same name.
		for (Class<?> c = obj.getClass(); c != null; c = c.getSuperclass()) {
			try {
				c.getDeclaredField(name);
				return get(obj, c, name);
			} catch (NoSuchFieldException e) {
				// next superclass
			}
		}
		throw new IllegalStateException(new NoSuchFieldException(name));
	}

	/** The value of the field declared in the given class. */
	@SuppressWarnings("unchecked")
	public static <T> T get(Object obj, Class<?> declaring, String name) {
		try {
			Field f = declaring.getDeclaredField(name);
			// The unchecked cast fails only where the caller uses the value as the wrong type.
			f.setAccessible(true);
			return (T) f.get(obj);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The texts of every JTextArea under the container, one a line. */
	public static String texts(Container c) {
		StringBuilder sb = new StringBuilder();
		for (Component comp : c.getComponents()) {
			if (comp instanceof JTextArea)
				sb.append(((JTextArea) comp).getText()).append('\n');
			if (comp instanceof Container)
				sb.append(texts((Container) comp));
		}
		return sb.toString();
	}

	/** Executes the statements, in order, on the test database. */
	public static void sql(String... statements) throws Exception {
		try (Connection conn = TestDatabase.conexao(); Statement st = conn.createStatement()) {
			for (String s : statements)
				st.execute(s);
		}
	}

	/** Reloads the panel (as Menu > Recarregar does) and waits up to ten seconds for its search; gives the panel's search card. */
	public static <T extends BasicEntity> DefaultCardSearch<T> reloadAndWait(AbstractSearchMainPanel<T> panel) throws Exception {
		DefaultCardSearch<T> card = get(panel, AbstractSearchMainPanel.class, "cardSearch");
		// The listener is added before reload in the same event-thread task, so the end of this
		// search cannot be missed.
		CountDownLatch searched = new CountDownLatch(1);
		SwingUtilities.invokeAndWait(() -> {
			// The listener is never removed; each call adds one more to the card.
			card.addCardSearchListener(new DefaultCardSearch.CardSearchListener() {
				public void searchStarted(List<ItemFiltro> clauses, int offSet, boolean appendData) {
				}

				public void searchFinished(List<ItemFiltro> clauses, int offSet, boolean appendData) {
					searched.countDown();
				}
			});
			panel.reload();
		});
		// Released by the first finished search after the listener was added.
		if (!searched.await(10, TimeUnit.SECONDS))
			throw new AssertionError("search timeout");
		return card;
	}
}
