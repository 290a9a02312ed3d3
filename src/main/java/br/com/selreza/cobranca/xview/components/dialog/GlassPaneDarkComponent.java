/*
 * Dims a window by painting a translucent black layer over its glass pane while a modal dialog
 * owned by it is active. installModalEffect builds the overlay and attaches window and component
 * listeners that show, hide and repaint it as the dialog is activated, closed, moved or resized.
 * An optional component can be marked with a red rectangle on top of the dimming.
 */
package br.com.selreza.cobranca.xview.components.dialog;

import br.com.selreza.cobranca.xview.resources.AppComps;
import br.com.selreza.cobranca.xview.utils.ComponentViewUtils;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Component;
import java.awt.Composite;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JComponent;
import javax.swing.JRootPane;

public class GlassPaneDarkComponent extends JComponent
{

	/**
	 * Every fill in paintComponent uses this 25% alpha, including the red highlight, so that area
	 * is a light red tint rather than solid red.
	 */
	private static final Composite COMPOSITE = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.25f);
	private static final Color COLOR = Color.BLACK;

	private Component destakComponent;
	private Window window;

	@Override
	public void paintComponent(Graphics g)
	{
		// Paints on a copy, so the composite and color changes do not reach the caller's Graphics;
		// the copy is disposed at the end.
		Graphics2D g2d = (Graphics2D) g.create();

		g2d.setComposite(COMPOSITE);
		g2d.setColor(COLOR);
		g2d.fillRect(0, 0, getWidth(), getHeight());

		if (destakComponent != null)
		{
			g2d.setColor(Color.RED);
			// The highlight's position is converted from the component's own coordinates to the
			// window's, so the rectangle lines up over it.
			Point p = ComponentViewUtils.getPositionOnContainer(destakComponent, window, new Point(0, 0));
			int dw = destakComponent.getWidth();
			int dh = destakComponent.getHeight();
			g2d.fillRect((int) p.getX(), (int) p.getY(), dw, dh);
		}

		super.paintComponent(g2d);
		g2d.dispose();
	}

	public static GlassPaneDarkComponent installModalEffect(Window window, Window owner)
	{
		JRootPane rp = AppComps.getRootPanel(window);
		if (rp == null)
			return null;

		GlassPaneDarkComponent gpc = new GlassPaneDarkComponent();
		// A mouse listener on the visible glass pane makes it receive clicks meant for the window
		// beneath.
		gpc.addMouseListener(new MouseAdapter()
		{
			@Override
			public void mouseDragged(MouseEvent e)
			{
				e.consume();
			}
		});
		gpc.window = window;

		// Shows the overlay at once if the dialog already has focus; otherwise windowActivated
		// shows it later.
		if (owner.isFocusOwner())
			showGlassPane(rp, gpc);

		// Hides the overlay when the dialog closes and puts it back each time the dialog is
		// activated. showGlassPane sets it as the root pane's glass pane again every time.
		owner.addWindowListener(new WindowAdapter()
		{
			@Override
			public void windowClosed(WindowEvent e)
			{
				gpc.setVisible(false);
				window.validate();
				window.repaint();
			}

			@Override
			public void windowActivated(WindowEvent e)
			{
				showGlassPane(rp, gpc);
			}
		});

		owner.addComponentListener(new ComponentAdapter()
		{
			@Override
			public void componentMoved(ComponentEvent e)
			{
				gpc.repaint();
			}

			@Override
			public void componentResized(ComponentEvent e)
			{
				gpc.repaint();
			}
		});

		return gpc;
	}

	private static void showGlassPane(JRootPane rp, GlassPaneDarkComponent gpc)
	{
		rp.setGlassPane(gpc);
		gpc.setVisible(true);
		rp.validate();
		rp.repaint();
	}

	public void setDestakComponent(Component destakComponent)
	{
		this.destakComponent = destakComponent;
	}

}
