/*
 * Dialog that configures one import cell at a given row and column of a sheet layout: its type,
 * the single field mapping shown in a PanelCamposCelula, and what to do when the value is null.
 * The caller opens it through add, with a position and a sample value, or through edit, with an
 * existing cell and a delete listener. Save writes the form into the cell and closes, after which
 * getCelula returns it. Delete asks for confirmation, removes stored cells in a background worker
 * and reports through the listener; getCelula then returns null. Test applies the form to a
 * throwaway cell.
 */
package br.com.selreza.cobranca.xview.forms.importacao;

import br.com.selreza.cobranca.db.TransactionalSwingWorker;
import br.com.selreza.cobranca.db.repositories.BasicRepository;
import br.com.selreza.cobranca.entities.importlayout.CelulaImportacao;
import br.com.selreza.cobranca.entities.importlayout.ModeloImportacao;
import br.com.selreza.cobranca.entities.importlayout.OpcaoValorNuloCelula;
import br.com.selreza.cobranca.entities.importlayout.TipoCelula;
import br.com.selreza.cobranca.xview.components.LabelTo;
import br.com.selreza.cobranca.xview.components.dialog.ConfirmModal;
import br.com.selreza.cobranca.xview.components.dialog.ModalDialog;
import br.com.selreza.cobranca.xview.components.toaster.Toaster;
import br.com.selreza.cobranca.xview.components.toaster.ToasterType;
import br.com.selreza.cobranca.xview.resources.AppColors;
import br.com.selreza.cobranca.xview.resources.AppComps;
import br.com.selreza.cobranca.xview.resources.AppIcons;
import br.com.selreza.weblaf.utils.LB;

import java.awt.Window;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

import net.miginfocom.layout.CC;
import net.miginfocom.layout.LC;
import net.miginfocom.swing.MigLayout;

public class ModalCelulaImportacao extends ModalDialog {
    
    private PanelTipos pTipos;
    private JButton btnSave, btnDelete, btnTest;
    private PanelCamposCelula panelCampos;
    private CelulaImportacao celula;
    private ModeloImportacao modelo;
    /**
     * Sheet position of the cell. add or edit sets it, and populate copies it into the cell. Both
     * stay 0 if neither was called.
     */
    private int linha,coluna;
    
    private JComboBox<OpcaoValorNuloCelula> jcbOpcaoQuandoNulo;
    private JTextField tfValorQuandoNulo;
    /**
     * Sample text that add, edit and test hand to the mapping panel.
     */
    private String referenceValue;
    
    private LabelTo labelValor;
    
    private DeleteListener deleteListener;

    public ModalCelulaImportacao(Window owner, ModeloImportacao modelo) {
        super(owner, "Configurar célula de importação", modelo.getEntidade().getBeanClass());
        this.modelo = modelo;
    }

