package br.com.selreza.cobranca.xview.components;

import br.com.selreza.cobranca.xview.resources.AppColors;
import br.com.selreza.cobranca.xview.resources.AppComps;
import br.com.selreza.weblaf.borders.WebBorder;
import br.com.selreza.weblaf.utils.LB;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.LayoutManager;

import javax.swing.JPanel;

import net.miginfocom.layout.CC;
import net.miginfocom.layout.LC;
import net.miginfocom.swing.MigLayout;

/**
 * White card with a title bar on top and a padded rounded border. setLayout and add act on the
 * card's content area below the title, so callers fill the card as if it were a plain panel.
 */
public class CardPanel extends JPanel {

	protected LB lbTitle;

	private JPanel titlePanel;

	private JPanel contentPanel;

	/**
	 * False while the card builds its own title and content areas; afterwards setLayout and add
	 * are redirected to the content area.
	 */
	private boolean contentDelegation;

	public CardPanel(String title) {
		lbTitle = AppComps.createCardTitleLabel(title);

		titlePanel = new JPanel(new MigLayout(new LC().fillX().insets("0", "0", "15", "0")));
		titlePanel.setOpaque(false);
		titlePanel.add(lbTitle, new CC());

		contentPanel = new JPanel();
		contentPanel.setOpaque(false);

		// Goes to JPanel directly while the card builds its own title and content areas.
		super.setLayout(new BorderLayout(0, 0));
		super.addImpl(titlePanel, BorderLayout.NORTH, -1);
		super.addImpl(contentPanel, BorderLayout.CENTER, -1);
		// Set only after both areas are added; from here on add and setLayout reach contentPanel.
		contentDelegation = true;

		// Not redirected: the background and border belong to the card itself, around both areas.
		setOpaque(true);
		setBackground(AppColors.CARDS_COLOR);
		setBorder(new WebBorder(15).arcSize(AppComps.ARC_SIZE).color(AppColors.BORDER_COLOR));
	}

	//o layout informado vale para a área de conteúdo do card
	@Override
	public void setLayout(LayoutManager mgr) {
		// JPanel's constructor calls setLayout before this class's fields are set;
		// contentDelegation is false then, so the call goes to JPanel, not the still null
		// contentPanel.
		if (contentDelegation)
			contentPanel.setLayout(mgr);
		else
			super.setLayout(mgr);
	}

	//os componentes adicionados vão para a área de conteúdo do card
	@Override
	protected void addImpl(Component comp, Object constraints, int index) {
		// Every add overload of Container ends up here, so all of them are redirected.
		if (contentDelegation)
			contentPanel.add(comp, constraints, index);
		else
			super.addImpl(comp, constraints, index);
	}

	/**
	 * Returns the title bar itself, since add on the card always goes to the content area.
	 */
	public JPanel getTitlePanel() {
		return titlePanel;
	}

}
