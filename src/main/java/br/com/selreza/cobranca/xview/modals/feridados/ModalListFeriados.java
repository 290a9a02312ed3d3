/*
 * Dialog that lists holidays in two tabs, current ones and history, each backed by a
 * FeriadoRepository query. Both tabs and the refresh icon go through load(Supplier). It clears the
 * grid, swaps the center card to a loading spinner and runs the query on a background worker, then
 * fills the grid and switches back to the grid card. GridFeriados and ModalFeriado use this dialog
 * as the parent for their modals. The public load() is what ModalFeriado calls after a save, so
 * the tab on screen is reloaded.
 */
package br.com.selreza.cobranca.xview.modals.feridados;

import br.com.selreza.cobranca.db.TransactionalSwingWorker;
import br.com.selreza.cobranca.db.repositories.FeriadoRepository;
import br.com.selreza.cobranca.entities.Feriado;
import br.com.selreza.cobranca.xview.components.TabHeader;
import br.com.selreza.cobranca.xview.components.TabHeaderLabel;
import br.com.selreza.cobranca.xview.components.dialog.ConfirmModal;
import br.com.selreza.cobranca.xview.components.dialog.ModalDialog;
import br.com.selreza.cobranca.xview.listeners.MousePressed;
import br.com.selreza.cobranca.xview.resources.AppColors;
import br.com.selreza.cobranca.xview.resources.AppComps;
import br.com.selreza.cobranca.xview.resources.AppIcons;
import br.com.selreza.weblaf.borders.ParcialBorder;
import br.com.selreza.weblaf.utils.LB;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Cursor;
import java.awt.GridBagLayout;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.EmptyBorder;

import net.miginfocom.layout.CC;
import net.miginfocom.layout.LC;
import net.miginfocom.swing.MigLayout;

public class ModalListFeriados extends ModalDialog {


    private GridFeriados grid;
    private JButton btnAdd;
    private JPanel pLoading;
    /**
     * Switches pCenter between the "GRID" and "LOAD" cards; the names passed to show() must match
     * those given to add().
     */
    private CardLayout card;
    private JPanel pCenter;
    private LB lbRefresh;
    private TabHeaderLabel tabHeader;

    public ModalListFeriados(Window owner) {
        super(owner, "Feriados e dias de folga");
        getTitleLabel().icon(AppIcons.CALENDAR.icon());
    }

    @Override
    public void addComponents(JPanel contentPanel, Object... compsArgs) {
        btnAdd = AppComps.createBtn("Adicionar", AppIcons.ADD_WHITE, l -> newFeriado());
        grid = new GridFeriados(this);
        pLoading = new JPanel(new GridBagLayout());
        pLoading.add(new LB().icon(AppIcons.LOADING_FORM.icon()));

        JScrollPane gridScroll = AppComps.createGridScroll(grid);
        gridScroll.setBorder(new ParcialBorder().insets(2, 1, 1, 1).color(AppColors.BORDER_COLOR).bottom());

        card = new CardLayout(0, 0);
        pCenter = new JPanel(card);
        pCenter.add(gridScroll, "GRID");
        pCenter.add(pLoading, "LOAD");

        tabHeader = new TabHeaderLabel(TabHeader.TabPosition.TOP);
        // Tab order matters, because load() treats index 0 as current holidays and any other index
        // as history.
        tabHeader.addTab("Vigentes",  AppIcons.LIST.icon(), MousePressed.of(l -> loadCurrents()));
        tabHeader.addTab("Histórico", AppIcons.HISTORY_GRAY.icon(), MousePressed.of(l -> loadHistory()));

        JPanel center = new JPanel(new MigLayout(new LC().fill().insetsAll("0")));
        center.add(pCenter, new CC().minWidth("600").minHeight("400").grow());

        JPanel south = new JPanel(new MigLayout(new LC().fill().insetsAll("0").gridGap("15","15")));
        south.add(btnAdd, new CC().gapTop("15").alignX("right"));

        contentPanel.setLayout(new BorderLayout(0, 0));
        contentPanel.setBorder(new EmptyBorder(15, 15, 15, 15));
        contentPanel.setBackground(AppColors.CARDS_COLOR);
        contentPanel.setOpaque(true);
        contentPanel.add(tabHeader, BorderLayout.NORTH);
        contentPanel.add(center, BorderLayout.CENTER);
        contentPanel.add(south, BorderLayout.SOUTH);

        lbRefresh = new LB().icon(AppIcons.REFRESH.icon()).cursor(Cursor.HAND_CURSOR);
        lbRefresh.addMouseListener(MousePressed.of(l -> load()));
        lbRefresh.setToolTipText("Recarregar");
        // Placed at index 1 among the title panel's components and aligned to the right.
        getTitlePanel().add(lbRefresh, new CC().growY().alignX("right").split().gapRight("15"), 1);

        // The dialog is first filled with current holidays as soon as its components are built.
        loadCurrents();
    }

    private void newFeriado() {
        new ModalFeriado(this).setVisible(true);
    }

    public void load() {
        if (tabHeader.getSelectedIndex() == 0) loadCurrents();
        else loadHistory();
    }

    private void loadHistory() {
        load(() -> new FeriadoRepository().listHistory());
    }

    private void loadCurrents() {
        load(() -> new FeriadoRepository().listAll());
    }

    private void load(Supplier<List<Feriado>> supplier) {
        // Old rows are dropped before the query starts, so a failed load leaves an empty grid
        // rather than the previous tab's rows.
        grid.setData(new ArrayList<>());
        card.show(pCenter, "LOAD");
        // Only the refresh icon is disabled during a load; tab clicks are not blocked.
        lbRefresh.setEnabled(false);
        new TransactionalSwingWorker<List<Feriado>, Void>() {

            @Override
            protected List<Feriado> runInBackground() throws Exception {
                return supplier.get();
            }

            @Override
            protected void done() {
                try {
                    // get() returns the supplier's list or rethrows its failure, which is then
                    // shown in an error dialog.
                    grid.setData(get());
                } catch (Exception e) {
                    new ConfirmModal(ModalListFeriados.this, "Erro ao listar feriados!").errorDetails(e).showModal();
                } finally {
                    // Runs on success and failure alike, so the loading card never stays up after
                    // the worker finishes.
                    card.show(pCenter, "GRID");
                    lbRefresh.setEnabled(true);
                }
            }
        }.execute();
    }
}