    @Override
    public void addComponents(JPanel contentPanel, Object... compsArgs) {   
        Class<?> clazz = (Class<?>) compsArgs[0];
        tfValorQuandoNulo = new JTextField();
        jcbOpcaoQuandoNulo = new JComboBox<>(OpcaoValorNuloCelula.values());
        pTipos = new PanelTipos();
        btnSave = AppComps.createBtn("Salvar", AppIcons.SAVE_WHITE, e -> save());
        btnDelete = AppComps.createBtn("Excluir", AppIcons.DELETE_WHITE, e -> delete());
        btnTest = AppComps.createBtn2("Testar configuração", AppIcons.IMPORT_GRAY, e -> test());
        panelCampos = new PanelCamposCelula(this, clazz);
        labelValor = AppComps.labelTo("Valor fixo quando nulo", tfValorQuandoNulo);
        
        btnDelete.setBackground(AppColors.DANGER_COLOR);
        JScrollPane scroll = AppComps.createGridScroll(panelCampos);
        
        // hideMode(3) makes hidden components take no space, so hiding the fixed-value field
        // collapses its slot.
        contentPanel.setLayout(new MigLayout(new LC()
                .insetsAll("15")
                .gridGap("15", "15")
                .fillX()
                .hideMode(3)));
        
        contentPanel.add(new LB("Tipo de célula"), new CC()
                .spanX()
                .wrap());
        
        contentPanel.add(pTipos, new CC()
                .spanX()
                .wrap());
        
        contentPanel.add(AppComps.labelTo("Mapeamento de campos", scroll), new CC()
                .spanX()
                .growX()
                .height("150:100%:")
                .width("600:100%:")
                .wrap());
        
        contentPanel.add(AppComps.labelTo("Quando valor for nulo",jcbOpcaoQuandoNulo), new CC()
                .spanX()
                .split());
        
        contentPanel.add(labelValor, new CC()
                .gapLeft("15")
                .minWidth("100")
                .growX()
                .wrap());
                
        contentPanel.add(btnTest, new CC()
                .alignX("right")
                .split()
                .gapRight("15"));
        
        contentPanel.add(btnDelete, new CC()
                .alignX("right")
                .gapRight("15")
                .gapLeft("15"));
        
        contentPanel.add(btnSave, new CC().alignX("right"));
        
        // The fixed-value field and its label show only for VALOR_FIXO. setSelectedItem fires this
        // listener as well, so add and edit bring visibility in line with the option they load.
        jcbOpcaoQuandoNulo.addActionListener((e) -> {
            Object selected = jcbOpcaoQuandoNulo.getSelectedItem();
            boolean isValorFixo = OpcaoValorNuloCelula.VALOR_FIXO.equals(selected);
            tfValorQuandoNulo.setVisible(isValorFixo);
            labelValor.getLB().setVisible(isValorFixo);
        });
        // Both stay hidden until the combo reports VALOR_FIXO.
        tfValorQuandoNulo.setVisible(false);
        labelValor.getLB().setVisible(false);
        
        contentPanel.setOpaque(true);
        contentPanel.setBackground(AppColors.CARDS_COLOR);
    }
    
    // the test fails when applying the configuration changes the number of components in the mapping panel
    private void test(){
        // Component count before the test, compared with the count after the mapping is
        // re-applied.
        int comps = panelCampos.getComponentCount();
        try {
            CelulaImportacao celTest = new CelulaImportacao();
            // populate works on a fresh cell, so the cell being edited is untouched. The fresh
            // cell's only campo is at index 0.
            populate(celTest);
            // Re-applies that mapping to the panel with the same reference value.
            panelCampos.setCampoImportacao(celTest.getCampos().get(0), referenceValue);
            if (comps == panelCampos.getComponentCount()){
                new Toaster(this)
                        .type(ToasterType.SUCCESS)
                        .msg("Sucesso!")
                        .timeInMillis(2000)
                        .show();
            }else{
                new Toaster(this)
                        .showWarning("O teste falhou!");
            }
        }catch (Exception e){
            new ConfirmModal(this, "Não foi possível salvar célula!").errorDetails(e).showModal();
        }
        
    }
    
    /**
     * Copies every form value into the given cell. Its field list is replaced by a new list
     * holding only the panel's current mapping, so each cell ends up with exactly one campo.
     */
    private void populate(CelulaImportacao celula){
        celula.setModelo(modelo);
        celula.setOpcaoValorNulo((OpcaoValorNuloCelula) jcbOpcaoQuandoNulo.getSelectedItem());
        celula.setValorQuandoNulo(tfValorQuandoNulo.getText());
        celula.setLinha(linha);
        celula.setColuna(coluna);
        celula.setTipo(pTipos.getSelectedItem());
        celula.setCampos(new ArrayList<>());
        celula.addCampo(panelCampos.getCampoImportacao());
    }
    
    private void save(){
        try {
            // Only add leaves celula null. A cell from edit is filled in place, so the caller's
            // object changes as soon as save runs.
            if (celula == null) {
                celula = new CelulaImportacao();
            }
            populate(celula);            
            // The dialog closes only after populate succeeds. On an exception it stays open and
            // shows the error.
            dispose();
        } catch (Exception e) {
            new ConfirmModal(this, "Não foi possível salvar célula!").errorDetails(e).showModal();
        }
    }
    
