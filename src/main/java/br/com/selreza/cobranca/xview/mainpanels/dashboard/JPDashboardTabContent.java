/*
 * Shows one dashboard tab: a header with the tab title and buttons for adding a card or changing
 * the grid size, above a center area that switches between a loading page, an empty-state page and
 * the card sheet. The constructor builds the layout and then calls load, which stores the tab and
 * runs reloadCards. reloadCards sizes the sheet from the tab's rows and columns, fetches the tab's
 * cards in the background and then picks the page to show. The grid dialog hands the saved tab
 * back to load, so a size change also reloads the cards.
 */
package br.com.selreza.cobranca.xview.mainpanels.dashboard;

import br.com.selreza.cobranca.db.TransactionalSwingWorker;
import br.com.selreza.cobranca.db.repositories.DashboardCardRepository;
import br.com.selreza.cobranca.entities.DashboardCard;
import br.com.selreza.cobranca.entities.DashboardTab;
import br.com.selreza.cobranca.xview.components.SheetPanel;
import br.com.selreza.cobranca.xview.components.dialog.ConfirmModal;
import br.com.selreza.cobranca.xview.mainpanels.dashboard.cards.ModalFormCard;
import br.com.selreza.cobranca.xview.resources.AppColors;
import br.com.selreza.cobranca.xview.resources.AppComps;
import br.com.selreza.cobranca.xview.resources.AppIcons;
import br.com.selreza.weblaf.borders.ParcialBorder;
import br.com.selreza.weblaf.utils.LB;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import net.miginfocom.layout.CC;
import net.miginfocom.layout.LC;
import net.miginfocom.swing.MigLayout;

public class JPDashboardTabContent extends JPanel{
    
    private LB lbTitle;
    private JButton btnAddCard;
    private JButton btnEditGrid;
    private JPanel pCenter;
    private SheetPanel panelCards;
    /**
     * Set only by load; reloadCards and the grid dialog both read it, so it must be assigned
     * before either runs.
     */
    private DashboardTab dashTab;
    private CardLayout cardLayout;
    private PanelDashTabNoContent panelNoContent;
    
    public JPDashboardTabContent(DashboardTab dashTab){
        
        lbTitle = AppComps.createMainTitleLabel(dashTab.getTitulo()).icon(AppIcons.DASHBOARD_GRAY.icon());
        btnAddCard = AppComps.createBtn("Adicionar Card", AppIcons.ADD_WHITE, evt -> addCard());
        btnEditGrid = AppComps.createBtn2("Linhas x Colunas", AppIcons.GRID_BLACK, evt -> editGrid());
        
        JPanel pTitle = AppComps.createMainTitlePanel();
        pTitle.add(lbTitle, new CC().width("0:100%:"));
        pTitle.setBorder(null);
        
        JPanel pButtons = new JPanel(new MigLayout(new LC().insets("0", "0", "0", "15").gridGapX("15").fill()));
        pButtons.add(btnAddCard, new CC().alignX("right").alignY("center"));
        pButtons.add(btnEditGrid, new CC().alignX("right").alignY("center"));
        
        JPanel pNorth = new JPanel(new BorderLayout());
        pNorth.add(pTitle, BorderLayout.CENTER);
        pNorth.add(pButtons, BorderLayout.EAST);
        pNorth.setBorder(new ParcialBorder().color(AppColors.BORDER_COLOR).bottom());
        
        panelCards = new SheetPanel();
        panelCards.setShowGrid(false);
        
        panelNoContent = new PanelDashTabNoContent();
        
        // The three pages are switched by name. The loading panel is added first, so it is the
        // visible page until reloadCards or addCard picks another.
        pCenter = new JPanel(cardLayout = new CardLayout());
        pCenter.add(AppComps.createLoadingPanel(), "LOADING");
        pCenter.add(panelNoContent, "NOCONTENT");
        pCenter.add(panelCards, "CARDS");
        
        this.setLayout(new BorderLayout());
        add(pNorth, BorderLayout.NORTH);
        add(pCenter, BorderLayout.CENTER);
        
        this.setBorder(new ParcialBorder().insets(0, 0, 1, 0).bottom().color(AppColors.BORDER_COLOR));
        
        
        // Runs last because reloadCards needs panelCards, pCenter and cardLayout already built.
        load(dashTab);
        
    }
    
    private void editGrid() {
        // Passing load as the callback means the tab saved by the dialog replaces dashTab, and the
        // sheet is resized and refilled from it.
        new ModalEditDashboardGrid(SwingUtilities.getWindowAncestor(this), dashTab, this::load).setVisible(true);
    }

    private void addCard() {
        new ModalFormCard(SwingUtilities.getWindowAncestor(this), this).setVisible(true);
    }

    private void load(DashboardTab dashTab) {
        this.dashTab = dashTab;
        reloadCards();
    }
    
    public void reloadCards(){
        // With no tab there is nothing to query: the sheet is reset to a single 1x1 cell and the
        // center page is left as it is.
        if(dashTab == null){
            panelCards.reset(1, 1);
            repaint();
            return;
        }
        
        // Example: a tab with 2 linhas and 3 colunas resets the sheet to a 2x3 grid before any
        // card is placed in it.
        panelCards.reset(dashTab.getLinhas(), dashTab.getColunas());
        repaint();
        
        cardLayout.show(pCenter, "LOADING");
        
        new TransactionalSwingWorker<List<DashboardCard>, Void>(){

            @Override
            protected List<DashboardCard> runInBackground() throws Exception {
                // Reads the field when the background job runs, not when reloadCards was called.
                return new DashboardCardRepository().listByTab(dashTab);
            }

            @Override
            protected void done() {
                try {
                    List<DashboardCard> cards = get();
                    
                    // An empty list shows the empty-state page instead of a blank sheet. Otherwise
                    // each card goes through addCard, which also switches to the cards page.
                    if(cards.isEmpty()){
                        cardLayout.show(pCenter, "NOCONTENT");
                    }else{
                        cardLayout.show(pCenter, "CARDS");
                        for(DashboardCard card : cards){
                            addCard(card);
                        }
                    }
                    
                    // Needed because the cards were added to a container that is already visible.
                    panelCards.revalidate();
                    panelCards.repaint();
                    
                } catch (Exception e) {
                    // Leaves the loading page, which would otherwise stay on screen, before
                    // reporting the error with its details.
                    cardLayout.show(pCenter, "CARDS");
                    new ConfirmModal(SwingUtilities.getWindowAncestor(JPDashboardTabContent.this), "Ops... Não foi possível carregar os cards!")
                            .errorDetails(e)
                            .showModal();
                }
            }
            
        }.execute();
        
    }
    
    public DashboardTab getDashTab() {
        return dashTab;
    }
    
    public void setTitle(String titulo){
        lbTitle.setText(titulo);
    }
    
    public void addCard(DashboardCard card){
        // Switching first makes a card added to an empty tab visible, since the empty-state page
        // would otherwise stay on top.
        cardLayout.show(pCenter, "CARDS");
        JPDashboardCard pCard = new JPDashboardCard(card, this);
        // The card itself supplies its placement constraints for the sheet.
        panelCards.add(pCard, pCard.createSLC());
    }
    
    public void removeCard(JPDashboardCard jpDashboardCard){
        // The page does not switch back to the empty state when the last card is removed; only
        // reloadCards chooses that page.
        panelCards.remove(jpDashboardCard);
        panelCards.revalidate();
        panelCards.repaint();
    }
    
}
