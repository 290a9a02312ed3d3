/*
 * Panel for building a list of export fields. A search combo of the class's exportable fields and
 * a prefix text box feed a grid of CampoExportacao rows. Clicking a row's edit button loads that
 * row back into the form and switches the save button from Adicionar to Alterar. save then either
 * appends a new entry or updates the one being edited, and clear returns the form to insert mode.
 * Insertions, updates and removals of entries with an id are reported through the overridable
 * onListChanged hook.
 */
package br.com.selreza.cobranca.xview.forms.exportacao;

import br.com.selreza.cobranca.entities.exportlayout.CampoExportacao;
import br.com.selreza.cobranca.utils.StringUtils;
import br.com.selreza.cobranca.xview.components.autosearch.AutoSearchCombo;
import br.com.selreza.cobranca.xview.resources.AppComps;
import br.com.selreza.cobranca.xview.resources.AppIcons;

import java.awt.BorderLayout;
import java.util.Arrays;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTextField;

import net.miginfocom.layout.CC;
import net.miginfocom.layout.LC;
import net.miginfocom.swing.MigLayout;

public class PanelCampos extends JPanel {
    
    private AutoSearchCombo<String> ascCampos;
    private GridCamposExportacao grid;
    private JTextField jtfPrefixo;
    private JButton btnSave,btnClear;

    /**
     * Entry currently being edited. When null, the next save inserts a new one.
     */
    private CampoExportacao campoExp;

    public PanelCampos(Class<?> clazz) {
        
        ascCampos = AppComps.createExportFieldsCombo(clazz);
        ascCampos.setPlaceHolderText("Pesquisar...");
        // The add button is enabled only while the combo holds a selected bean.
        ascCampos.addObjectSelectedListener(evt -> btnSave.setEnabled(evt.getBean() != null));
        jtfPrefixo = new JTextField();
        btnSave = AppComps.formBtn("Adicionar", AppIcons.ADD_GRAY, e -> save());
        btnSave.setEnabled(false);
        btnClear = AppComps.formBtn("Limpar", AppIcons.CLOSE_GRAY, e -> clear());
        btnClear.setFocusable(false);
        // The grid calls edit with its own row object. removeValue is wrapped so that only
        // removing an entry with a non-null id reports REMOVE; removing an entry whose id is null
        // is not reported.
        grid = new GridCamposExportacao(this::edit, clazz) {
            @Override
            public boolean removeValue(CampoExportacao obj) {
                boolean removed = super.removeValue(obj);
                if (obj != null && obj.getId()!=null){
                    onListChanged(ChangeType.REMOVE);
                }
                return removed;
            }
        };
        
        // One row with no grid: combo and prefix grow, the buttons line up with the bottom edge of
        // the labeled fields, and 15 px of space sits below.
        JPanel pNorth = new JPanel( new MigLayout( new LC()
                .insets("0", "0", "15", "0") //bottom inset 15 
                .noGrid()
                .fillX()));
        
        pNorth.add(AppComps.labelTo("Campo",ascCampos, true), new CC()
                .minWidth("175")
                .growX());
        pNorth.add(AppComps.labelTo("Prefixo",jtfPrefixo), new CC()
                .minWidth("100")
                .growX()
                .gapLeft("15"));
        pNorth.add(btnSave, new CC()
                .alignY("bottom")
                .gapLeft("15"));
        pNorth.add(btnClear, new CC()
                .alignY("bottom"));
        
        setLayout(new BorderLayout(0, 0));
        add(pNorth, BorderLayout.NORTH);
        add(AppComps.createGridScroll(grid), BorderLayout.CENTER);
    }
    
    /**
     * Keeps the grid's own object, so the next save modifies that instance in place before asking
     * the grid to refresh it.
     */
    private void edit(JButton btnEdit, CampoExportacao campo){
        campoExp = campo;
        ascCampos.setSelectedObject(campo.getCampo());
        jtfPrefixo.setText(campo.getPrefixo());
        btnSave.setText("Alterar");
        btnSave.setIcon(AppIcons.DONE_CIRCLE_GREEN.icon());
    }    
    
    private void save(){
        String campo = ascCampos.getSelectedObject();
        // A null or empty selection aborts and puts focus back on the combo; no entry is created.
        if (StringUtils.isNullOrEmpty(campo)){
            ascCampos.requestFocus();
            return;
        }
        
        boolean edit = true;
        if (campoExp == null){
            campoExp = new CampoExportacao();
            edit = false;
        }
        
        campoExp.setCampo(campo);
        campoExp.setPrefixo(jtfPrefixo.getText());
        
        // Example: after edit(row A), campoExp is A, so save sets A's field and prefix, calls
        // updateValue(A) and reports UPDATE. With campoExp null, a fresh object is appended and
        // INSERT is reported.
        if (edit){
            grid.updateValue(campoExp);
        }else{
            grid.addAll(Arrays.asList(campoExp));
        }
        
        onListChanged(edit?ChangeType.UPDATE:ChangeType.INSERT);
        // Clearing afterwards resets campoExp, so the next save is an insert again.
        clear();
    }    
    
    /**
     * No-op hook for subclasses. save calls it after each add or update, and the grid calls it
     * when an entry with an id is removed.
     */
    protected void onListChanged(ChangeType changeType){
    
    }
    
    private void clear(){
        campoExp = null;
        ascCampos.clear();
        jtfPrefixo.setText("");
        btnSave.setText("Adicionar");  
        btnSave.setIcon(AppIcons.ADD_GRAY.icon());
    }
    
    /**
     * Returns the grid's current data, which the export dialog stores directly in the cell.
     */
    public List<CampoExportacao> getCampos(){
        return grid.getData();
    }
    
    public void setCampos(List<CampoExportacao> campos){
        grid.setData(campos);
    }
    
      public static enum ChangeType{
        INSERT, UPDATE, REMOVE
    }
    
}
