package br.com.selreza.cobranca.xview.components.toaster;

import br.com.selreza.cobranca.xview.resources.AppColors;

import java.awt.Color;

/**
 * Kind of toast message; each gives the background and text colors of the same name in AppColors.
 */
public enum ToasterType {

	INFO(AppColors.INFO_BG, AppColors.INFO_FG),
	SUCCESS(AppColors.SUCCESS_BG, AppColors.SUCCESS_FG),
	WARN(AppColors.WARN_BG, AppColors.WARN_FG),
	ERROR(AppColors.ERROR_BG, AppColors.ERROR_FG);

	/**
	 * Background first, then text colour; every constant passes the BG and FG of its own name in
	 * that order.
	 */
	private final Color bg;
	private final Color fg;

	private ToasterType(Color bg, Color fg) {
		this.bg = bg;
		this.fg = fg;
	}

	public Color getBg() {
		return bg;
	}

	public Color getFg() {
		return fg;
	}
}
