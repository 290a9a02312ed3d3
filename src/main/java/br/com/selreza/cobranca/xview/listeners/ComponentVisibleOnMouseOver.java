/*
 * Shows a component while the mouse is over it and hides it about two seconds after the mouse
 * leaves. A background worker delays the hide, and a re-entry during the wait postpones it. The
 * entered flag and the time field are shared between event handlers and the worker thread.
 */
package br.com.selreza.cobranca.xview.listeners;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;
import javax.swing.SwingWorker;

public class ComponentVisibleOnMouseOver extends MouseAdapter {

	private JComponent comp;
	private SwingWorker<Void, Void> worker;
	private long time;
	private boolean entered;

	public ComponentVisibleOnMouseOver(JComponent comp) {
		this.comp = comp;
	}

	@Override
	public void mouseEntered(MouseEvent e) {
		comp.setVisible(true);
		entered = true;
	}

	@Override
	public synchronized void mouseExited(MouseEvent e) {
		entered = false;
		time = System.currentTimeMillis();
		// Does nothing if the component is already hidden or a countdown is running, so at most
		// one worker exists at a time.
		if (!comp.isVisible() || worker != null)
			return;

		worker = new SwingWorker<Void, Void>() {
			@Override
			protected Void doInBackground() throws Exception {
				// Polls every 100 ms until 2000 ms have passed since time. While the mouse is back
				// inside, time keeps being refreshed, so the hide happens only after two full
				// seconds outside, for example exit at t=0, re-enter at t=1000, exit at t=1500,
				// hide near t=3500.
				while ((System.currentTimeMillis() - time) < 2000) {
					Thread.sleep(100);
					if (entered) time = System.currentTimeMillis();
				}
				return null;
			}
			@Override
			protected void done() {
				comp.setVisible(false);
				worker = null;
			}
		};
		worker.execute();
	}

}
