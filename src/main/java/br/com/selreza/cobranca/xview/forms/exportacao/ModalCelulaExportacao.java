/*
 * Dialog that creates or edits one export column for the given export model. A column holds a list
 * of fields picked in an embedded PanelCampos, a numeric limit and a column name. The caller
 * builds the dialog, optionally calls edit with an existing cell, shows it, and then reads
 * getCelula. Pressing Concluir copies the form into the cell and closes the dialog. getCelula
 * hands back the cell only after the saved flag is set, and returns null otherwise.
 */
package br.com.selreza.cobranca.xview.forms.exportacao;

import br.com.selreza.cobranca.entities.exportlayout.CampoExportacao;
import br.com.selreza.cobranca.entities.exportlayout.CelulaExportacao;
import br.com.selreza.cobranca.entities.exportlayout.ModeloExportacao;
import br.com.selreza.cobranca.xview.components.dialog.ConfirmModal;
import br.com.selreza.cobranca.xview.components.dialog.ModalDialog;
import br.com.selreza.cobranca.xview.resources.AppColors;
import br.com.selreza.cobranca.xview.resources.AppComps;
import br.com.selreza.cobranca.xview.resources.AppIcons;

import java.awt.Window;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JSpinner;
import javax.swing.JTextField;

import net.miginfocom.layout.CC;
import net.miginfocom.layout.LC;
import net.miginfocom.swing.MigLayout;

public class ModalCelulaExportacao extends ModalDialog {      
    
    private PanelCampos pCampos;
    
    private JSpinner spLimite;
    private JTextField jtfNomeColuna;
    
    private JButton btnSave;
    
    private ModeloExportacao modelo;
    private CelulaExportacao celula;
    /**
     * Gate for getCelula. save sets it, and so does any UPDATE or REMOVE that the fields panel
     * reports, but never an INSERT.
     */
    private boolean saved;

    public ModalCelulaExportacao(Window owner, ModeloExportacao modelo) {
        // addComponents casts compsArgs[0] to Class and builds the fields panel from it. Here the
        // entity's bean class is the third argument to super.
        super(owner, "Adicionar coluna para exportação", modelo.getEntidade().getBeanClass());
        this.modelo = modelo;
    }

    @Override
    public void addComponents(JPanel contentPanel, Object... compsArgs) {   
        Class<?> clazz = (Class<?>) compsArgs[0];
        jtfNomeColuna = new JTextField();
        spLimite = AppComps.createIntSpinner(0, 0, 999999, 1);
        btnSave = AppComps.createBtn("Concluir", AppIcons.DONE_CIRCLE_WHITE, e -> save());
        pCampos = new PanelCampos(clazz) {
            @Override
            protected void onListChanged(ChangeType type) {
                if (!ChangeType.INSERT.equals(type))
                    saved = true;
            }
           
        };
        
        contentPanel.setLayout(new MigLayout(new LC()
                .insetsAll("15")
                .gridGap("15", "15")
                .fillX()));
        
        // The fields list spans the whole row, is at least 250 wide and 250 tall, and prefers the
        // full height.
        contentPanel.add(pCampos, new CC()
                .minWidth("250")
                .spanX()
                .growX()
                .height("250:100%:")
                .wrap());
        
        // split keeps the limit spinner and the column name on one row; the name field grows to
        // fill what is left.
        contentPanel.add(AppComps.labelTo("Limite", spLimite), new CC()
                .spanX()
                .split());
        
        contentPanel.add(AppComps.labelTo("Nome coluna", jtfNomeColuna), new CC()
                .growX()
                .minWidth("100")
                .gapLeft("15")
                .wrap());
        
        contentPanel.add(new JSeparator(), new CC()
                .spanX()
                .growX()
                .wrap());

        contentPanel.add(btnSave, new CC().alignX("right"));
        contentPanel.setOpaque(true);
        contentPanel.setBackground(AppColors.CARDS_COLOR);
    }    
    
    /**
     * Loads an existing cell into the form. It uses the components built in addComponents, so
     * those must exist first. The same object is kept, and save modifies it in place.
     */
    public void edit(CelulaExportacao obj) {
        celula = obj;
        jtfNomeColuna.setText(obj.getNomeColuna());
        spLimite.setValue(obj.getLimite());
        pCampos.setCampos(obj.getCampos());
        setTitle("Editar coluna exportação");
        btnSave.setText("Concluir alteração");
    }
    
    private void save() {
        try {
            // A new cell is created only when edit was never called, and it is tied to the
            // dialog's model.
            if (celula == null) {
                celula = new CelulaExportacao();
                celula.setModelo(modelo);
            }

            List<CampoExportacao> campos = pCampos.getCampos();
            // A null or empty field list needs explicit confirmation. Declining returns before
            // anything is copied and leaves the dialog open.
            if ((campos == null || campos.isEmpty())
                    && !new ConfirmModal(this, "Atenção!", "Nenhum foi campo adicionado. Deseja salvar mesmo assim?").warning().showConfirm()) {
                return;
            }

            // The cast requires the spinner value to be an Integer; any other type ends in the
            // catch below.
            celula.setLimite((Integer) spLimite.getValue());
            // The list from the panel's grid is stored as given; it is not copied here.
            celula.setCampos(campos);
            celula.setNomeColuna(jtfNomeColuna.getText());

            saved = true;
            dispose();
        }catch (Exception e){
            // On any failure dispose is never reached, so the dialog stays open and shows the
            // error details over the owner window.
            new ConfirmModal(getOwner(), "Não foi possível salvar coluna exportação!").errorDetails(e).showModal();
        }
    }

    /**
     * Returns null until saved is set, for example when the dialog is closed without Concluir and
     * no fields were edited or removed.
     */
    public CelulaExportacao getCelula() {
        return !saved ? null : celula;
    }
    
}