    private void delete(){
        try {
            // In add mode celula is null and the delete button is hidden, so there is nothing to
            // delete.
            if (celula == null)
                return;
            
            if (new ConfirmModal(this, "Remover célula", "Tem certeza que deseja remover?").warning().showConfirm()){
                // A positive id marks a stored cell, which is removed from the database first.
                // Otherwise only the listener is told.
                if (celula.getId() != null && celula.getId()>0){
                    removeDatabase(celula, btnDelete);
                }else{
                    dispatchDeleteListener();
                }
            }   
        }catch (Exception e){
            new ConfirmModal(this, "Não foi possível excluir célula!").errorDetails(e).showModal();
        }
    }
    
    /**
     * The listener is notified before celula is cleared, so it receives the removed cell.
     * Afterwards getCelula returns null.
     */
    private void dispatchDeleteListener(){
        if (deleteListener != null){
            deleteListener.onDeleted(celula);
        }
        celula = null;
        dispose();
    }
    
    /**
     * The button stays disabled while the worker runs and is re-enabled in finally, whatever the
     * outcome.
     */
    private void removeDatabase(CelulaImportacao obj, JButton btn){
        btn.setEnabled(false);
        new TransactionalSwingWorker<Boolean,Void>() {
            @Override
            protected Boolean runInBackground() throws Exception {
                // Runs off the event thread. done uses get only to surface failures.
                return new BasicRepository<>().delete(obj);
            }
            @Override
            protected void done() {
                try {
                    get();
                    dispatchDeleteListener();
                } catch (Exception ex) {
                    new Toaster(ModalCelulaImportacao.this).showError(ex);
                }finally{
                    btn.setEnabled(true);
                }
            }
        }.execute();
    }
    
    /**
     * Loads an existing cell and remembers its delete listener. The cell must hold at least one
     * campo, since index 0 is read; otherwise the error dialog appears.
     */
    public void edit(CelulaImportacao celula, String referenceValue, DeleteListener deleteListener) {
        try{
            this.deleteListener = deleteListener;
            setTitle("Editar célula de importação");
            setWindowIcon(AppIcons.EDIT_GRAY);
            this.celula = celula;
            this.referenceValue = referenceValue;
            this.linha = celula.getLinha();
            this.coluna = celula.getColuna();
            pTipos.setSelectedItem(celula.getTipo());
            jcbOpcaoQuandoNulo.setSelectedItem(celula.getOpcaoValorNulo());
            tfValorQuandoNulo.setText(celula.getValorQuandoNulo());
            panelCampos.setCampoImportacao(celula.getCampos().get(0), referenceValue);
            btnDelete.setVisible(true);
        }catch (Exception e){
            new ConfirmModal(this, "Não foi possível editar célula!").errorDetails(e).showModal();
        }
    }
    
    /**
     * Prepares the dialog for a new cell at the given position, with defaults REPETIR and IGNORAR.
     * celula is cleared so that save creates a fresh cell.
     */
    public void add(int row, int col, String referenceValue){
        try{
            setTitle("Adicionar célula de importação");
            setWindowIcon(AppIcons.ADD_GRAY);
            this.referenceValue = referenceValue;
            this.celula = null;
            this.linha = row;
            this.coluna = col;
            pTipos.setSelectedItem(TipoCelula.REPETIR);
            jcbOpcaoQuandoNulo.setSelectedItem(OpcaoValorNuloCelula.IGNORAR);
            tfValorQuandoNulo.setText("");
            panelCampos.setReference(referenceValue);
            btnDelete.setVisible(false);
        }catch (Exception e){
            new ConfirmModal(this, "Não foi possível incluir célula!").errorDetails(e).showModal();
        }
    }

    /**
     * Returns the saved cell after save, and null after delete or before any save in add mode. In
     * edit mode it returns the cell that was passed in, even if the dialog was closed without
     * saving.
     */
    public CelulaImportacao getCelula() {
        return celula;
    }
    
    /**
     * Callback that receives the deleted cell, called after the database removal when the cell had
     * an id.
     */
    public static interface DeleteListener{
        
        void onDeleted(CelulaImportacao cel);
        
    }
    
}
