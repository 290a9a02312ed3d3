/*
 * Maps named constants to icon resource file names and turns them into Swing icons, images, ARGB
 * buffers or encoded bytes. Every lookup goes through getImageIcon, which passes the stored name
 * to IconUtils.getImageIcon. icon() and image() wrap that result, bufferedImage() paints it into a
 * new ARGB buffer, and byteArray() encodes that buffer with ImageIO in the format taken from the
 * file's extension. Two static switches choose a small icon for an Entidade or a TipoDashboardCard
 * value, with HELP for any value they do not list. getLogoImage decodes stored image bytes and
 * falls back to the LOGO_RELATORIO resource when that fails.
 */
package br.com.selreza.cobranca.xview.resources;

import br.com.selreza.cobranca.entities.Entidade;
import br.com.selreza.cobranca.entities.TipoDashboardCard;
import br.com.selreza.weblaf.utils.IconUtils;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import javax.imageio.ImageIO;
import javax.swing.Icon;
import javax.swing.ImageIcon;

import org.apache.log4j.Logger;

public enum AppIcons {
	
	/**
	 * Each constant stores only a file name string. The enum loads nothing when it is initialised;
	 * an image is fetched through IconUtils only when one of the instance methods below is called.
	 */
	WINDOW_ICON("window_icon2_32x32.png"),
	LOGO("logo_menu_150x150.png"),
	LOGO_FLAT("logo_menu_100x75.png"),
	SPLASH_LOADING("splash_loading_24x24.gif"),
	
	DASHBOARD_WHITE("dashboard_white_24x24.png"),
	DASHBOARD_GRAY("dashboard_gray_24x24.png"),
	DASHBOARD_VERY_BIG("dashboard_gray_192x192.png"),
	
	BUILDING_WHITE("building_white_24x24.png"),
	BUILDING_GRAY("building_gray_24x24.png"),
	BUILDING_GRAY_SMALL("building_gray_18x18.png"),
	
	TITULOS_WHITE("titulos_white_24x24.png"),
	TITULOS_GRAY("titulos_gray_24x24.png"),
	TITULOS_GRAY_SMALL("titulos_gray_18x18.png"),
	
	IMPORT_WHITE("import_white_24x24.png"),
	IMPORT_GRAY("import_gray_24x24.png"),
	
	COLABORADOR_WHITE("person_white_24x24.png"),
	COLABORADOR_GRAY("person_gray_24x24.png"),
	COLABORADOR_GRAY_SMALL("person_gray_18x18.png"),
	
	TIME_WHITE("people_white_24x24.png"),
	TIME_GRAY("people_gray_24x24.png"),
	TIME_GRAY_SMALL("people_gray_18x18.png"),
	
	UNIDADES_WHITE("unidades_white_24x24.png"),
	UNIDADES_GRAY("unidades_gray_24x24.png"),
	UNIDADES_GRAY_SMALL("unidades_gray_18x18.png"),
	
	DOMAIN_WHITE("domain_white_24x24.png"),
	DOMAIN_GRAY("domain_gray_24x24.png"),
	OPEN("open_white_24x24.png"),
	
	OPTIONS_WHITE("options_white_24x24.png"),
	OPTIONS_GRAY("options_gray_24x24.png"),
	OPTIONS_WHITE_SMALL("options_white_18x18.png"),
	OPTIONS_GRAY_SMALL("options_gray_18x18.png"),
	OPTIONS_GRAY_MINI("options_gray_15x15.png"),
	OPTIONS_HOR_GRAY("options_horizontal_gray_24x24.png"),
	OPTIONS_HOR_WHITE("options_horizontal_white_24x24.png"),
	
