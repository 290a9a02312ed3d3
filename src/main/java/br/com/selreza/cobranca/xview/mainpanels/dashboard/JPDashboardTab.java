/*
 * Draws one tab header in the dashboard's tab strip, showing a DashboardTab title with an options
 * button. Clicking the header calls select, which asks PanelDashboard to select this tab and then
 * styles it as selected. unselect reverses that styling. The options popup offers remove and
 * rename. Remove confirms, deletes the tab through DashboardTabRepository, then takes the header
 * off the panel. Rename opens ModalDashboardTab, whose callback passes the new title to the
 * content and the label.
 */
package br.com.selreza.cobranca.xview.mainpanels.dashboard;

import br.com.selreza.cobranca.db.repositories.DashboardTabRepository;
import br.com.selreza.cobranca.entities.DashboardTab;
import br.com.selreza.cobranca.xview.MainFrame;
import br.com.selreza.cobranca.xview.components.PositionMode;
import br.com.selreza.cobranca.xview.components.dialog.ConfirmModal;
import br.com.selreza.cobranca.xview.components.popupmenu.PopupMenu;
import br.com.selreza.cobranca.xview.listeners.MouseEventConsumer;
import br.com.selreza.cobranca.xview.mainpanels.PanelDashboard;
import br.com.selreza.cobranca.xview.resources.AppColors;
import br.com.selreza.cobranca.xview.resources.AppComps;
import br.com.selreza.cobranca.xview.resources.AppIcons;
import br.com.selreza.weblaf.utils.LB;

import java.awt.Cursor;
import java.awt.Window;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.LineBorder;

import net.miginfocom.layout.CC;
import net.miginfocom.layout.LC;
import net.miginfocom.swing.MigLayout;

public class JPDashboardTab extends JPanel {

    private JButton btnOptions;
    private JPDashboardTabContent tabContent;
    private PanelDashboard dashboardPanel;
    private DashboardTab dashboardTab;

    private LB lbTitle;

    public JPDashboardTab(DashboardTab dashTab, JPDashboardTabContent tabContent, PanelDashboard dashboardPanel) {
        this.dashboardTab = dashTab;
        this.dashboardPanel = dashboardPanel;
        this.tabContent = tabContent;
        this.btnOptions = AppComps.btnIcon(
                "Opções",
                AppIcons.OPTIONS_GRAY_MINI,
                evt -> openPopup((JButton) evt.getSource()));
        this.btnOptions.setBorderPainted(false);
        this.lbTitle = AppComps.createCardTitleLabel(dashTab.getTitulo()).hTextPos(SwingConstants.CENTER);

        // The header is fixed at 40 pixels high by "40!", with a 15-pixel left inset and no gaps.
        setLayout(new MigLayout(new LC().insets("0", "15", "0", "0").gridGap("0", "0").height("40!").fill()));
        add(lbTitle, new CC());
        add(btnOptions, new CC());
        setBackground(AppColors.CARDS_COLOR);
        setBorder(new LineBorder(AppColors.BORDER_COLOR));
        setCursor(new Cursor(Cursor.HAND_CURSOR));
        addMouseListener(new MouseEventConsumer().pressed(evt -> select()));
        // Every header starts with unselected styling and is styled as selected only when select
        // runs.
        unselect();
    }

    /**
     * Selection is passed to dashboardPanel first. The whole panel is repainted because changing
     * opacity changes which background shows through.
     */
    public void select() {
        dashboardPanel.selectTab(this);
        setOpaque(true);
        btnOptions.setVisible(true);
        dashboardPanel.repaint();
        lbTitle.setForeground(AppColors.BLACK_TEXT_COLOR);
    }

    /**
     * Transparent background, hidden options button and the darker text color mark the unselected
     * state.
     */
    public void unselect() {
        setOpaque(false);
        btnOptions.setVisible(false);
        lbTitle.setForeground(AppColors.DARK_TEXT_COLOR);
    }

    private void remove() {
        Window owner = MainFrame.getInstance();
        // removeDatabase is the confirm action and removeTab the finish action. Any error opens a
        // modal with its details.
        new ConfirmModal(owner, "Remover", "Tem certeza que deseja remover essa aba e todos os seus cards?")
                .warning()
                .onConfirm(this::removeDatabase)
                .onFinish(this::removeTab)
                .onError(e -> new ConfirmModal(MainFrame.getInstance(), "Não foi possível remover!").errorDetails(e).showModal())
                .showConfirm();
    }

    private void removeDatabase() {
        new DashboardTabRepository().delete(dashboardTab);
    }

    private void removeTab() {
        dashboardPanel.removeTab(this);
    }

    private void rename() {
        new ModalDashboardTab(MainFrame.getInstance(), dashboardTab, this::update).setVisible(true);
    }

    /**
     * The parameter shadows the field, so the assignment goes through this. The new title reaches
     * both the tab content and the header label.
     */
    private void update(DashboardTab dashboardTab) {
        this.dashboardTab = dashboardTab;
        tabContent.setTitle(dashboardTab.getTitulo());
        lbTitle.setText(dashboardTab.getTitulo());
        dashboardPanel.revalidate();
        dashboardPanel.repaint();
    }

    /**
     * The popup is positioned above the options button that was clicked.
     */
    private void openPopup(JButton btn) {
        PopupMenu popup = new PopupMenu(MainFrame.getInstance(), btn, PositionMode.TOP);
        popup.addMenu(AppIcons.DELETE_GRAY.icon(), "Remover", evt -> remove());
        popup.addMenu(AppIcons.EDIT_GRAY.icon(), "Renomear", evt -> rename());
        popup.setVisible(true);
    }

    public JPDashboardTabContent getTabContent() {
        return tabContent;
    }

}
