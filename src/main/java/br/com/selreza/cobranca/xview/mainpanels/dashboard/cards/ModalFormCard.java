/*
 * Runs a three-step wizard dialog that builds a dashboard card from the positioning, card type and
 * SQL query panels, then saves it in the background. addComponents takes the tab content as its
 * first extra argument, builds the panels and step tabs, and wires tab selection callbacks that
 * keep the Previous/Next buttons in step with the current tab. next advances until the last tab,
 * where finish copies every panel into a new DashboardCard and saves it through the repository.
 * setLoadedDashboardCard puts the dialog in edit mode and fills the panels created by
 * addComponents, so it must be called after construction; the card it stores makes finish keep the
 * id and reload the tab's cards instead of appending.
 */
package br.com.selreza.cobranca.xview.mainpanels.dashboard.cards;

import br.com.selreza.cobranca.db.TransactionalSwingWorker;
import br.com.selreza.cobranca.db.repositories.DashboardCardRepository;
import br.com.selreza.cobranca.entities.DashboardCard;
import br.com.selreza.cobranca.xview.components.TabHeader;
import br.com.selreza.cobranca.xview.components.TabHeaderLabel;
import br.com.selreza.cobranca.xview.components.TabPane;
import br.com.selreza.cobranca.xview.components.dialog.ConfirmModal;
import br.com.selreza.cobranca.xview.components.dialog.ModalDialog;
import br.com.selreza.cobranca.xview.mainpanels.dashboard.JPDashboardTabContent;
import br.com.selreza.cobranca.xview.resources.AppColors;
import br.com.selreza.cobranca.xview.resources.AppComps;
import br.com.selreza.cobranca.xview.resources.AppIcons;
import br.com.selreza.cobranca.xview.utils.ButtonLoader;
import br.com.selreza.weblaf.borders.ParcialBorder;
import br.com.selreza.weblaf.borders.WebBorder;
import br.com.selreza.weblaf.utils.LB;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Window;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import net.miginfocom.layout.CC;
import net.miginfocom.layout.LC;
import net.miginfocom.swing.MigLayout;

public class ModalFormCard extends ModalDialog {

	private PanelPosicionamento pPosionamento;
	
	private PanelTipoCard pTipoCard;

	private PanelConsultaSQL pConsultaSQL;
	
	private JPDashboardTabContent tabContent;

	private TabPane<StepTabComponent> tabSteps;
	private TabHeader<StepTabComponent> tabHeader;
	
	private JButton btnPrevious;

	private JButton btnNext;

	/**
	 * Card being edited, or null when adding; finish reads it to copy the id and to choose between
	 * appending the saved card and reloading every card.
	 */
	private DashboardCard loadedCard;

	public ModalFormCard(Component owner, JPDashboardTabContent tabContent) {
		// Resolves the window that holds the given component and delegates to the Window
		// constructor.
		this(SwingUtilities.getWindowAncestor(owner), tabContent);
	}

	public ModalFormCard(Window owner, JPDashboardTabContent tabContent) {
		super(owner, "Adicionar Card", tabContent);
		setMinimumSize(new Dimension(800, 600));
		// Passing null to setLocationRelativeTo centers the dialog on the screen rather than over
		// its owner.
		setLocationRelativeTo(null);
		getTitleLabel().setIcon(AppIcons.DASHBOARD_GRAY.icon());
	}

	@Override
	public void addComponents(JPanel contentPanel, Object... compsArgs) {
		// Must run before the panels are built, because the positioning step reads the dashboard
		// tab from this content.
		this.tabContent = (JPDashboardTabContent) compsArgs[0];

		btnPrevious = AppComps.createBtn2("Anterior", AppIcons.ARROW_LEFT_BLACK, evt -> previous());
		btnNext = AppComps.createBtn("Próximo", AppIcons.ARROW_RIGHT_WHITE, evt -> next());
		
		JPanel pButtons = new JPanel(new MigLayout(new LC().insetsAll("15").fill()));
		pButtons.setBackground(AppColors.CARDS_COLOR);
		pButtons.setBorder(new ParcialBorder().top().color(AppColors.BORDER_COLOR));
		pButtons.add(btnPrevious, new CC().alignX("left").growY());
		pButtons.add(btnNext, new CC().alignX("right").growY());
		
		pPosionamento = new PanelPosicionamento(tabContent.getDashTab());
		
		pTipoCard = new PanelTipoCard();
		
		pConsultaSQL = new PanelConsultaSQL();
		
		// Each tab's header component comes from createTabComponent rather than a plain label, so
		// every step shows a numbered badge.
		tabSteps = new TabPane<>(TabHeader.TabPosition.TOP, this::createTabComponent);
		tabHeader = tabSteps.getTabHeader();
		tabHeader.setSelectedBorderStroke(1);
		// Using the unselected color for the selected border hides the header's selection outline;
		// the step badge colors show the current step instead.
		tabHeader.setSelectedBorderColor(tabHeader.getUnselectedBorderColor());
		tabHeader.addOnSelectConsumer(this::onTabSelected);
		tabHeader.addOnUnselectConsumer(this::onTabUnselected);
		
		// The order of these addTab calls sets the step indices 0, 1 and 2, which next and
		// onTabSelected depend on.
		tabSteps.addTab("Posicionamento", pPosionamento, AppIcons.GRID_BLACK.icon());
		tabSteps.addTab("Tipo de Card", pTipoCard, AppIcons.BAR_CHART_BLACK.icon());
		tabSteps.addTab("Consulta SQL", pConsultaSQL, AppIcons.CONSULTA_SQL_BLACK.icon());
		
		JPanel pAgg = new JPanel(new BorderLayout());
		pAgg.add(tabSteps);
		pAgg.add(pButtons, BorderLayout.SOUTH);
		
		contentPanel.setLayout(new MigLayout(new LC().fill().insetsAll("0")));
		contentPanel.add(pAgg, new CC().grow());
	}
	
