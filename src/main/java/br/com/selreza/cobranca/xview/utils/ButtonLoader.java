package br.com.selreza.cobranca.xview.utils;

import br.com.selreza.cobranca.xview.resources.AppIcons;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.Icon;
import javax.swing.JComponent;

/**
 * Shows a loading icon on a button while a background task runs: loading(true) swaps the icon
 * and disables the button and its extras, loading(false) puts the icon back and enables them.
 */
public class ButtonLoader {

	private final AbstractButton btn;
	private final List<JComponent> extras = new ArrayList<>();
	/**
	 * Taken from AppIcons when the instance is created; loadingIcon can replace it before or
	 * between loads.
	 */
	private Icon loadingIcon = AppIcons.LOADING.icon();
	private Icon icon;

	public ButtonLoader(AbstractButton btn) {
		this.btn = btn;
	}

	/**
	 * Replaces the default 24x24 loading icon, e.g. with the small one for small buttons.
	 */
	public ButtonLoader loadingIcon(Icon loadingIcon) {
		this.loadingIcon = loadingIcon;
		return this;
	}

	/**
	 * Component disabled and enabled together with the button.
	 */
	public ButtonLoader extra(JComponent comp) {
		extras.add(comp);
		return this;
	}

	public ButtonLoader extras(JComponent... comps) {
		extras.addAll(Arrays.asList(comps));
		return this;
	}

	/**
	 * The icon is saved on loading(true), so loading(false) without a previous loading(true)
	 * clears it. The loading icon is also the disabled icon, since a disabled button would
	 * otherwise paint a grayed still copy of it; on restore the disabled icon goes back to null,
	 * which makes Swing derive it from the button's icon again.
	 */
	public ButtonLoader loading(boolean loading) {
		if (loading) {
			// Calling loading(true) twice saves the loading icon itself, so the next
			// loading(false) leaves the loading icon on the button.
			icon = btn.getIcon();
			btn.setIcon(loadingIcon);
			btn.setDisabledIcon(loadingIcon);
		} else {
			btn.setIcon(icon);
			btn.setDisabledIcon(null);
		}
		// Enabling does not depend on the earlier state. A button or extra that was disabled
		// before loading(true) ends up enabled after loading(false).
		btn.setEnabled(!loading);
		extras.forEach(c -> c.setEnabled(!loading));
		return this;
	}

}
