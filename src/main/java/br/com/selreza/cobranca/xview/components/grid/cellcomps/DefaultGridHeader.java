/*
 * Grid header panel that puts one component in a MigLayout with a bottom border; the String
 * constructors pass the title to a new LB with bold font, and the one-argument form uses an empty
 * CC.
 */
package br.com.selreza.cobranca.xview.components.grid.cellcomps;

import br.com.selreza.cobranca.xview.resources.AppColors;
import br.com.selreza.weblaf.borders.ParcialBorder;
import br.com.selreza.weblaf.utils.LB;

import java.awt.Font;

import javax.swing.JComponent;
import javax.swing.JPanel;

import net.miginfocom.layout.CC;
import net.miginfocom.layout.LC;
import net.miginfocom.swing.MigLayout;

/**
 * Cabeçalho Customizado para o Grid
 * 
 */
public class DefaultGridHeader extends JPanel{


	private JComponent comp;
	
	public DefaultGridHeader(String title) {
		this(title, new CC());
	}
	
	public DefaultGridHeader(String style, CC cc) {
		this(new LB(style).font(Font.BOLD), cc);
	}
	
	public DefaultGridHeader(JComponent comp1, CC cc) {
		setLayout(new MigLayout(getLC()));
		setOpaque(false);
		add(comp1, cc);
		setBorder(new ParcialBorder().insets(0, 0, 0, 0).color(AppColors.BORDER_COLOR).bottom());
		this.comp = comp1;
	}
	
	/**
	 * Called from the constructor, so an override runs before the subclass's own fields are
	 * initialised.
	 */
	protected LC getLC() {
		return new LC().fill().noGrid().gridGapX("15");
	}

	/**
	 * Unchecked cast, so a wrong T fails with ClassCastException where the caller uses the result.
	 */
	public <T> T getComp() {
		return (T) comp;
	}
}
