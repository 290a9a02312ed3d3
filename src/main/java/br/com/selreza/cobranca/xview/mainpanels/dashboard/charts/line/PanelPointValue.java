/*
 * One cell of the name row, showing the entry's name centred in a 10 point HTML label with 2 pixel
 * side insets.
 */
package br.com.selreza.cobranca.xview.mainpanels.dashboard.charts.line;

import br.com.selreza.cobranca.xview.mainpanels.dashboard.charts.Entry;
import br.com.selreza.weblaf.utils.LB;

import javax.swing.JPanel;

import net.miginfocom.layout.CC;
import net.miginfocom.layout.LC;
import net.miginfocom.swing.MigLayout;

public class PanelPointValue extends JPanel {
	
	public PanelPointValue(Entry entry) {
		LB lbName = new LB().html("<center>" + entry.getName() + "</center>").font(10f);
		
		// fillX lets the centred label use the whole cell width.
		setLayout(new MigLayout(new LC().fillX().insets("0", "2", "0", "2")));
		add(lbName, new CC().alignX("center"));
		setOpaque(false);
	}
	
}
