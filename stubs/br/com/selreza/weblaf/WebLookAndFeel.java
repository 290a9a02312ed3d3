/* Stand-in for the maker's look-and-feel library (not served by any registry): only what this program calls. */
package br.com.selreza.weblaf;

import java.awt.Insets;

import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.LookAndFeel;
import javax.swing.UIDefaults;
import javax.swing.plaf.ColorUIResource;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.UIResource;
import javax.swing.plaf.basic.BasicViewportUI;
import javax.swing.plaf.metal.MetalLookAndFeel;
import javax.swing.plaf.metal.MetalScrollPaneUI;

import br.com.selreza.weblaf.borders.WebBorder;

/**
 * Metal look and feel whose text fields and combos take the rounded line border and colours of {@link WebTheme},
 * and whose scroll panes let the background of their container show.
 */
public class WebLookAndFeel extends MetalLookAndFeel {

	@Override
	public String getName() {
		return "WebLaF";
	}

	@Override
	public String getID() {
		return "WebLaF";
	}

	@Override
	protected void initComponentDefaults(UIDefaults table) {
		super.initComponentDefaults(table);
		table.put("TextField.border", textFieldBorder(WebTheme.TEXT_FIELD_BORDER_ROUND));
		table.put("FormattedTextField.border", textFieldBorder(WebTheme.TEXT_FIELD_BORDER_ROUND));
		table.put("PasswordField.border", textFieldBorder(WebTheme.TEXT_FIELD_BORDER_ROUND));
		table.put("ComboBox.border", textFieldBorder(WebTheme.COMBO_BORDER_ROUND));
		table.put("ComboBox.selectionBackground", new ColorUIResource(WebTheme.COMBO_SELECT_BG));
		table.put("ComboBox.selectionForeground", new ColorUIResource(WebTheme.COMBO_SELECT_FG));
		table.put("ScrollPaneUI", ScrollPaneUI.class.getName());
		table.put("ViewportUI", ViewportUI.class.getName());
	}

	public static class ScrollPaneUI extends MetalScrollPaneUI {
		public static ComponentUI createUI(JComponent c) {
			return new ScrollPaneUI();
		}

		@Override
		protected void installDefaults(JScrollPane scrollpane) {
			super.installDefaults(scrollpane);
			LookAndFeel.installProperty(scrollpane, "opaque", false);
		}
	}

	public static class ViewportUI extends BasicViewportUI {
		public static ComponentUI createUI(JComponent c) {
			return new ViewportUI();
		}

		@Override
		protected void installDefaults(JComponent c) {
			super.installDefaults(c);
			LookAndFeel.installProperty(c, "opaque", false);
		}
	}

	private static WebBorder textFieldBorder(int round) {
		Insets i = WebTheme.TEXT_FIELD_BORDER_INSETS;
		return new WebBorderUIResource(i.top, i.left, i.bottom, i.right).arcSize(round)
				.color(WebTheme.TEXT_FIELD_BORDER_COLOR).paintFocus(true).focusColor(WebTheme.FOCUS);
	}

	/** A WebBorder installed by the look and feel, so it is replaced when the component sets its own UI again. */
	private static class WebBorderUIResource extends WebBorder implements UIResource {
		WebBorderUIResource(int top, int left, int bottom, int right) {
			super(top, left, bottom, right);
		}
	}

}
