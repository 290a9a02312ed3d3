package br.com.selreza.cobranca.xview.components;

import br.com.selreza.cobranca.xview.forms.requiredfields.RequiredLabel;
import br.com.selreza.cobranca.xview.resources.AppComps;
import br.com.selreza.weblaf.utils.LB;

import javax.swing.JComponent;
import javax.swing.JPanel;

import net.miginfocom.layout.CC;
import net.miginfocom.layout.LC;
import net.miginfocom.swing.MigLayout;

/**
 * A caption over the component it names. A required one uses a RequiredLabel, which puts the red
 * marker on the caption and lets RequiredFields find the component.
 */
public class LabelTo extends JPanel {

	private final LB lb;

	public LabelTo(String labelText, JComponent comp, boolean requerido) {
		lb = requerido ? new RequiredLabel(labelText, comp) : AppComps.lb(labelText);

		setOpaque(false);
		// One column with the caption in the first row and the component below, 5 pixels apart and
		// with no outer margin.
		setLayout(new MigLayout(new LC().insetsAll("0").gridGapY("5").wrapAfter(1).fill()));
		add(lb, new CC());
		//o componente ocupa toda a largura e a altura que sobrar
		add(comp, new CC().grow().push());
	}

	/**
	 * Either a RequiredLabel or a plain one, so callers can restyle the caption.
	 */
	public LB getLB() {
		return lb;
	}

}
