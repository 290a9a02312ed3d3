/*
 * Extra export filters for Titulo: a checkbox that limits the export to titles without an export
 * record, and a combo that chooses unpaid, paid or both. getExtraFilters turns the current
 * selections into new ItemFiltro clauses on each call.
 */
package br.com.selreza.cobranca.xview.mainpanels.export;

import br.com.selreza.cobranca.entities.Titulo;
import br.com.selreza.cobranca.entities.search.ItemFiltro;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;

import net.miginfocom.layout.LC;
import net.miginfocom.swing.MigLayout;

import org.mentabean.util.PropertiesProxy;

public class PanelExtraFiltersTitulo extends PanelExtraFilters {
    /**
     * Checked by default, so unless the user changes it only titles not yet exported are included.
     */
    private JCheckBox cbkOnlyNotExported = new JCheckBox("Apenas títulos não exportados", true);
    /**
     * The first option is selected by default; addQuitados compares against these exact labels, so
     * renaming one here must be matched there.
     */
    private JComboBox<String> cbStatusQuitado = new JComboBox<>(new String[]{"Apenas não quitados", "Apenas quitados", "Quitados e não quitados"});

    public PanelExtraFiltersTitulo() {
        setLayout(new MigLayout(new LC().insetsAll("0").gridGapX("15")));
        add(cbStatusQuitado);
        add(cbkOnlyNotExported);
    }

    @Override
    public List<ItemFiltro> getExtraFilters() {
        List<ItemFiltro> list = new ArrayList<>();
        if (cbkOnlyNotExported.isSelected()) {
            list.add(createNullExportClause());
        }
        addQuitados(list, (String) cbStatusQuitado.getSelectedItem());
        // With the defaults the list holds three clauses: the null export clause, then the two
        // grouped quitado clauses.
        return list;
    }

    private void addQuitados(List<ItemFiltro> list, String option) {
        // The proxy getters name the property that a clause applies to; they do not read a value.
        Titulo pxy = PropertiesProxy.create(Titulo.class);
        if (option.equals("Apenas não quitados")) {

            ItemFiltro openPar = new ItemFiltro();
            openPar.setEntity(br.com.selreza.cobranca.entities.search.SearchEntity.TITULO);
            openPar.setConditionType(br.com.selreza.cobranca.entities.search.ConditionType.EQUALS);
            openPar.setPropertyPxy(pxy.getQuitado());
            openPar.setValue(Boolean.FALSE);
            // The opening parenthesis here and the closing one on closePar group the two quitado
            // conditions, quitado false and forced-null quitado, so they are evaluated together.
            openPar.addOpenPar(1);
            openPar.setAndClause(true);
            
            ItemFiltro closePar = new ItemFiltro();
            closePar.setEntity(br.com.selreza.cobranca.entities.search.SearchEntity.TITULO);
            closePar.setConditionType(br.com.selreza.cobranca.entities.search.ConditionType.EQUALS);
            closePar.setPropertyPxy(pxy.getQuitado());
            closePar.setForceNull(true);
            closePar.addClosePar(1);
            // This is the only clause in this class that is not marked as AND, so it joins the
            // first one through the other connector inside the group.
            closePar.setAndClause(false);
            
            list.add(openPar);
            list.add(closePar);
        } else if (option.equals("Apenas quitados")) {
            ItemFiltro clause = new ItemFiltro();
            clause.setEntity(br.com.selreza.cobranca.entities.search.SearchEntity.TITULO);
            clause.setConditionType(br.com.selreza.cobranca.entities.search.ConditionType.EQUALS);
            clause.setPropertyPxy(pxy.getQuitado());
            clause.setValue(Boolean.TRUE);
            clause.setAndClause(true);
            list.add(clause);
        }
    }

    private ItemFiltro createNullExportClause() {
        Titulo pxy = PropertiesProxy.create(Titulo.class);

        ItemFiltro clause = new ItemFiltro();
        clause.setEntity(br.com.selreza.cobranca.entities.search.SearchEntity.TITULO);
        clause.setConditionType(br.com.selreza.cobranca.entities.search.ConditionType.EQUALS);
        // Targets the id of the title's export record and forces it to null, which selects titles
        // that have no export record.
        clause.setPropertyPxy(pxy.getRegistroExportacao().getId());
        clause.setForceNull(true);
        clause.setAndClause(true);
        return clause;
    }

}
