/*
 * Record filter for Titulo exports with two modes chosen by radio buttons: filter by a Credor,
 * using the filter saved on that Credor, or build clauses by hand. The change listener shows only
 * the Credor combo or only the clause panel, and the hideMode 3 layout gives the hidden one no
 * space. In Credor mode, loadItensFiltro builds the clause list when it is called, and
 * getSearchBlockMessage requires a selected Credor. In manual mode the clauses captured by
 * prepareFilters are returned.
 */
package br.com.selreza.cobranca.xview.mainpanels.export;

import br.com.selreza.cobranca.db.repositories.CredorRepository;
import br.com.selreza.cobranca.db.repositories.FiltroRepository;
import br.com.selreza.cobranca.entities.Credor;
import br.com.selreza.cobranca.entities.Titulo;
import br.com.selreza.cobranca.entities.search.ConditionType;
import br.com.selreza.cobranca.entities.search.ItemFiltro;
import br.com.selreza.cobranca.entities.search.SearchEntity;
import br.com.selreza.cobranca.xview.MainFrame;
import br.com.selreza.cobranca.xview.components.autosearch.AutoSearchCombo;
import br.com.selreza.cobranca.xview.components.autosearch.SearchOperation;
import br.com.selreza.cobranca.xview.resources.AppComps;
import br.com.selreza.cobranca.xview.search.clause.PanelBuildClauses;

import java.awt.Window;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeListener;

import net.miginfocom.layout.CC;
import net.miginfocom.layout.LC;
import net.miginfocom.swing.MigLayout;

import org.mentabean.util.PropertiesProxy;

public class TituloFilterHandler extends JPanel implements ExportFilterHandler {
    private JRadioButton rbUsarCredor = new JRadioButton("Usar filtro do Credor", true);
    private JRadioButton rbInformarFiltro = new JRadioButton("Informar filtro");
    private AutoSearchCombo<Credor> ascCredor;
    private PanelBuildClauses pFilter;
    private List<ItemFiltro> preparedFilters;
    private JPanel aggCombo;

    public TituloFilterHandler() {

        // Registered on both buttons; because it reads isSelected, the two panels stay consistent
        // whichever button fires.
        ChangeListener cl = evt -> {
            pFilter.setVisible(rbInformarFiltro.isSelected());
            aggCombo.setVisible(rbUsarCredor.isSelected());
            revalidate();
        };

        rbUsarCredor.addChangeListener(cl);
        rbInformarFiltro.addChangeListener(cl);

        ButtonGroup bg = new ButtonGroup();
        bg.add(rbUsarCredor);
        bg.add(rbInformarFiltro);

        // CREDOR
        ascCredor = AppComps.createAutoSearchCredor();
        ascCredor.setPlaceHolderText("Pesquisar um Credor");
        ascCredor.setSearchOperation(new SearchOperation<Credor>() {
            @Override
            public List<Credor> list(String search, int limit) {
                CredorRepository rep = new CredorRepository();
                return rep.listOnlyContainsFilter(search, limit);
            }

            @Override
            public Class<Credor> getBeanClass() {
                return Credor.class;
            }
        });
        ascCredor.clearAndSearch();

        aggCombo = AppComps.agg(ascCredor, btnOpenView());

        pFilter = new PanelBuildClauses(Titulo.class);
        pFilter.getPanelLeft().setVisible(false);

        setLayout(new MigLayout(new LC().hideMode(3).insets("10", "0", "0", "0").gridGap("15", "10").fillX()));
        add(rbUsarCredor, new CC().split().spanX());
        add(rbInformarFiltro, new CC().gapLeft("15").wrap());
        add(aggCombo, new CC().spanX().growX().alignY("top"));
        add(pFilter, new CC().spanX().growX().alignY("top"));

        // Hidden after layout setup because Credor mode is selected by default.
        pFilter.setVisible(false);

    }

    private JButton btnOpenView() {
        return AppComps.btnView(ascCredor, btnEvt -> {

            // Closes the window holding this panel, such as the export dialog, unless it is the
            // main frame, then opens the selected Credor in the Credores panel.
            Window window = SwingUtilities.getWindowAncestor(this);
            if (window != MainFrame.getInstance()) {
                window.dispose();
            }

            MainFrame.getInstance().menuCredores.getMainPanel().load(ascCredor.getSelectedObject());

        });
    }

    @Override
    public List<ItemFiltro> loadItensFiltro() {
        // Credor mode ignores preparedFilters and rebuilds the clauses, reading the repository, at
        // call time; ModalExportacao makes that call from its worker thread.
        if (rbUsarCredor.isSelected()) {
            return loadFiltroCredor();
        }
        return preparedFilters;
    }

    private List<ItemFiltro> loadFiltroCredor() {

        Credor credor = ascCredor.getSelectedObject();
        // Without a Credor the list is empty; with a Credor but no saved filter it holds only the
        // Credor clause.
        if (credor == null || credor.getFiltroExportTitulos() == null) {
            // mutable, since extra filters are appended to it later
            List<ItemFiltro> onlyCredor = new ArrayList<>();
            if (credor != null) {
                putCredorFilter(credor, onlyCredor);
            }
            return onlyCredor;
        }

        // Loads the Credor's saved filter and passes its clauses through pFilter, cleared first so
        // earlier clauses are not mixed in; this replaces what the manual panel shows, and the
        // clauses returned are the ones read back from the panel.
        List<ItemFiltro> itens = new FiltroRepository().loadUnique(credor.getFiltroExportTitulos()).getClauses();
        pFilter.clear();
        pFilter.setItens(itens);
        List<ItemFiltro> clauses = pFilter.getClauses();
        putCredorFilter(credor, clauses);
        return clauses;
    }

    /**
     * Wraps the existing clauses in one pair of parentheses and appends an AND clause requiring
     * the Credor id of the title's unit to equal this Credor's id. For example, saved clauses A
     * and B become (A B) followed by the Credor clause, so the Credor condition applies to the
     * whole saved filter. An empty list only receives the Credor clause, and the list is changed
     * in place.
     */
    public static void putCredorFilter(Credor credor, List<ItemFiltro> itens) {
        if (!itens.isEmpty()) {
            itens.get(0).addOpenPar(1);
            itens.get(itens.size() - 1).addClosePar(1);
        }

        Titulo pxyTit = PropertiesProxy.create(Titulo.class);
        Credor pxyCred = PropertiesProxy.create(Credor.class);
        ItemFiltro i = new ItemFiltro();
        i.setAndClause(true);
        // The root property goes from Titulo through unidade and credor to id, while entity and
        // property name the Credor id being compared.
        i.setRootPropertyPxy(pxyTit.getUnidade().getCredor().getId());
        i.setEntity(SearchEntity.CREDOR);
        i.setPropertyPxy(pxyCred.getId());
        i.setConditionType(ConditionType.EQUALS);
        i.setValue(credor.getId());
        itens.add(i);
    }

    @Override
    public void prepareFilters() {
        // In Credor mode nothing is captured, because loadItensFiltro builds its own list.
        if (rbInformarFiltro.isSelected()) {
            preparedFilters = pFilter.getClauses();
        }
    }

    @Override
    public JComponent getComponent() {
        return this;
    }

    @Override
    public String getSearchBlockMessage() {
        // Manual mode never blocks, even when it has no clauses.
        if (rbUsarCredor.isSelected() && ascCredor.getSelectedObject() == null) {
            return "Selecione um Credor!";
        }
        return null;
    }

}