	SETTINGS("settings_white_24x24.png"),
	MENU_WHITE("menu_white_24x24.png"),
	MENU_BLACK("menu_black_24x24.png"),
	URL("url_gray_24x24.png"),
	ADD_WHITE("add_white_24x24.png"), 
	ADD_BLACK("add_black_24x24.png"),
	ADD_BLACK_SMALL("add_black_18x18.png"),
	ADD_GRAY("add_gray_24x24.png"),
	ADD_GRAY_SMALL("add_gray_18x18.png"),
	MINUS_GRAY_SMALL("minus_gray_18x18.png"),
	RESTORE_GRAY("restore_gray_24x24.png"),
	RESTORE_WHITE("restore_white_24x24.png"),
	DELETE_GRAY("delete_gray_24x24.png"),
	DELETE_RED("delete_red_24x24.png"),
	DELETE_RED_SMALL("delete_red_18x18.png"),
	DELETE_RED_MINI("delete_red_15x15.png"),
	DELETE_WHITE("delete_white_24x24.png"),
	EDIT_GRAY("edit_gray_24x24.png"),
	EDIT_SMALL("edit_gray_18x18.png"),
	VIEW("view_gray_24x24.png"),
	EDIT_WHITE("edit_white_24x24.png"),
	DONE_WHITE("done_white_24x24.png"),
	DONE_GRAY("done_gray_24x24.png"),
	DONE_BLACK("done_black_24x24.png"),
	DONE_ALL_GRAY("done_all_gray_24x24.png"),
	DONE_GRAY_SMALL("done_gray_18x18.png"),
	DONE_CIRCLE_GRAY("done_circle_gray_24x24.png"),
	DONE_CIRCLE_WHITE("done_circle_white_24x24.png"),
	DONE_CIRCLE_GREEN("done_circle_green_24x24.png"),
	SAVE_WHITE("save_white_24x24.png"),
	SAVE_GRAY("save_gray_24x24.png"),
	SAVE_GRAY_SMALL("save_gray_18x18.png"),
	SAVE_GRAY_MINI("save_gray_15x15.png"),
	CLOSE_GRAY("close_gray_24x24.png"),
	CLOSE_WHITE("close_white_24x24.png"),
	CONNECTION("connection_white_24x24.png"),
	FULLSCREEN("fullscreen_gray_24x24.png"),
	FULLSCREEN_EXIT("fullscreen_exit_gray_24x24.png"),
	COPYRIGHT_MINI("copyright_gray_15x15.png"),
	REFRESH("refresh_gray_24x24.png"),
	REFRESH_SMALL("refresh_gray_18x18.png"),
	OPEN_FOLDER("open_folder_gray_24x24.png"),
	OPEN_XML("open_xml_gray_24x24.png"),
	EN_US("en-us_lang_24x24.png"),
	PT_BR("pt-br_lang_24x24.png"),
	LOADING_VERY_BIG("loading_black_48x48.gif"),
	LOADING("loading_black_24x24.gif"),
	LOADING_SMALL("loading_black_18x18.gif"),
	WAIT_WHITE("wait_white_24x24.png"),
	WAIT_GRAY("wait_gray_24x24.png"),
	HISTORY_WHITE("history_white_24x24.png"),
	HISTORY_GRAY("history_gray_24x24.png"),
	HISTORY_GRAY_SMALL("history_gray_18x18.png"),
	IDEA("idea_yellow_15x15.png"),	
	HOURGLASS_SMALL("hourglass_gray_18x18.png"),
	SEARCH_SMALL("search_gray_18x18.png"),
	SEARCH_GRAY("search_gray_24x24.png"),
	SEARCH_WHITE_SMALL("search_white_18x18.png"),
	SEARCH_WHITE("search_white_24x24.png"),
	SEARCH_BIG("search_gray_36x36.png"),
	SEARCH_VERY_BIG("search_gray_48x48.png"),	
	CALENDAR_SMALL("calendar_gray_18x18.png"),	
	CALENDAR("calendar_gray_24x24.png"),
	TIME_SMALL("time_gray_18x18.png"),
	DISABLED_GRAY_SMALL("disabled_gray_18x18.png"),
	DISABLED_RED_SMALL("disabled_red_18x18.png"),
	SORT_SMALL("sort_gray_18x18.png"),
	SORT_WHITE_SMALL("sort_white_18x18.png"),
	CLEAR_GRAY_MINI("clear_gray_15x15.png"),
	CLEAR_GRAY_SMALL("clear_gray_18x18.png"),
	FORM("form_gray_24x24.png"),	
	
	ARROW_LEFT_BLACK("arrow_left_black_24x24.png"),
	ARROW_LEFT_WHITE("arrow_left_white_24x24.png"),
	ARROW_LEFT_WHITE_SMALL("arrow_left_white_18x18.png"),
	
