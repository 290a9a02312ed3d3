package br.com.selreza.cobranca.xview;

import br.com.selreza.cobranca.SystemUpdater;
import br.com.selreza.cobranca.xview.resources.AppColors;
import br.com.selreza.cobranca.xview.resources.AppIcons;
import br.com.selreza.weblaf.utils.LB;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.LineBorder;

import net.miginfocom.layout.CC;
import net.miginfocom.layout.LC;
import net.miginfocom.swing.MigLayout;

/**
 * Undecorated window shown while the application starts: the logo and, below it, the loading
 * label with the name of the step running (each SystemUpdater step, then App's own messages).
 */
public class SplashScreen extends JFrame implements SystemUpdater.UpdaterListener {

	private LB lbLoading;

	public SplashScreen() {
		// Must run before pack makes the frame displayable, otherwise Swing throws
		// IllegalComponentStateException.
		setUndecorated(true);
		setTitle("App Result");
		// Shown in the task bar while the main window is not there yet.
		setIconImage(((ImageIcon) AppIcons.WINDOW_ICON.icon()).getImage());

		lbLoading = new LB("Iniciando...").icon(AppIcons.SPLASH_LOADING.icon()).fg(AppColors.DARK_TEXT_COLOR)
				.hAlign(SwingConstants.CENTER);

		JPanel contentPanel = (JPanel) getContentPane();
		contentPanel.setOpaque(true);
		contentPanel.setBackground(AppColors.CARDS_COLOR);
		contentPanel.setBorder(new LineBorder(AppColors.BORDER_COLOR));
		// One component per row, the logo above the label, 20 apart inside a 30 margin; fillX lets
		// the label span the width.
		contentPanel.setLayout(new MigLayout(new LC().insetsAll("30").gridGapY("20").wrapAfter(1).fillX()));
		contentPanel.add(new LB().icon(AppIcons.LOGO.icon()), new CC().alignX("center"));
		// Wide enough for the longest step names, so the window does not need to grow.
		contentPanel.add(lbLoading, new CC().growX().minWidth("350"));

		// Sizes the window to the logo and the label's minimum width before centring, so the
		// location uses the final size.
		pack();
		// Null centres the window on the screen.
		setLocationRelativeTo(null);
	}

	/**
	 * The label App writes its own messages on, and clears the icon of before the main window.
	 */
	public LB getLoadingLabel() {
		return lbLoading;
	}

	@Override
	public void stepStarted(String stepName) {
		// Only the text changes; the loading icon set in the constructor stays until App clears
		// it.
		lbLoading.setText(stepName);
	}

}
