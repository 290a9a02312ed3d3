/*
 * Sets up the generic search panel for Titulo records: the repository and entity classes, grid
 * columns with their header labels, the form factory and the icon. It also puts a right-aligned
 * totals label under the search card. A listener remembers the clause list of the latest fresh
 * search. When that search finishes, a background worker gets a TotalizadorTitulos for the same
 * clauses and writes the title count, unit count and total value into the label. Results from a
 * search that a newer one has replaced are dropped, and appended pages leave the label unchanged.
 */
package br.com.selreza.cobranca.xview.mainpanels;

import br.com.selreza.cobranca.db.TransactionalSwingWorker;
import br.com.selreza.cobranca.db.repositories.AbstractSearchRepository;
import br.com.selreza.cobranca.db.repositories.TituloRepository;
import br.com.selreza.cobranca.entities.Titulo;
import br.com.selreza.cobranca.entities.dto.TotalizadorTitulos;
import br.com.selreza.cobranca.entities.search.ItemFiltro;
import br.com.selreza.cobranca.xview.components.dialog.ConfirmModal;
import br.com.selreza.cobranca.xview.components.grid.AbstractGridComponent;
import br.com.selreza.cobranca.xview.components.grid.cellcomps.LabelCell;
import br.com.selreza.cobranca.xview.forms.TituloForm;
import br.com.selreza.cobranca.xview.resources.AppIcons;
import br.com.selreza.cobranca.xview.search.AbstractSearchMainPanel;
import br.com.selreza.cobranca.xview.search.DefaultCardSearch;
import br.com.selreza.weblaf.utils.LB;

import java.util.Arrays;
import java.util.List;

import javax.swing.Icon;
import javax.swing.SwingConstants;

import net.miginfocom.layout.CC;

public class PanelTitulos extends AbstractSearchMainPanel<Titulo> {

    @Override
    public String getBtnAddText() {
        return "Adicionar novo título";
    }

    @Override
    public String getTitle() {
        return "Cadastro de títulos de cobrança";
    }

    @Override
    public Class<? extends AbstractSearchRepository<Titulo>> getRepositoryClass() {
        return TituloRepository.class;
    }

    @Override
    public Class<Titulo> getEntityClass() {
        return Titulo.class;
    }

    /**
     * Builds one LabelCell per column, each reading a value from the row object. The seven cells
     * must stay in the same order and count as getHeaderLabels. Quitado shows SIM only when
     * getQuitado is Boolean.TRUE, so both null and false show NÃO.
     */
    @Override
    public List<AbstractGridComponent<?, Titulo>> createSearchGridComps(Titulo rowObj, int index) {
        return Arrays.asList(
                new LabelCell<Titulo>(obj -> obj.getUnidade().getCredor().getNomeFantasia()),
                new LabelCell<Titulo>(obj -> obj.getResponsaveis()).limit(0).cc(new CC().maxWidth("250")),
                new LabelCell<Titulo>(obj -> obj.getUnidade().getBloco()),
                new LabelCell<Titulo>(obj -> obj.getUnidade().getApartamento()),
                new LabelCell<Titulo>(obj -> obj.getValor().toFormattedString()),
                new LabelCell<Titulo>(obj -> obj.getVencimento().toString("dd/MM/yyyy")),
                new LabelCell<Titulo>(obj -> Boolean.TRUE.equals(obj.getQuitado()) ? "SIM" : "NÃO")
        );
    }

    @Override
    public String[] getHeaderLabels() {
        return new String[]{"Credor", "Responsáveis", "Bloco", "Apto.", "Valor", "Vencimento", "Quitado"};
    }

    @Override
    public EntityFormBuilder<Titulo> entityFormBuilder() {
        return () -> new TituloForm(PanelTitulos.this);
    }

    @Override
    public Icon getIcon() {
        return AppIcons.TITULOS_GRAY.icon();
    }

    @Override
    protected CardSearch createCardSearch() {
        // The totals label sits in the south area of the search card, aligned to the bottom right.
        LB lb = new LB(" ").hAlign(SwingConstants.RIGHT);

        CardSearch card = super.createCardSearch();
        card.addSouth(lb, new CC().growY().alignY("bottom").alignX("right"));

        //detecta busca ou append data e reseta o loading
        card.addCardSearchListener(new DefaultCardSearch.CardSearchListener() {
            // Clause list of the most recent non-append search. The checks below compare by
            // reference (!=), so only that exact list object counts as the current search.
            List<ItemFiltro> lastSearch;

            @Override
            public void searchStarted(List<ItemFiltro> clauses, int offSet, boolean appendData) {
                // Loading another page of the same search keeps the totals already shown.
                if (appendData) return;
                lb.setText("");
                lb.setIcon(null);
                lastSearch = clauses;
            }

            @Override
            public void searchFinished(List<ItemFiltro> clauses, int offSet, boolean appendData) {
                // Skips appended pages and any search that a newer one has replaced. For example,
                // if search A starts and then search B starts, A's finish sees clauses !=
                // lastSearch and returns.
                if (appendData || clauses != lastSearch) return;
                lb.setText(" ");
                lb.setIcon(AppIcons.LOADING_SMALL.icon());

                new TransactionalSwingWorker<TotalizadorTitulos, Void>() {
                    @Override
                    protected TotalizadorTitulos runInBackground() throws Exception {
                        // The totals are computed from the same filter clauses, so they cover the
                        // whole filtered result and not only the rows loaded into the grid.
                        return new TituloRepository().getTotalizador(clauses);
                    }

                    @Override
                    @SuppressWarnings("UseSpecificCatch")
                    protected void done() {
                        // Checked again on the event thread because a new search may have started
                        // while the totals query ran. A late result would otherwise overwrite the
                        // newer search's label.
                        if (clauses != lastSearch) {
                            return;
                        }
                        try {
                            TotalizadorTitulos t = get();
                            lb.html("<p align='right'>"
                                    + "<b>Títulos:</b> " + t.getQtdTitulos() + "<br>"
                                    + "<b>Unidades:</b> " + t.getQtdUnidades() + "<br>"
                                    + "<b>Total:</b> " + t.getValorTotal().toFormattedString()
                                    + "</p>");
                        } catch (Exception e) {
                            // On failure the label shows a short error text, and the modal shows
                            // the exception details.
                            lb.html("<p align='right'> <font color=red> <b>Erro :(</b> </font> </p>");
                            new ConfirmModal(getMainFrame(), "Erro ao totalizar pesquisa!").errorDetails(e).showModal();
                        } finally {
                            // Runs after both success and failure, so the loading spinner never
                            // stays on.
                            lb.setIcon(null);
                        }
                    }
                }.execute();
            }
        });
        return card;
    }
}
