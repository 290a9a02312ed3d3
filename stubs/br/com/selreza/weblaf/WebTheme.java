/* Stand-in for the maker's look-and-feel library (not served by any registry): only what this program calls. */
package br.com.selreza.weblaf;

import java.awt.Color;
import java.awt.Insets;

/**
 * Colours and sizes of the look and feel; the program sets some of them before installing {@link WebLookAndFeel}.
 */
public class WebTheme {

	public static int TEXT_FIELD_BORDER_ROUND = 4;
	public static Color TEXT_FIELD_BORDER_COLOR = new Color(200, 200, 200);
	public static Insets TEXT_FIELD_BORDER_INSETS = new Insets(4, 6, 4, 6);
	public static int COMBO_BORDER_ROUND = 4;
	public static Color COMBO_SELECT_BG = new Color(184, 207, 229);
	public static Color COMBO_SELECT_FG = Color.BLACK;
	public static Color FOCUS = new Color(99, 130, 191);

}
