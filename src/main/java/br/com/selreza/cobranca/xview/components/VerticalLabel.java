package br.com.selreza.cobranca.xview.components;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;

import javax.swing.JLabel;

/**
 * Label drawn turned a quarter: rotation -1 reads from bottom to top, 1 from top to bottom and 0
 * leaves it horizontal. The border insets stay on the sides of the screen they were given for.
 */
public class VerticalLabel extends JLabel {

	private int rotation = -1;

	/**
	 * True while the label UI measures or paints, which then sees the label in its turned
	 * coordinates: width and height swapped and the insets turned along.
	 */
	private boolean rotated;

	public VerticalLabel(String text, int horizontalAlignment) {
		super(text, horizontalAlignment);
	}

	public void setRotation(int rotation) {
		this.rotation = rotation;
		revalidate();
		repaint();
	}

	public int getRotation() {
		return rotation;
	}

	@Override
	public Dimension getPreferredSize() {
		if (rotation == 0 || isPreferredSizeSet())
			return super.getPreferredSize();
		rotated = true;
		try {
			Dimension d = super.getPreferredSize();
			// The UI measured the label lying down; swapping gives its upright size.
			return new Dimension(d.height, d.width);
		} finally {
			rotated = false;
		}
	}

	@Override
	protected void paintComponent(Graphics g) {
		if (rotation == 0) {
			super.paintComponent(g);
			return;
		}
		Graphics2D g2d = (Graphics2D) g.create();
		if (rotation < 0) {
			//de baixo para cima
			g2d.translate(0, getHeight());
			g2d.rotate(-Math.PI / 2);
		} else {
			//de cima para baixo
			g2d.translate(getWidth(), 0);
			g2d.rotate(Math.PI / 2);
		}
		// try/finally ensures an exception cannot leave the width and height swapped for the
		// layout.
		rotated = true;
		try {
			super.paintComponent(g2d);
		} finally {
			rotated = false;
			g2d.dispose();
		}
	}

	@Override
	public int getWidth() {
		return rotated ? super.getHeight() : super.getWidth();
	}

	@Override
	public int getHeight() {
		return rotated ? super.getWidth() : super.getHeight();
	}

	@Override
	public Insets getInsets() {
		// Routed through the one-argument form, so both overloads turn the insets.
		return getInsets(new Insets(0, 0, 0, 0));
	}

	@Override
	public Insets getInsets(Insets insets) {
		Insets i = super.getInsets(insets);
		if (!rotated)
			return i;
		int top = i.top, left = i.left, bottom = i.bottom, right = i.right;
		// Turning left, the screen's left side becomes the turned top: a left inset of 5 is the
		// top inset the UI sees.
		if (rotation < 0)
			i.set(left, bottom, right, top);
		else
			i.set(right, top, left, bottom);
		return i;
	}

}