	ARROW_RIGHT_BLACK("arrow_right_black_24x24.png"),
	ARROW_RIGHT_WHITE("arrow_right_white_24x24.png"),
	ARROW_RIGHT_WHITE_SMALL("arrow_right_white_18x18.png"),
	
	ARROW_UP("arrow_up_black_24x24.png"),
	ARROW_WHITE_UP("arrow_up_white_24x24.png"),
	ARROW_UP_WHITE_SMALL("arrow_up_white_18x18.png"),
	
	ARROW_DOWN("arrow_down_black_24x24.png"),
	ARROW_DOWN_WHITE("arrow_down_white_24x24.png"),
	ARROW_DOWN_WHITE_SMALL("arrow_down_white_18x18.png"),
	
	ARROW_UP_SMALL("arrow_up_gray_18x18.png"),
	ARROW_DOWN_SMALL("arrow_down_gray_18x18.png"),	
	
	UP_BLACK_SMALL("up_black_18x18.png"),
	UP_WHITE_SMALL("up_white_18x18.png"),	
	UP_WHITE_MINI("up_white_15x15.png"),
	
	DOWN_BLACK_SMALL("down_black_18x18.png"),
	DOWN_WHITE_SMALL("down_white_18x18.png"),
	DOWN_WHITE_MINI("down_white_15x15.png"),	
	DOWN_WHITE("down_white_24x24.png"),	
	UP_WHITE("up_white_24x24.png"),		
	LEFT_WHITE("left_white_24x24.png"),		
	RIGHT_WHITE("right_white_24x24.png"),
	
	LEFT_MINI("left_gray_15x15.png"),
	LEFT_WHITE_MINI("left_white_15x15.png"),
	RIGHT_MINI("right_gray_15x15.png"),
	RIGHT_WHITE_MINI("right_white_15x15.png"),	
	
	STORAGE("storage_gray_24x24.png"),
	
	HELP("help_gray_24x24.png"),
	HELP_SMALL("help_gray_18x18.png"),
	WARNING("warning_gray_24x24.png"),
	WARNING_BIG("warning_gray_36x36.png"),
	WARNING_VERY_BIG("warning_gray_48x48.png"),
	INFO("info_gray_24x24.png"),
	INFO_VERY_BIG("info_gray_48x48.png"),
	ERROR("error_gray_24x24.png"),
	WARNING_WHITE("warning_white_24x24.png"),
	ERROR_WHITE("error_white_24x24.png"),
	
	BUG("bug_gray_24x24.png"),
	
	DOWNLOAD_WHITE("download_white_24x24.png"),
	DOWNLOAD_GRAY("download_gray_24x24.png"),
	UPLOAD_WHITE("upload_white_24x24.png"),
	UPLOAD_GRAY("upload_gray_24x24.png"),
	
	PLAY_GREEN("play_green_24x24.png"),
	JOIN("merge_gray_15x15.png"),
	CANCEL_GRAY("cancel_gray_24x24.png"),
	CANCEL_WHITE("cancel_white_24x24.png"),
	CANCEL_RED("cancel_red_24x24.png"),
	
	XLS_GREEN("xls_green_24x24.png"),
	XLS_GREEN_VERY_BIG("xls_green_48x48.png"),
	
	LOADING_FORM("loading_blue_198x198.gif"),		
	LOADING_DONE_FORM("loading_done_blue_198x198.gif"),
	
	SPLIT_SMALL("split_gray_18x18.png"),
	SPLIT("split_gray_24x24.png"),
	LIST("list_gray_24x24.png"),		
	
	UPLOAD_FILE_VERY_BYG("file_upload_gray_48x48.png"),
	USERS("users_white_24x24.png"),
	
	PAGAMENTO_WHITE("pagamento_white_24x24.png"),
	PAGAMENTO_GRAY("pagamento_gray_24x24.png"),
	PAGAMENTO_GRAY_BIG("pagamento_gray_48x48.png"),
	PAGAMENTO_GRAY_SMALL("pagamento_gray_18x18.png"),
	
	PHONE_WHITE("phone_white_24x24.png"),
	PHONE_GRAY("phone_gray_24x24.png"),
	PHONE_GRAY_SMALL("phone_gray_18x18.png"),
	