	private StepTabComponent createTabComponent(String text, Icon icon) {
		// The badge number is the header's tab count at the moment the factory runs, plus one.
		return new StepTabComponent(text, tabHeader.getTabsSize() + 1);
	}
	
	private void next() {
		final int index = tabHeader.getSelectedIndex();
		// On the last tab (index 2 of 3 tabs) the button saves instead of moving forward.
		if (index >= tabHeader.getTabsSize() - 1) {
			finish();
		} else {
			tabHeader.setSelect(index + 1);
		}
	}
	
	private void finish() {
		// btnNext stays in its loading state until done turns it off, whether the save succeeds or
		// fails.
		final ButtonLoader loader = new ButtonLoader(btnNext);
		loader.extra(btnNext);
		loader.loading(true);
		
		// A fresh card is built on every finish; in edit mode only the id is copied from the
		// loaded card, so the repository saves it under the existing id.
		final DashboardCard card = new DashboardCard(tabContent.getDashTab());
		pPosionamento.populateObject(card);
		pTipoCard.populateObject(card);
		pConsultaSQL.populateObject(card);
		if(loadedCard != null) {			
			card.setId(loadedCard.getId());
		}
		
		new TransactionalSwingWorker<DashboardCard, Void>() {
			
			@Override
			protected DashboardCard runInBackground() throws Exception { 
				// Runs off the event thread so the dialog stays responsive during the database
				// write.
				return new DashboardCardRepository().save(card);
			}
			
			@Override
			protected void done() {
				try {
					// get rethrows any failure from runInBackground; the catch then shows the
					// error and leaves the dialog open so the user can retry.
					final DashboardCard ret = get();
					// A new card is added to the tab as returned by save, while an edit makes the
					// tab reload all of its cards.
					if (loadedCard == null) {
						tabContent.addCard(ret);						
					} else {
						tabContent.reloadCards();
					}
					dispose();
				} catch (Exception e) {
					new ConfirmModal(ModalFormCard.this, "Não foi possível salvar o card!")
						.errorDetails(e)
						.showModal();
				} finally {
					loader.loading(false);
				}
			}
		}.execute();
	}
	
	private void previous() {
		int index = tabSteps.getTabHeader().getSelectedIndex();
		// No lower bound is checked here; onTabSelected hides this button on the first tab.
		tabHeader.setSelect(index - 1);
	}
	
	private void onTabSelected(StepTabComponent tabComp) {
		final int index = tabHeader.getTabComponentIndex(tabComp);
		btnPrevious.setVisible(index > 0);
		// Index 2 is the last of the three steps, so it gets "Finalizar" and the done icon; this
		// literal has to change if steps are added or removed.
		btnNext.setText(index < 2 ? "Próximo" : "Finalizar");
		btnNext.setIcon((index < 2 ? AppIcons.ARROW_RIGHT_WHITE : AppIcons.DONE_WHITE).icon());
		
		tabComp.setSelected(true);
	}

	private void onTabUnselected(StepTabComponent tabComp) {
		tabComp.setSelected(false);
	}

	/**
	 * Tab header made of a round numbered badge next to the step title; setSelected recolors only
	 * the badge.
	 */
	private class StepTabComponent extends JPanel {
		
		private final JLabel lbTitle;
		private final LB lbStep;

		public StepTabComponent(String text, int step) {
			lbTitle = TabHeaderLabel.createLabel("", null);
			lbStep = AppComps.createLabelRowsCount();
			
			lbStep.setText(String.valueOf(step));
			lbStep.setForeground(AppColors.BLACK_TEXT_COLOR);
			lbTitle.setText(text);
			
			setLayout(new MigLayout(new LC().fill().insetsAll("0").gridGapX("5")));
			add(lbStep, new CC().width("23!").height("23!").alignX("right").alignY("center"));
			add(lbTitle, new CC().alignX("left").alignY("center"));

			setSelected(false);
		}

		@Override
		public void setForeground(Color fg) {
			super.setForeground(fg);
			// The null check is needed because the superclass constructor can call this setter
			// during look-and-feel setup, before lbTitle is assigned.
			if (lbTitle != null) {
				lbTitle.setForeground(fg);
			}
		}

		@Override
		public void setFont(Font font) {
			super.setFont(font);
			if (lbTitle != null) {
				lbTitle.setFont(font);
			}
		}
		
		public void setSelected(boolean b) {
			// Selected steps get a filled badge in the menu color with light text; other steps get
			// the border color with dark text.
			lbStep.fg(b ? AppColors.CARDS_COLOR : AppColors.BLACK_TEXT_COLOR);
			final Color c = b ? AppColors.MAIN_MENU_COLOR : AppColors.BORDER_COLOR;
			lbStep.setBackground(c);
			lbStep.border(new WebBorder(1).arcSize(23).color(c));
			repaint();
		}
	}

	/**
	 * Fills every panel from the stored card and retitles the dialog, which switches finish to its
	 * update path.
	 */
	public void setLoadedDashboardCard(DashboardCard card) {
		this.loadedCard = card;
		pPosionamento.populateForm(card);
		pTipoCard.populateForm(card);
		pConsultaSQL.populateForm(card);
		getTitleLabel().icon(AppIcons.EDIT_GRAY.icon()).setText("Editar Card");
	}
}
