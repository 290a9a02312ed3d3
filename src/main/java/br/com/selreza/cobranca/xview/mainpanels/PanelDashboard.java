/*
 * Shows user-defined dashboard tabs. A CardLayout area holds one content panel per tab, keyed by
 * the tab's id, while a vertical strip of tab headers sits between an add button and a menu
 * button. reload clears both containers, shows a loading card, and fetches every DashboardTab on a
 * background worker. When it finishes, an empty placeholder card is added first and then each tab
 * is appended. Each header receives this panel, and selectTab and removeTab keep the header strip
 * and the cards in step.
 */
package br.com.selreza.cobranca.xview.mainpanels;

import br.com.selreza.cobranca.db.TransactionalSwingWorker;
import br.com.selreza.cobranca.db.repositories.DashboardTabRepository;
import br.com.selreza.cobranca.entities.DashboardTab;
import br.com.selreza.cobranca.xview.components.MainPanel;
import br.com.selreza.cobranca.xview.components.PositionMode;
import br.com.selreza.cobranca.xview.components.dialog.ConfirmModal;
import br.com.selreza.cobranca.xview.components.popupmenu.PopupMenu;
import br.com.selreza.cobranca.xview.listeners.WindowEventConsumer;
import br.com.selreza.cobranca.xview.mainpanels.dashboard.JPDashboardTab;
import br.com.selreza.cobranca.xview.mainpanels.dashboard.JPDashboardTabContent;
import br.com.selreza.cobranca.xview.mainpanels.dashboard.ModalDashboardTab;
import br.com.selreza.cobranca.xview.mainpanels.dashboard.consultasql.ModalConsultaSQL;
import br.com.selreza.cobranca.xview.resources.AppColors;
import br.com.selreza.cobranca.xview.resources.AppComps;
import br.com.selreza.cobranca.xview.resources.AppIcons;
import br.com.selreza.weblaf.borders.ParcialBorder;
import br.com.selreza.weblaf.components.FlowLayoutVertical;
import br.com.selreza.weblaf.utils.LB;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Component;
import java.awt.GridBagLayout;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JPanel;

import net.miginfocom.layout.CC;
import net.miginfocom.layout.LC;
import net.miginfocom.swing.MigLayout;

public class PanelDashboard extends MainPanel {

	private JPanel jpTabsContent;
	private JPanel jpTabs;
	private CardLayout cardLayout;
	private JButton btnAddTab;
	private JButton btnMenu;
	/**
	 * The same instance is reused: reload re-adds it under the LOAD card every time.
	 */
	private JPanel jpLoading = new JPanel(new GridBagLayout());
	private JPanel jpEmpty;

	public PanelDashboard() {
		jpLoading.add(new LB().icon(AppIcons.LOADING_FORM.icon()));
		jpLoading.setBorder(new ParcialBorder().bottom().color(AppColors.BORDER_COLOR));

		jpEmpty = new JPanel(new GridBagLayout());
		jpEmpty.add(new LB().icon(AppIcons.DASHBOARD_VERY_BIG.icon()));
		jpEmpty.setBorder(new ParcialBorder().bottom().color(AppColors.BORDER_COLOR));

		// Cards are keyed by name: LOAD, EMPTY and the text form of each tab id.
		jpTabsContent = new JPanel(cardLayout = new CardLayout(0, 0));
		jpTabsContent.setOpaque(false);
		jpTabsContent.add(jpLoading, "LOAD");

		btnAddTab = AppComps.dashboardIconBtn(AppIcons.ADD_BLACK, "Adicionar aba", evt -> newTab());
		btnMenu = AppComps.dashboardIconBtn(AppIcons.MENU_BLACK, null, evt -> openMenu());

		jpTabs = new JPanel(new FlowLayoutVertical(0, 0, 0));
		jpTabs.setOpaque(false);

		JPanel jpSouth = new JPanel(new BorderLayout());
		jpSouth.setOpaque(false);
		jpSouth.add(btnAddTab, BorderLayout.WEST);
		jpSouth.add(jpTabs, BorderLayout.CENTER);
		jpSouth.add(btnMenu, BorderLayout.EAST);

		JPanel jpAgg = new JPanel(new BorderLayout(0, 0));
		jpAgg.setOpaque(false);
		jpAgg.add(jpTabsContent, BorderLayout.CENTER);
		jpAgg.add(jpSouth, BorderLayout.SOUTH);

		this.setLayout(new MigLayout(new LC().fill().insetsAll("0").gridGap("0", "0").fill()));
		this.add(jpAgg, new CC().width("100:100%:").height("100:100%:").grow());
	}