	NEGOCIACAO_WHITE("negociacao_white_24x24.png"),
	NEGOCIACAO_GRAY("negociacao_gray_24x24.png"),
	NEGOCIACAO_GRAY_BIG("negociacao_gray_48x48.png"),
	NEGOCIACAO_GRAY_SMALL("negociacao_gray_18x18.png"),
	
	MAINTENANCE_GRAY("maintenance_gray_24x24.png"),
	
	NO_CONTENT_DASHBOARD("no_content_dashboard.png"),
	
	COMISSAO_WHITE("comissao_white_24x24.png"),
	COMISSAO_GRAY("comissao_gray_24x24.png"),
	
	CONSULTA_SQL_GRAY("sql_gray_24x24.png"),
	CONSULTA_SQL_BLACK("sql_black_24x24.png"),
	
	GRID_BLACK("grid_black_24x24.png"),
	GRID_BLACK_SMALL("grid_black_18x18.png"),
	GRID_GRAY("grid_gray_24x24.png"),
	GRID_WHITE("grid_white_24x24.png"),
	
	BAR_CHART_GRAY("bar_chart_gray_24x24.png"),
	BAR_CHART_GRAY_SMALL("bar_chart_gray_18x18.png"),
	BAR_CHART_BLACK("bar_chart_black_24x24.png"),
	
	PRINT_GRAY("print_gray_24x24.png"),
	PRINT_WHITE("print_white_24x24.png"),
	
	LOGO_RELATORIO("logo_400x322.jpg"),	
	
	HOME_GRAY("home_gray_24x24.png"),
	HOME_WHITE("home_white_24x24.png"),	
	/**
	 * The lone semicolon ends the constant list, so the trailing comma after the last constant is
	 * allowed.
	 */
	;
	
	
	/**
	 * Returns the ImageIcon from the shared lookup typed as Icon. Whatever getImageIcon yields for
	 * this name, including null, is passed through unchanged.
	 */
	public Icon icon() {
		return getIcon(iconName);
	}
	/**
	 * Unlike bufferedImage, this calls getImage() straight on the lookup result without a null
	 * check. A name the lookup cannot resolve to an icon therefore ends in a NullPointerException
	 * here.
	 */
	public Image image() {
		return getImageIcon(iconName).getImage();
	}
	
	/**
	 * Static entry point for arbitrary resource names that have no constant; it shares the single
	 * IconUtils lookup with the instance methods.
	 */
	public static Icon getIcon(final String iconName) {
		return getImageIcon(iconName);
	}
	/**
	 * The only place the enum reaches IconUtils, so every icon, image, buffer and byte conversion
	 * in this enum depends on what that call returns.
	 */
	public static ImageIcon getImageIcon(final String iconName) {
		return IconUtils.getImageIcon(iconName);
	}
	
	/**
	 * Produces an independent ARGB copy sized to the icon, which byteArray needs because ImageIO
	 * writes BufferedImage data, not Icon objects. If the lookup returns null, the result is null.
	 */
	public BufferedImage bufferedImage() {
		final ImageIcon icon = getImageIcon(iconName);
		if( icon == null ) {
			return null;
		}
		// ImageIcon reports -1 for width and height when it holds no image, and the BufferedImage
		// constructor throws IllegalArgumentException for sizes that are not positive.
		final BufferedImage bi = 
			new BufferedImage(
				icon.getIconWidth(),
				icon.getIconHeight(),
				BufferedImage.TYPE_INT_ARGB);
		final Graphics g = bi.createGraphics();
		// ImageIcon.paintIcon uses the component only as an image observer, so null works here.
		// Drawing at 0,0 fills the buffer exactly because it was sized to the icon.
		icon.paintIcon(null, g, 0,0);
		// Releases the graphics context; the buffer keeps the painted pixels.
		g.dispose();
		return bi;
	}
	
