/*
 * Positioning step: shows a grid sized to the dashboard tab's rows and columns, holding one block
 * whose cell and span the user changes with arrow buttons. The block's SLC constraint object is
 * shared by the grid layout, the buttons and this panel: the buttons change it and request a
 * relayout, populateObject reads it, and populateForm writes it.
 */
package br.com.selreza.cobranca.xview.mainpanels.dashboard.cards;

import br.com.selreza.cobranca.entities.DashboardCard;
import br.com.selreza.cobranca.entities.DashboardTab;
import br.com.selreza.cobranca.xview.components.SheetPanel;
import br.com.selreza.cobranca.xview.components.sheetlayout.SLC;
import br.com.selreza.cobranca.xview.resources.AppColors;
import br.com.selreza.cobranca.xview.resources.AppComps;
import br.com.selreza.cobranca.xview.resources.AppIcons;
import br.com.selreza.weblaf.borders.WebBorder;

import java.awt.BorderLayout;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

import net.miginfocom.layout.CC;
import net.miginfocom.layout.LC;
import net.miginfocom.swing.MigLayout;

public class PanelPosicionamento extends JPanel {

	private SheetPanel pPreview;

	private SLC slc;

	public PanelPosicionamento(DashboardTab tab) {
		pPreview = new SheetPanel(tab.getLinhas(), tab.getColunas(), 0);
		pPreview.setShowGrid(true);
		pPreview.setBorder(new EmptyBorder(15, 15, 15, 15));
		pPreview.setGridColor(AppColors.DANGER_COLOR);

		// The maximum row and column are set to the tab's grid size.
		slc = new SLC().maxRow(tab.getLinhas()).maxCol(tab.getColunas());
		// The same slc instance serves as the block's layout constraint and as the state the
		// buttons edit, so changing it and relaying out moves the block.
		pPreview.add(new PanelPosition(slc), slc);

		setLayout(new BorderLayout());
		add(pPreview, BorderLayout.CENTER);
	}

	public void populateObject(DashboardCard card) {
		// Copies the block's current start cell and its row and column spans into the card.
		card.setLinha(slc.getRow());
		card.setColuna(slc.getCol());
		card.setLinhasOcupadas(slc.getSpanRow());
		card.setColunasOcupadas(slc.getSpanCol());
	}

	public void populateForm(DashboardCard card) {
		// Only the constraint changes here; no revalidate is called, so the block moves at the
		// preview's next layout pass.
		this.slc.row(card.getLinha());
		this.slc.spanRow(card.getLinhasOcupadas());
		this.slc.col(card.getColuna());
		this.slc.spanCol(card.getColunasOcupadas());
	}

	private class PanelPosition extends JPanel {

		public PanelPosition(SLC slc) {
			setOpaque(true);
			setBackground(AppColors.SELECTED_MENU_COLOR);

			// Each click moves the block one cell; this code adds or subtracts one without a
			// bounds check of its own.
			final JButton btnMoveUp = btn(AppIcons.ARROW_UP_WHITE_SMALL, evt -> slc.row(slc.getRow() - 1));
			final JButton btnMoveDown = btn(AppIcons.ARROW_DOWN_WHITE_SMALL, evt -> slc.row(slc.getRow() + 1));
			final JButton btnMoveLeft = btn(AppIcons.ARROW_LEFT_WHITE_SMALL , evt -> slc.col(slc.getCol() - 1));
			final JButton btnMoveRight = btn(AppIcons.ARROW_RIGHT_WHITE_SMALL , evt -> slc.col(slc.getCol() + 1));

			// Span buttons: the down icon adds a row and the up icon removes one; the right icon
			// adds a column and the left icon removes one.
			final JButton btnAddSpanRow = btn(AppIcons.DOWN_WHITE_MINI, evt -> slc.spanRow(slc.getSpanRow() + 1));
			final JButton btnSubSpanRow = btn(AppIcons.UP_WHITE_MINI, evt -> slc.spanRow(slc.getSpanRow() - 1));		
			final JButton btnAddSpanCol = btn(AppIcons.RIGHT_WHITE_MINI, evt -> slc.spanCol(slc.getSpanCol() + 1));		
			final JButton btnSubSpanCol = btn(AppIcons.LEFT_WHITE_MINI, evt -> slc.spanCol(slc.getSpanCol() - 1));		

			final JPanel pUp = createSingleBtnPanel(btnMoveUp);
			final JPanel pLeft = createSingleBtnPanel(btnMoveLeft);
			final JPanel pDown = createSingleBtnPanel(btnMoveDown);
			final JPanel pRight = createSingleBtnPanel(btnMoveRight);
			// The 2×2 grid fills in add order: remove-row and add-column on the top row, add-row
			// and remove-column below, each aligned toward the center.
			final JPanel pCenter = new JPanel(new MigLayout(new LC().insetsAll("0").gridGap("1", "1").wrapAfter(2).fill()));
			pCenter.setOpaque(false);
			pCenter.add(btnSubSpanRow, new CC().alignX("right").alignY("bottom"));
			pCenter.add(btnAddSpanCol, new CC().alignX("left").alignY("bottom"));
			pCenter.add(btnAddSpanRow, new CC().alignX("right").alignY("top"));
			pCenter.add(btnSubSpanCol, new CC().alignX("left").alignY("top"));

			setLayout(new BorderLayout());
			add(pCenter);
			add(pUp, BorderLayout.NORTH);
			add(pDown, BorderLayout.SOUTH);
			add(pLeft, BorderLayout.WEST);
			add(pRight, BorderLayout.EAST);
		}

		private JPanel createSingleBtnPanel(JButton btn) {
			final JPanel p = new JPanel(new MigLayout(new LC().insetsAll("0").fill()));
			p.setOpaque(false);
			p.add(btn, new CC().alignX("center").alignY("center"));
			return p;
		}

		private JButton btn(AppIcons icon, ActionListener action) {
			final JButton btn = AppComps.createBtn2("", icon, action);
			btn.setBorder(new WebBorder(1).arcSize(4));
			// Every button also revalidates and repaints the preview, so the grid lays out the
			// block again with the changed constraint.
			btn.addActionListener(evt -> {
				pPreview.revalidate();
				pPreview.repaint();
			});
			return btn;
		}
	}
}
