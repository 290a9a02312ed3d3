/*
 * Runs a search once typing pauses. Each key release records the time. The first qualifying
 * release starts a worker that waits until 500 ms pass with no key released, then calls doSearch
 * on the event thread. Further releases while waiting only extend the wait. Navigation and
 * modifier keys don't start a search.
 */
package br.com.selreza.cobranca.xview.listeners;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.Arrays;
import java.util.List;

import javax.swing.SwingWorker;

public class InitSearchKeyListener extends KeyAdapter {

	private boolean wait;
	private long lastKeyPressed;
	private static final long DEFAULT_INTERVAL = 500;
	private SearchAction action;
	
	public InitSearchKeyListener(SearchAction action) {
		this.action = action;
	}
	
	/**
	 * Arrows, Enter, Tab, Escape, modifiers and lock keys don't start a search.
	 */
	private final List<Integer> SKIP_KEYS = Arrays.asList(new Integer[] {
		KeyEvent.VK_RIGHT,
		KeyEvent.VK_ESCAPE,
		KeyEvent.VK_LEFT,
		KeyEvent.VK_RIGHT,
		KeyEvent.VK_UP,
		KeyEvent.VK_DOWN,
		KeyEvent.VK_ENTER,
		KeyEvent.VK_TAB,
		KeyEvent.VK_SHIFT,
		KeyEvent.VK_CONTROL,
		KeyEvent.VK_ALT,
		KeyEvent.VK_ALT_GRAPH,
		KeyEvent.VK_NUM_LOCK,
		KeyEvent.VK_CAPS_LOCK
	});
	
	@Override
	public void keyReleased(KeyEvent e) {
		// The time is recorded before the skip check, so a skipped key still extends a wait that
		// is already pending.
		lastKeyPressed = System.currentTimeMillis();
		if (SKIP_KEYS.contains(e.getKeyCode())) return;
		initSearch();
	}

	/**
	 * While the wait flag is set, a worker is already counting down and will pick up the newer
	 * keystroke time.
	 */
	private synchronized void initSearch() {
		if (wait)
			return;
		new SwingWorker<Void, Void>() {
			@Override
			protected Void doInBackground() throws Exception {
				wait = true;
				// Sleeps in 50 ms steps until 500 ms of silence. For releases at t=0, 200 and 400,
				// the loop ends near t=900 and the search runs once.
				while (System.currentTimeMillis() - lastKeyPressed < DEFAULT_INTERVAL)
					Thread.sleep(50);
				return null;
			}

			@Override
			protected void done() {
				// The flag is cleared before doSearch, so keys typed during the search can start
				// the next countdown.
				wait = false;
				action.doSearch();
			}
		}.execute();
	}
	
	public static interface SearchAction {
		void doSearch();
	}

}
