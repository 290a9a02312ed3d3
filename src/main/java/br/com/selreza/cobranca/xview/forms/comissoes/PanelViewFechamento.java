/*
 * Shows one commission closing in a panel with three parts: a toolbar holding back and delete
 * buttons and an id label, a totals card, and two tabs that list commissions per collaborator and
 * per team. setFechamento passes the record to all three cards and to the label, and delete works
 * on that same stored record. Deletion asks for confirmation, then runs in a background worker;
 * afterwards it reloads the commissions main panel and shows a toast. Each tab title follows the
 * row-count label of its search card through a property change listener. The caller wires back
 * navigation through addBackAction.
 */
package br.com.selreza.cobranca.xview.forms.comissoes;

import br.com.selreza.cobranca.db.TransactionalSwingWorker;
import br.com.selreza.cobranca.db.repositories.FechamentoComissoesRepository;
import br.com.selreza.cobranca.entities.FechamentoComissoes;
import br.com.selreza.cobranca.xview.MainFrame;
import br.com.selreza.cobranca.xview.components.CardPanel;
import br.com.selreza.cobranca.xview.components.TabHeader;
import br.com.selreza.cobranca.xview.components.TabPaneLabel;
import br.com.selreza.cobranca.xview.components.dialog.ConfirmModal;
import br.com.selreza.cobranca.xview.components.toaster.Toaster;
import br.com.selreza.cobranca.xview.components.toaster.ToasterType;
import br.com.selreza.cobranca.xview.resources.AppColors;
import br.com.selreza.cobranca.xview.resources.AppComps;
import br.com.selreza.cobranca.xview.resources.AppIcons;
import br.com.selreza.cobranca.xview.search.DefaultCardSearch;
import br.com.selreza.weblaf.borders.ParcialBorder;
import br.com.selreza.weblaf.utils.LB;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

import net.miginfocom.layout.CC;
import net.miginfocom.layout.LC;
import net.miginfocom.swing.MigLayout;

public class PanelViewFechamento extends JPanel {

    private LB lbId;
    /**
     * Has no listener of its own; addBackAction adds whatever the caller wants done on back.
     */
    private JButton btnBackToSearch = AppComps.createBtn("Voltar  ", AppIcons.ARROW_LEFT_WHITE, null);
    /**
     * The lambda calls delete on click, so it reads the fechamento current at that moment, not at
     * construction.
     */
    private JButton btnDelete = AppComps.createBtn("Excluir  ", AppIcons.DELETE_WHITE, evt -> delete());
    private CardTotaisFechamento cardTotais;
    private CardSearchComissaoColaboradores cardSearchComCols;
    private CardSearchComissaoTimes cardSearchComTimes;
    private FechamentoComissoes fechamento;
    private TabPaneLabel tab;

    public PanelViewFechamento() {
        btnDelete.setBackground(AppColors.DANGER_COLOR);

        lbId = new LB()
                .font(Font.BOLD)
                .fg(AppColors.DARK_TEXT_COLOR)
                .toolTip("Identificador do registro");

        // panel north
        JPanel panelButtons = new JPanel(new MigLayout(
                new LC()
                .gridGapX("15")
                .fillX()
                .insets("10", "15", "10", "15")));
        panelButtons.setOpaque(true);
        panelButtons.setBackground(AppColors.CARDS_COLOR);
        panelButtons.setBorder(new ParcialBorder().color(AppColors.BORDER_COLOR).bottom());
        panelButtons.add(btnBackToSearch, new CC().split(2));
        panelButtons.add(btnDelete, new CC().gapLeft("15"));
        panelButtons.add(lbId, new CC().alignX("right").gapRight("10"));

        // cards
        cardTotais = new CardTotaisFechamento();
        cardSearchComCols = new CardSearchComissaoColaboradores();
        cardSearchComTimes = new CardSearchComissaoTimes();

        // Gives each card a 15px empty border and hides its own title panel; search cards also
        // lose their south panel, so only their content shows inside this view.
        adjustCardLayout(cardTotais, cardSearchComCols, cardSearchComTimes);

        // tabs
        tab = new TabPaneLabel(TabHeader.TabPosition.TOP);
        tab.addTab("Comissões Negociadores", cardSearchComCols, AppIcons.COLABORADOR_GRAY_SMALL.icon());
        tab.addTab("Comissões Times", cardSearchComTimes, AppIcons.TIME_GRAY_SMALL.icon());

        // adiciona a listener para mostrar a quantidade de linhas no texto das abas
        addTextChangeListener(cardSearchComCols.getLabelRowsCount(), 0);
        addTextChangeListener(cardSearchComTimes.getLabelRowsCount(), 1);

        // panel center
        JPanel panelCenter = new JPanel(new BorderLayout());
        panelCenter.setBackground(AppColors.CARDS_COLOR);
        panelCenter.add(cardTotais, BorderLayout.NORTH);
        panelCenter.add(tab, BorderLayout.CENTER);

        // panel view
        setLayout(new BorderLayout());
        add(panelButtons, BorderLayout.NORTH);
        add(panelCenter, BorderLayout.CENTER);
    }