	/**
	 * Gives the 18x18-named gray icon for seven Entidade values and HELP for any other. Switching
	 * on a null enum throws NullPointerException before any case is tried.
	 */
	public static AppIcons entidadeIcon(final Entidade entidade) {
		switch (entidade) {		
			case COLABORADOR: 
				return AppIcons.COLABORADOR_GRAY_SMALL;
			case LIGACAO: 
				return AppIcons.PHONE_GRAY_SMALL;
			case CREDOR: 
				return AppIcons.BUILDING_GRAY_SMALL;
			case PAGAMENTO: 
				return AppIcons.PAGAMENTO_GRAY_SMALL;
			case TITULO: 
				return AppIcons.TITULOS_GRAY_SMALL;
			case UNIDADE: 
				return AppIcons.UNIDADES_GRAY_SMALL;
			case NEGOCIACAO: 
				return AppIcons.NEGOCIACAO_GRAY_SMALL;
			default:
				return HELP;
		}
	}
	
	/**
	 * Only GRAFICO_DE_BARRAS has its own icon; every other TipoDashboardCard value gets HELP. A
	 * null argument throws NullPointerException at the switch.
	 */
	public static AppIcons tipoDashboardCardIcon(final TipoDashboardCard tipo) {
		switch (tipo) {					
			case GRAFICO_DE_BARRAS: 
				return AppIcons.BAR_CHART_GRAY_SMALL;			
			default:
				return HELP;
		}
	}	
	
	/**
	 * Example: LOGO_RELATORIO's "logo_400x322.jpg" gives "JPG" and takes the RGB copy;
	 * "window_icon2_32x32.png" gives "PNG" and is written straight from the ARGB buffer. A name
	 * without a dot makes lastIndexOf return -1, so the whole name becomes the format.
	 */
	public byte[] byteArray() {
		final BufferedImage argb = bufferedImage();
		// format name is the file extension without the dot
		final String format = iconName.substring(iconName.lastIndexOf(".") + 1).toUpperCase();
		BufferedImage bi = argb;
		// The null check keeps the conversion from reading a missing buffer; a null buffer is
		// still passed on to the static encoder.
		if( argb != null && ("JPG".equals(format) || "JPEG".equals(format)) ) {
			// JPEG has no alpha channel, so the image is copied to an RGB image before encoding.
			bi = new BufferedImage(argb.getWidth(), argb.getHeight(), BufferedImage.TYPE_INT_RGB);
			final Graphics g = bi.createGraphics();
			g.drawImage(argb, 0, 0, null);
			g.dispose();
		}
		// If the writer for the format cannot encode the image, the result may be empty or null
		// instead of image bytes.
		return byteArray(bi, format);
	}
	
	/**
	 * Encodes any image in memory. ImageIO.write returns false without writing when no writer
	 * supports the format, which leaves an empty array. A null image makes it throw
	 * IllegalArgumentException, which is caught and logged, and null is returned.
	 */
	public static byte[] byteArray(
			final BufferedImage bi,
			final String format) {
		try {
			final ByteArrayOutputStream out = new ByteArrayOutputStream();
			ImageIO.write(bi, format, out);
			return out.toByteArray();
		} catch (Exception e) {
			Logger.getLogger(AppIcons.class).error(
				"Error convert image to byte array!", e);
		}
		return null;
	}
	
	/**
	 * Turns stored bytes, such as a logo kept as a byte array, back into an Image. Null input, a
	 * decoding exception or bytes that ImageIO does not recognise all fall through to the bundled
	 * logo, so callers get the resource image rather than null from those cases.
	 */
	public static Image getLogoImage(final byte[] bytes) {
		if( bytes != null ) {
			try {
				// ImageIO.read returns null for bytes it cannot recognize; then the fallback is used.
				final Image img = 
					ImageIO.read(
						new ByteArrayInputStream(
							bytes
						)
					)
				;
				if( img != null ) {
					return img;
				}
			} catch (Exception e) {
				// The exception is only logged, and control continues to the fallback below.
				Logger.getLogger(AppIcons.class).error(
					"Error convert byte array to image!", e);
			}
		}
		// This goes through image(), so it depends on the same lookup succeeding for the bundled
		// logo file.
		return LOGO_RELATORIO.image();		
	}		
	
	/**
	 * Set only by the constructor and never reassigned in this enum. Each method resolves the
	 * image again from this name; the enum itself stores no loaded image.
	 */
	private String iconName;
	
	/**
	 * Enum constructors run once per constant during class initialisation, in declaration order.
	 */
	AppIcons(final String iconName) {
		this.iconName = iconName;
	}
	
}