	@Override
	public void reload() {
		// Both containers are emptied before the loading card goes in. The buttons stay disabled
		// until the worker finishes, so no tab can be added mid-load.
		jpTabsContent.removeAll();
		jpTabs.removeAll();
		jpTabsContent.add(jpLoading, "LOAD");
		setButtonEnabled(false);
		new TransactionalSwingWorker<List<DashboardTab>, Void>() {
			@Override
			protected List<DashboardTab> runInBackground() throws Exception {
				return new DashboardTabRepository().listAll();
			}

			@Override
			protected void done() {
				try {
					// EMPTY is added first, so CardLayout shows it when there are no tabs.
					// Otherwise the first tab added selects itself.
					jpTabsContent.removeAll();
					jpTabsContent.add(jpEmpty, "EMPTY");
					List<DashboardTab> tabs = get();
					for (DashboardTab tab : tabs) {
						addDashboardTab(tab);
					}
				} catch (Exception e) {
					// On failure no card remains, so the content area is blank while the error
					// modal shows the details.
					jpTabsContent.removeAll();
					new ConfirmModal(getMainFrame(), "Não foi possível carregar o dashboard!").errorDetails(e)
							.showModal();
				} finally {
					// This runs on success and failure alike, so the buttons are never left
					// disabled.
					setButtonEnabled(true);
					PanelDashboard.this.revalidate();
					PanelDashboard.this.repaint();
				}
			}
		}.execute();
	}

	private void setButtonEnabled(boolean b) {
		btnAddTab.setEnabled(b);
		btnMenu.setEnabled(b);
	}

	public void openMenu() {
		PopupMenu popup = new PopupMenu(getMainFrame(), btnMenu, PositionMode.TOP_LEFT);
		popup.addMenu(AppIcons.CONSULTA_SQL_GRAY.icon(), "Consultas SQL",
				evt -> new ModalConsultaSQL(getMainFrame()).setVisible(true));
		// The menu button is painted opaque only while the popup holds focus, which marks it as
		// the popup's anchor.
		popup.addWindowFocusListener(new WindowEventConsumer().gained(e -> btnMenu.setOpaque(true))
				.lost(e -> btnMenu.setOpaque(false)));
		popup.setVisible(true);
	}

	public void newTab() {
		// The callback appends the tab the modal hands back and selects it, even when other tabs
		// already exist.
		new ModalDashboardTab(getMainFrame(), null, tab -> addDashboardTab(tab).select()).setVisible(true);
	}

	public JPDashboardTab addDashboardTab(DashboardTab dashTab) {
		// Header and content share this name, which selectTab uses as the card key.
		String id = String.valueOf(dashTab.getId());
		JPDashboardTabContent tabContent = new JPDashboardTabContent(dashTab);
		tabContent.setName(id);

		JPDashboardTab dashboardTab = new JPDashboardTab(dashTab, tabContent, this);
		dashboardTab.setName(id);

		jpTabs.add(dashboardTab);
		jpTabsContent.add(tabContent, tabContent.getName());
		// Only the first header selects itself automatically, so a full reload leaves the first
		// tab shown.
		if (jpTabs.getComponentCount() == 1) {
			dashboardTab.select();
		}
		return dashboardTab;
	}

	public void selectTab(JPDashboardTab tab) {
		// Clears the selected state on every header and then switches the card. The given header
		// itself is not marked here.
		for (Component comp : jpTabs.getComponents()) {
			if (comp instanceof JPDashboardTab) {
				JPDashboardTab t = (JPDashboardTab) comp;
				t.unselect();
			}
		}
		cardLayout.show(jpTabsContent, tab.getName());
	}

	public void removeTab(JPDashboardTab tab) {
		jpTabsContent.remove(tab.getTabContent());
		jpTabs.remove(tab);
		// After a removal the last remaining header is selected. With none left, it returns
		// without switching cards.
		int tabs = jpTabs.getComponentCount();
		if (tabs == 0) {
			return;
		}
		Component comp = jpTabs.getComponent(tabs - 1);
		if (comp instanceof JPDashboardTab) {
			((JPDashboardTab) comp).select();
		}
	}

}
