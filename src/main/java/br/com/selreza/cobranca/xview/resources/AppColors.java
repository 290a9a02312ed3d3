/*
 * Holds the application's shared colour palette as public static constants, so that Swing
 * components take the same values instead of building their own. Every value is fixed when the
 * class is first loaded. Most come from Color.decode; a few come from AWT constants or direct RGB
 * components. Nothing else in the class holds state or logic.
 */
package br.com.selreza.cobranca.xview.resources;

import java.awt.Color;

public class AppColors {
	
	/**
	 * Color.decode reads the string as a hexadecimal integer because of the leading "#". A
	 * malformed string would throw NumberFormatException during static initialisation, which makes
	 * the whole class fail to load.
	 */
	public static final Color MAIN_MENU_COLOR = Color.decode("#00838F");
	public static final Color SELECTED_MENU_COLOR = Color.decode("#0097A7");
	public static final Color MOUSE_OVER_MENU_COLOR = Color.decode("#006064");
	public static final Color CARDS_COLOR = Color.decode("#ffffff");
	public static final Color BACK_COLOR = Color.decode("#e9e9e9");
	public static final Color BRIGHT_TEXT_COLOR = Color.decode("#f5f8fa");
	public static final Color DARK_TEXT_COLOR = Color.decode("#868686");	
	public static final Color BLACK_TEXT_COLOR = Color.BLACK;	
	public static final Color BORDER_COLOR = Color.decode("#cbcbcb");
	public static final Color BORDER_DARK_COLOR = Color.decode("#5f5f5f");
	public static final Color BUTTON_COLOR = Color.decode("#00838F");
	public static final Color BUTTON_COLOR2 = Color.decode("#e7e7e7");
	public static final Color DANGER_COLOR = Color.decode("#dc3545");	
	public static final Color WARN_COLOR = Color.decode("#E65100");
	public static final Color LINK_COLOR = Color.decode("#0066cc");
	public static final Color GRID_ROW_COLOR = Color.decode("#E0F7FA");	
	public static final Color DROP_FILE_COLOR = Color.decode("#E0F2F1");
	
	public static final Color INFO_BG = Color.decode("#cce5ff");
	public static final Color SUCCESS_BG = Color.decode("#d4edda");
	public static final Color WARN_BG = Color.decode("#fff3cd");
	public static final Color ERROR_BG = Color.decode("#f8d7da");
	
	public static final Color INFO_FG = Color.decode("#004085");
	public static final Color SUCCESS_FG = Color.decode("#155724");
	public static final Color WARN_FG = Color.decode("#856404");
	public static final Color ERROR_FG = Color.decode("#721c24");
			
	public static final Color LINE_CHART_DOT_COLOR = Color.RED;
	
		
	/**
	 * Five colours, mixing RGB-component constructors with one decoded hex value. The final
	 * modifier fixes only the array reference, so any caller can still replace an entry and every
	 * other reader would then see the change.
	 */
	public final static Color[] CHART_COLORS = new Color[] {  
		new Color(255, 141, 132),
		Color.decode("#42A5F5"),	
		new Color(40, 194, 187),
		new Color(255, 196, 51),
		new Color(123, 129, 205)
	};
	
}
