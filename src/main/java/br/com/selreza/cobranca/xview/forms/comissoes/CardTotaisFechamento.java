/*
 * Read-only panel that shows the totals of one commission closing. The six text fields are created
 * through createTextField, which also adds each one to textFields so that clear can empty them all
 * together. setFechamento clears the fields first and then fills them from the closing, so a null
 * closing leaves the panel blank.
 */
package br.com.selreza.cobranca.xview.forms.comissoes;

import br.com.selreza.cobranca.entities.FechamentoComissoes;
import br.com.selreza.cobranca.xview.components.CardPanel;
import br.com.selreza.cobranca.xview.resources.AppComps;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JTextField;

import net.miginfocom.layout.CC;
import net.miginfocom.layout.LC;
import net.miginfocom.swing.MigLayout;

public class CardTotaisFechamento extends CardPanel{
    private JTextField     tfDataFechamento;
    private JTextField     tfDataInicio;
    private JTextField     tfTotalPagamentos;
    private JTextField     tfTotalComissoesCol;
    private JTextField     tfTotalComissoesSup;
    private JTextField     tfObservacoes;
    /**
     * Every field made by createTextField is registered here, and clear walks this list.
     */
    private List<JTextField> textFields = new ArrayList<>();

    public CardTotaisFechamento(){
        super("Totais Fechamento");
        tfDataFechamento = createTextField();
        tfDataInicio = createTextField();
        tfTotalPagamentos = createTextField();
        tfTotalComissoesCol = createTextField();
        tfTotalComissoesSup = createTextField();
        tfObservacoes = createTextField();

        // Five labeled fields share the first row, the wrap after the fifth moves on to a new row,
        // and the notes field spans the whole second row.
        setLayout(new MigLayout(new LC().fillX().insetsAll("0").gridGap("15", "15")));
        add(AppComps.labelTo("Data Início", tfDataInicio), new CC().growX().alignY("bottom"));
        add(AppComps.labelTo("Data Fim", tfDataFechamento), new CC().growX().alignY("bottom"));
        add(AppComps.labelTo("Total Pagamentos", tfTotalPagamentos), new CC().growX().alignY("bottom"));
        add(AppComps.labelTo("Comissões Negociadores", tfTotalComissoesCol), new CC().growX().alignY("bottom"));
        add(AppComps.labelTo("Comissões Supervisores", tfTotalComissoesSup), new CC().growX().alignY("bottom").wrap());
        add(AppComps.labelTo("Observações", tfObservacoes), new CC().spanX().growX());
    }

    /**
     * The fields cannot be edited by the user; they only show values.
     */
    private JTextField createTextField(){
        var tf = new JTextField();
        tf.setEditable(false);
        textFields.add(tf);
        return tf;
    }

    public void setFechamento(FechamentoComissoes fechamento){
        // Clearing first keeps no values from a previous closing when null is passed or when a
        // later line throws.
        clear();
        if (fechamento == null){
            return;
        }
        // Timestamps are shown in the pattern day/month/year hour:minute.
        tfDataInicio.setText(fechamento.getDataHoraInicial().toString("dd/MM/yyyy HH:mm"));
        tfDataFechamento.setText(fechamento.getDataHoraFechamento().toString("dd/MM/yyyy HH:mm"));
        tfTotalPagamentos.setText(fechamento.getTotalPagamentos().toFormattedString());
        tfTotalComissoesCol.setText(fechamento.getTotalComissoesCol().toFormattedString());
        tfTotalComissoesSup.setText(fechamento.getTotalComissoesSup().toFormattedString());
        tfObservacoes.setText(fechamento.getObservacoes());
    }

    public void clear(){
        for (JTextField tf : textFields) {
            tf.setText("");
        }
    }
}
