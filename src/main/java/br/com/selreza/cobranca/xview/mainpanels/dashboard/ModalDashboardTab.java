/*
 * Dialog that asks for a title and either renames an existing dashboard tab or creates a new one.
 * addComponents builds the form from the tab in compsArgs[0], where null means a new tab. done
 * validates the title, saves the tab through the repository in a background worker and, on
 * success, passes the saved tab to the consumer and closes the dialog. On failure the dialog stays
 * open behind an error message.
 */
package br.com.selreza.cobranca.xview.mainpanels.dashboard;

import br.com.selreza.cobranca.db.TransactionalSwingWorker;
import br.com.selreza.cobranca.db.repositories.DashboardTabRepository;
import br.com.selreza.cobranca.entities.DashboardTab;
import br.com.selreza.cobranca.xview.components.dialog.ConfirmModal;
import br.com.selreza.cobranca.xview.components.dialog.ModalDialog;
import br.com.selreza.cobranca.xview.listeners.KeyEventConsumer;
import br.com.selreza.cobranca.xview.resources.AppColors;
import br.com.selreza.cobranca.xview.resources.AppComps;
import br.com.selreza.cobranca.xview.resources.AppIcons;
import br.com.selreza.cobranca.xview.utils.ButtonLoader;

import java.awt.Window;
import java.awt.event.KeyEvent;
import java.util.function.Consumer;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTextField;

import net.miginfocom.layout.CC;
import net.miginfocom.layout.LC;
import net.miginfocom.swing.MigLayout;

public class ModalDashboardTab extends ModalDialog{
    
    private JTextField tfTitulo;
    private JButton btnOk;
    
    private DashboardTab dashboardTab;
    /**
     * Receives the tab returned by the repository, and only after a successful save.
     */
    private Consumer<DashboardTab> consumer;
    
    public ModalDashboardTab(Window owner, DashboardTab tab, Consumer<DashboardTab> consumer) {
        super(owner, "Dashboard", tab);
        this.consumer = consumer;
        
        setModal(true);
        setResizable(false);
    }

    @Override
    public void addComponents(JPanel contentPanel, Object... compsArgs) {
        // May be null; every later check on dashboardTab treats null as creating a new tab.
        dashboardTab = (DashboardTab) compsArgs[0];
        
        btnOk = AppComps.createBtn("Ok", AppIcons.DONE_WHITE, evt -> done());
        
        tfTitulo = new JTextField(dashboardTab != null ? dashboardTab.getTitulo() : "");
        // Enter in the title field clicks Ok, so it goes through the same validation and save as a
        // mouse click.
        tfTitulo.addKeyListener(new KeyEventConsumer().released(evt -> {
            if(evt.getKeyCode() == KeyEvent.VK_ENTER) btnOk.doClick();
        }));
        
        
        contentPanel.setLayout(new MigLayout(new LC().insetsAll("15").gridGap("15", "15").fillX()));
        
        contentPanel.add(AppComps.labelTo("Título", tfTitulo, true), new CC().minWidth("300").growX().wrap());
        contentPanel.add(btnOk, new CC().alignX("right"));
        
        contentPanel.setOpaque(true);
        contentPanel.setBackground(AppColors.CARDS_COLOR);
        
        // Edit icon when renaming, dashboard icon when creating.
        getTitleLabel().setIcon(dashboardTab != null ? AppIcons.EDIT_GRAY.icon() : AppIcons.DASHBOARD_GRAY.icon());
    }
    
    private void done() {
        
        // Only a blank or whitespace-only title is refused: "  " is rejected, while " Vendas "
        // passes and is saved untrimmed, spaces included.
        if(tfTitulo.getText().trim().isEmpty()){
            new ConfirmModal(this, "Atenção", "Informe um título!")
                    .warning()
                    .showModal();
            return;
        }
        
        // Puts the Ok button and the title field into a loading state while the save runs. The
        // finally block below undoes it whether the save succeeds or fails.
        ButtonLoader loader = new ButtonLoader(btnOk)
                .extra(tfTitulo)
                .loading(true);
        
        if(dashboardTab == null){
            // A new tab starts with a 1x1 grid, which the grid dialog can change later.
            dashboardTab = new DashboardTab();
            dashboardTab.setLinhas(1);
            dashboardTab.setColunas(1);
        }
        // The title is set on the object before saving, so for an existing tab the caller's object
        // already carries the new title even if the save fails.
        dashboardTab.setTitulo(tfTitulo.getText());
        
        new TransactionalSwingWorker<DashboardTab, Void>(){

            @Override
            protected DashboardTab runInBackground() throws Exception {
                return new DashboardTabRepository().save(dashboardTab);
            }

            @Override
            protected void done() {
                try {
                    // get rethrows any exception from the save, which sends control to the catch
                    // and skips both the consumer and dispose.
                    dashboardTab = get();
                    consumer.accept(dashboardTab);
                    ModalDashboardTab.this.dispose();
                    
                } catch (Exception e) {
                    new ConfirmModal(ModalDashboardTab.this, "Não foi possível concluir a operação!").errorDetails(e).showModal();
                }finally{
                    loader.loading(false);
                }
            }
            
        }.execute();
        
    }
    
    
}
