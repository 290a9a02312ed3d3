package br.com.selreza.cobranca.xview.utils;

import br.com.selreza.cobranca.xview.resources.AppColors;
import br.com.selreza.cobranca.xview.resources.AppComps;
import br.com.selreza.weblaf.borders.WebBorder;

import java.awt.Color;
import java.awt.Insets;

import javax.swing.JButton;
import javax.swing.border.Border;

/**
 * Enables and disables a filled button (AppComps.createBtn), painting it gray while disabled: the
 * white text on the button colour would be unreadable in the look and feel's disabled text
 * colour. The button's own colours and border are kept and put back on enabling.
 */
public class ButtomDisabling {

	private final JButton btn;
	private final Color background;
	private final Color foreground;
	private final Border border;
	private final Border disabledBorder;

	public ButtomDisabling(JButton btn) {
		this.btn = btn;
		// These are captured once, here. Colours or a border set on the button later are
		// overwritten by the next enabled(true).
		this.background = btn.getBackground();
		this.foreground = btn.getForeground();
		this.border = btn.getBorder();
		// Same insets as the button's border, so the button keeps its size when it changes state.
		Insets i = border == null ? new Insets(0, 0, 0, 0) : border.getBorderInsets(btn);
		this.disabledBorder = new WebBorder(i.top, i.left, i.bottom, i.right).arcSize(AppComps.ARC_SIZE)
				.color(AppColors.BORDER_COLOR);
	}

	public void enabled(boolean enabled) {
		// All four are set on every call, so enabled(true) on an already enabled button also puts
		// back the captured colours and border.
		btn.setEnabled(enabled);
		btn.setBackground(enabled ? background : AppColors.BUTTON_COLOR2);
		btn.setForeground(enabled ? foreground : AppColors.DARK_TEXT_COLOR);
		btn.setBorder(enabled ? border : disabledBorder);
	}

}
