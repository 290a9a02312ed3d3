package br.com.selreza.cobranca.xview.listeners;

import java.awt.Component;
import java.awt.Window;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowFocusListener;

import javax.swing.SwingUtilities;

/**
 * Disposes the window when it loses the focus, for popups that close on a click elsewhere. Works
 * both as a focus listener on the window and as a window focus listener; while disabled, losing
 * the focus does nothing (e.g. while a sub popup opened by this one has the focus).
 */
public class DisposeOnFocusLost implements FocusListener, WindowFocusListener {

	private boolean enabled = true;

	@Override
	public void focusGained(FocusEvent e) {
	}

	/**
	 * Focus moving to a component inside the same window is not a loss of the window's focus, so
	 * the window stays open.
	 */
	@Override
	public void focusLost(FocusEvent e) {
		Window window = getWindow(e.getComponent());
		// The opposite component is null when the focus goes to another application or to no
		// component; the window is then disposed.
		Component opposite = e.getOppositeComponent();
		if (opposite != null && getWindow(opposite) == window)
			return;
		dispose(window);
	}

	@Override
	public void windowGainedFocus(WindowEvent e) {
	}

	@Override
	public void windowLostFocus(WindowEvent e) {
		dispose(e.getWindow());
	}

	private Window getWindow(Component comp) {
		// The listener may sit on the window itself; getWindowAncestor would skip that window and
		// look above it.
		return comp instanceof Window ? (Window) comp : SwingUtilities.getWindowAncestor(comp);
	}

	private void dispose(Window window) {
		// A null window (a component not in any window) is ignored. While disabled, no loss of
		// focus disposes anything.
		if (enabled && window != null)
			window.dispose();
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

}
