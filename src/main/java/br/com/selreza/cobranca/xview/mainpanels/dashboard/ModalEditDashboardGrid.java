/*
 * Dialog that edits how many rows and columns of cards a dashboard tab's sheet has. addComponents
 * reads the tab from compsArgs[0] and fills two integer spinners from it. done copies the spinner
 * values onto the tab, saves it in the background and, on success, passes the saved tab to the
 * consumer and closes. The dashboard tab content passes its load method as the consumer, so a
 * successful save reloads its cards at the new size.
 */
package br.com.selreza.cobranca.xview.mainpanels.dashboard;

import br.com.selreza.cobranca.db.TransactionalSwingWorker;
import br.com.selreza.cobranca.db.repositories.DashboardTabRepository;
import br.com.selreza.cobranca.entities.DashboardTab;
import br.com.selreza.cobranca.xview.components.dialog.ConfirmModal;
import br.com.selreza.cobranca.xview.components.dialog.ModalDialog;
import br.com.selreza.cobranca.xview.resources.AppColors;
import br.com.selreza.cobranca.xview.resources.AppComps;
import br.com.selreza.cobranca.xview.resources.AppIcons;
import br.com.selreza.cobranca.xview.utils.ButtonLoader;

import java.awt.Window;
import java.util.function.Consumer;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JSpinner;

import net.miginfocom.layout.CC;
import net.miginfocom.layout.LC;
import net.miginfocom.swing.MigLayout;

public class ModalEditDashboardGrid extends ModalDialog{
    
    private JSpinner spRows, spCols;
    private JButton btnOk;
    
    private DashboardTab dashboardTab;
    private Consumer<DashboardTab> consumer;
    
    public ModalEditDashboardGrid(Window owner, DashboardTab tab, Consumer<DashboardTab> consumer) {
        super(owner, "Linhas X Colunas", tab);
        this.consumer = consumer;
        setModal(true);
        setResizable(false);
    }

    @Override
    public void addComponents(JPanel contentPanel, Object... compsArgs) {
        // Must not be null, because its row and column counts are read right away.
        dashboardTab = (DashboardTab) compsArgs[0];
        
        int r = dashboardTab.getLinhas();
        int c = dashboardTab.getColunas();
        
        btnOk = AppComps.createBtn("Ok", AppIcons.DONE_WHITE, evt -> done());
        // A stored count of zero or less starts the spinner at 1, so a tab saved with 0 rows opens
        // showing 1.
        spRows = AppComps.createIntSpinner(r <= 0 ? 1 : r, 1, 999, 1);
        spCols = AppComps.createIntSpinner(c <= 0 ? 1 : c, 1, 999, 1);
        
        contentPanel.setLayout(new MigLayout(new LC().insetsAll("15").gridGap("15", "15").fillX()));
        
        contentPanel.add(AppComps.labelTo("Linhas", spRows), new CC().growX());
        contentPanel.add(AppComps.labelTo("Colunas", spCols), new CC().growX().wrap());
        contentPanel.add(btnOk, new CC().spanX().alignX("right"));
        
        contentPanel.setOpaque(true);
        contentPanel.setBackground(AppColors.CARDS_COLOR);
        
        getTitleLabel().setIcon(AppIcons.GRID_GRAY.icon());
    }
    
    private void done() {
        
        // The casts rely on the spinners holding Integer values. The counts are written onto the
        // tab before saving, so a failed save still leaves them on that object.
        dashboardTab.setLinhas((Integer) spRows.getValue());
        dashboardTab.setColunas((Integer) spCols.getValue());
        
        // Locks the Ok button and both spinners during the save; the finally block releases them
        // on success and on failure.
        ButtonLoader loader = new ButtonLoader(btnOk)
                .extras(spRows, spCols)
                .loading(true);
        
        new TransactionalSwingWorker<DashboardTab, Void>(){

            @Override
            protected DashboardTab runInBackground() throws Exception {
                return new DashboardTabRepository().save(dashboardTab);
            }

            @Override
            protected void done() {
                try {
                    // A save error is rethrown here by get, so the consumer is not called and the
                    // dialog stays open behind the error message.
                    dashboardTab = get();
                    consumer.accept(dashboardTab);
                    ModalEditDashboardGrid.this.dispose();
                    
                } catch (Exception e) {
                    new ConfirmModal(ModalEditDashboardGrid.this, "Não foi possível concluir a operação!").errorDetails(e).showModal();
                }finally{
                    loader.loading(false);
                }
            }
            
        }.execute();
        
    }
    
}
