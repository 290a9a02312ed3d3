package br.com.selreza.cobranca.xview.components;

import br.com.selreza.cobranca.properties.LocalProperties;
import br.com.selreza.cobranca.properties.PropertiesKey;
import br.com.selreza.cobranca.xview.resources.AppColors;
import br.com.selreza.cobranca.xview.resources.AppIcons;
import br.com.selreza.weblaf.borders.ParcialBorder;
import br.com.selreza.weblaf.utils.LB;

import java.awt.Font;

import javax.swing.JPanel;
import javax.swing.JSeparator;

import net.miginfocom.layout.CC;
import net.miginfocom.layout.LC;
import net.miginfocom.swing.MigLayout;

import org.apache.log4j.Logger;

public class MainFooter extends JPanel {
	private static final Logger LOGGER = Logger.getLogger(MainFooter.class);
	
	private LB lbBd;
	private LB lbHost;

	public MainFooter() {
		String title = "Sistema para cotrole de títulos de cobrança - Result Cobranças";
		lbBd = new LB().fg(AppColors.DARK_TEXT_COLOR).font(Font.ITALIC);
		lbHost = new LB().fg(AppColors.DARK_TEXT_COLOR).font(Font.ITALIC);

		setLayout(new MigLayout(new LC().insetsAll("8").fill()));
		add(new LB(title).icon(AppIcons.COPYRIGHT_MINI.icon()).font(Font.BOLD));

		// split(5) puts this label and the next four components (separator, database name,
		// separator, version) into one cell, so the whole group is right-aligned as a unit instead
		// of being spread across columns.
		add(lbHost, new CC().alignX("right").split(5).gapRight("15"));
		add(new JSeparator(JSeparator.VERTICAL), new CC().growY().alignX("right").gapRight("15"));
		add(lbBd, new CC().alignX("right").gapRight("15"));
		add(new JSeparator(JSeparator.VERTICAL), new CC().growY().alignX("right").gapRight("15"));
		add(new LB("Versão: 20.7"), new CC().alignX("right"));
			
		setOpaque(true);
		setBackground(AppColors.CARDS_COLOR);
		// Only the top edge gets a line, which separates the footer from the content above it.
		setBorder(new ParcialBorder().color(AppColors.BORDER_COLOR).top());
	}

	public void updateDatabase() {
		loadInfo(PropertiesKey.DB_HOST, lbHost);
		loadInfo(PropertiesKey.DB_NAME, lbBd);
	}

	/**
	 * Any exception from the property lookup is caught here, so a bad host entry still lets the
	 * database name be loaded and the footer stays usable.
	 */
	private void loadInfo(PropertiesKey prop, LB lb) {
		try {
			lb.setText(LocalProperties.getInstance().getProperty(prop));
		} catch (Exception e) {
			lb.setText("Error!");
			LOGGER.error("Error on load info! "+prop+" -> "+e.getMessage(), e);
		}
	}

}
