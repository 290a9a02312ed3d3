/*
 * Shows one entry's name centered under its column, wrapped in HTML center tags so markup inside
 * the name, like the line break in the preview samples, joins the same HTML.
 */
package br.com.selreza.cobranca.xview.mainpanels.dashboard.charts.bars;

import br.com.selreza.cobranca.xview.mainpanels.dashboard.charts.Entry;
import br.com.selreza.weblaf.utils.LB;

import javax.swing.JPanel;

import net.miginfocom.layout.CC;
import net.miginfocom.layout.LC;
import net.miginfocom.swing.MigLayout;

public class PanelBarValue extends JPanel {

	public PanelBarValue(Entry entry) {
		LB lbName = new LB().html("<center>" + entry.getName() + "</center>").font(10f);
		
		setLayout(new MigLayout(new LC().fillX().insets("0", "2", "0", "2")));
			add(lbName, new CC().alignX("center"));
			
		setOpaque(false);
	}
}
