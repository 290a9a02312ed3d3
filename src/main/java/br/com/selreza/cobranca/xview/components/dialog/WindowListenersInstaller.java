/*
 * Attaches the corner resize listener to a component and a move listener to a chosen drag surface,
 * and paints the resize handle.
 */
package br.com.selreza.cobranca.xview.components.dialog;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;

public class WindowListenersInstaller {
	
	public static void install(Component component, Component baseMoveComp) {
		ResizeComponentMouseListener resize = new ResizeComponentMouseListener( component );
		component.addMouseMotionListener( resize );
		component.addMouseListener( resize );
		MoveComponentMouseListener move = new MoveComponentMouseListener( component );
		// The move listener is built for component but attached to baseMoveComp, so only mouse
		// events on that surface reach it.
		baseMoveComp.addMouseMotionListener( move );
		baseMoveComp.addMouseListener( move );
	}

	public static void install(Component component) {
		install( component, component );
	}

	public static void paintResized(Component c, Graphics g) {
		// Draws on a copy of the Graphics so the black color does not leak to the caller; the two
		// rectangles match the hit area tested by ResizeComponentMouseListener.
		Graphics2D g2d = (Graphics2D) g.create();
		g2d.setColor( Color.BLACK );
		g2d.fillRect( c.getWidth() - ResizeComponentMouseListener.W_RESIZE, c.getHeight() - ResizeComponentMouseListener.H_RESIZE, ResizeComponentMouseListener.W_RESIZE, ResizeComponentMouseListener.H_RESIZE );
		g2d.fillRect( c.getWidth() - ResizeComponentMouseListener.H_RESIZE, c.getHeight() - ResizeComponentMouseListener.W_RESIZE, ResizeComponentMouseListener.H_RESIZE, ResizeComponentMouseListener.W_RESIZE );
		g2d.dispose();
	}
}
