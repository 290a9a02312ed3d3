package br.com.selreza.cobranca.xview.components;

import br.com.selreza.cobranca.xview.resources.AppColors;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;
import javax.swing.UIManager;

/**
 * On/off toggle drawn as a rounded track with a knob, showing the on text (e.g. "ATIVO") or the
 * off text (e.g. "INATIVO") beside the knob. A click toggles it and notifies the switch listeners;
 * setSwitchOn changes the state without notifying them.
 */
@SuppressWarnings("serial")
public class Switch extends JComponent {

	private static final int GAP = 6;

	private final String onText;
	private final String offText;
	private boolean switchOn;
	private Color offBg = AppColors.BACK_COLOR;

	public Switch(String onText, String offText) {
		this.onText = onText;
		this.offText = offText;
		// A plain JComponent gets no font from the look and feel, and the size is measured from
		// it before the switch is added anywhere.
		setFont(UIManager.getFont("Label.font"));
		setOpaque(false);
		setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		addMouseListener(new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent e) {
				// A disabled switch ignores clicks.
				if (!isEnabled())
					return;
				// The state changes before the listeners run, so they see the new value and text.
				setSwitchOn(!switchOn);
				fireSwitchChanged();
			}
		});
	}

	public boolean isSwitchOn() {
		return switchOn;
	}

	public void setSwitchOn(boolean switchOn) {
		this.switchOn = switchOn;
		repaint();
	}

	/**
	 * Background of the track while off.
	 */
	public void setOffBg(Color offBg) {
		this.offBg = offBg;
		repaint();
	}

	/**
	 * Called after each toggle by the user; the event's command is the text now shown.
	 */
	public void addSwitchListener(ActionListener listener) {
		listenerList.add(ActionListener.class, listener);
	}

	private void fireSwitchChanged() {
		ActionEvent evt = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, switchOn ? onText : offText);
		// The event's source is this switch.
		for (ActionListener l : listenerList.getListeners(ActionListener.class)) {
			l.actionPerformed(evt);
		}
	}

	/**
	 * Wide enough for the longer of the two texts plus the knob, so the size does not change when
	 * toggled.
	 */
	@Override
	public Dimension getPreferredSize() {
		if (isPreferredSizeSet())
			return super.getPreferredSize();
		FontMetrics fm = getFontMetrics(getFont());
		// For example, with a font 16 high and texts 40 and 55 wide, the knob is 22 and the size
		// is (22 + 55 + 18) by 22, that is 95 by 22.
		int knob = fm.getHeight() + GAP;
		int textWidth = Math.max(fm.stringWidth(onText), fm.stringWidth(offText));
		Insets in = getInsets();
		return new Dimension(in.left + in.right + knob + textWidth + GAP * 3, in.top + in.bottom + knob);
	}

	@Override
	protected void paintComponent(Graphics g) {
		// Drawing on a copy keeps the rendering hints out of the caller's Graphics.
		Graphics2D g2d = (Graphics2D) g.create();
		g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g2d.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
		Insets in = getInsets();
		int x = in.left;
		int y = in.top;
		int w = getWidth() - in.left - in.right;
		int h = getHeight() - in.top - in.bottom;

		g2d.setColor(switchOn ? AppColors.BUTTON_COLOR : offBg);
		// An arc equal to the height rounds both ends into half circles.
		g2d.fillRoundRect(x, y, w - 1, h - 1, h, h);
		g2d.setColor(AppColors.BORDER_COLOR);
		g2d.drawRoundRect(x, y, w - 1, h - 1, h, h);

		// The knob sits at the right while on and at the left while off; the text takes the other
		// side.
		int knob = h - 4;
		// The knob is inset 2 pixels from the track, hence h - 4 across.
		int knobX = switchOn ? x + w - knob - 2 : x + 2;
		// A disabled switch shows a grey knob.
		g2d.setColor(isEnabled() ? AppColors.CARDS_COLOR : AppColors.BORDER_COLOR);
		g2d.fillOval(knobX, y + 2, knob, knob);
		g2d.setColor(AppColors.BORDER_COLOR);
		g2d.drawOval(knobX, y + 2, knob, knob);

		String text = switchOn ? onText : offText;
		FontMetrics fm = g2d.getFontMetrics(getFont());
		// The text is centred in the width the knob leaves free.
		int textAreaX = switchOn ? x : x + knob + 2;
		int textAreaW = w - knob - 2;
		g2d.setFont(getFont());
		g2d.setColor(switchOn ? AppColors.BRIGHT_TEXT_COLOR : AppColors.DARK_TEXT_COLOR);
		// The baseline is placed so the font's line height sits centred in the track.
		g2d.drawString(text, textAreaX + (textAreaW - fm.stringWidth(text)) / 2, y + (h - fm.getHeight()) / 2 + fm.getAscent());
		g2d.dispose();
	}
}