    private void adjustCardLayout(CardPanel... cards) {
        for (CardPanel card : cards) {
            card.setBorder(new EmptyBorder(15, 15, 15, 15));
            card.getTitlePanel().setVisible(false);
            if (card instanceof DefaultCardSearch) {
                ((DefaultCardSearch) card).getPanelSouth().setVisible(false);
            }
        }
    }

    /**
     * Adiciona uma listener para alterar o texto da aba indicando a quantidade
     * de itens na listagem
     *
     * @param labelRowsCount label que possui a quantidade de linhas
     * @param tabIndex index da tab
     */
    private void addTextChangeListener(JLabel labelRowsCount, int tabIndex) {
        // The base title is captured once here, so each update rebuilds the title from it instead
        // of appending again; e.g. "Comissões Times" with a count label of " 12 " becomes
        // "Comissões Times (12)".
        JLabel lb = (JLabel) tab.getTabHeader().getTabComponentAt(tabIndex);
        String tabText = lb.getText();
        labelRowsCount.addPropertyChangeListener(evt -> {
            // The label fires changes for other properties too; only text changes rebuild the tab
            // title.
            if (evt.getPropertyName().equals("text")) {
                lb.setText(tabText + " (" + labelRowsCount.getText().trim() + ")");
            }
        });
    }

    private void delete() {
        // With no record loaded there is nothing to delete, so no dialog is shown.
        if (fechamento == null) {
            return;
        }
        if (ConfirmModal.confirmDelete(MainFrame.getInstance())) {
            // Disabled while the worker runs so a second click cannot start another delete; the
            // finally block re-enables it on success and on failure.
            btnDelete.setEnabled(false);
            new TransactionalSwingWorker<Boolean, Void>() {
                @Override
                protected Boolean runInBackground() throws Exception {
                    // Runs off the event thread; the returned Boolean is not read later, and only
                    // a thrown exception changes the outcome in done.
                    return new FechamentoComissoesRepository().delete(fechamento);
                }

                @Override
                protected void done() {
                    try {
                        // get rethrows any exception from runInBackground, which sends the flow to
                        // the error dialog instead of the reload and toast.
                        this.get();
                        // recarrega a listagem
                        MainFrame.getInstance().menuComissoes.getMainPanel().reload();
                        new Toaster(MainFrame.getInstance()).type(ToasterType.WARN).msg("Registro removido!").show();
                    } catch (Exception e) {
                        new ConfirmModal(MainFrame.getInstance(), "Não foi possível excluir.").errorDetails(e).showModal();
                    } finally {
                        btnDelete.setEnabled(true);
                    }
                }
            }.execute();
        }
    }

    public void setFechamento(FechamentoComissoes fechamento) {
        this.fechamento = fechamento;
        cardTotais.setFechamento(fechamento);
        cardSearchComCols.setFechamento(fechamento);
        cardSearchComTimes.setFechamento(fechamento);
        // A null record clears the label; otherwise the id is rendered as HTML in a blue font.
        lbId.html(fechamento == null ? "" : "Id.: <font color=\"#0066cc\">" + fechamento.getId() + "</font>");
    }

    /**
     * Each call adds another listener, so calling this twice runs both actions on one click.
     */
    public void addBackAction(ActionListener listener) {
        this.btnBackToSearch.addActionListener(listener);
    }
}
