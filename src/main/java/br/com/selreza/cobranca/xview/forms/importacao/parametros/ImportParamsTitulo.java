/*
 * Builds a panel of four checkboxes, all checked by default, for options applied to títulos that
 * already exist, and exposes their states as boolean map entries. The panel is its own component,
 * so createComponent hands back the same instance on each call. getParameters reads whatever is
 * ticked at the moment it is called and returns a fresh map each time.
 */
package br.com.selreza.cobranca.xview.forms.importacao.parametros;

import br.com.selreza.cobranca.xview.resources.AppColors;
import br.com.selreza.weblaf.borders.ParcialBorder;
import br.com.selreza.weblaf.utils.LB;

import java.awt.Font;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JPanel;

import net.miginfocom.layout.CC;
import net.miginfocom.layout.LC;
import net.miginfocom.swing.MigLayout;

public class ImportParamsTitulo extends JPanel implements ImportParamsHandler {

    private JCheckBox cbAtualizarData = new JCheckBox("", true);
    private JCheckBox cbPermiteDesfazerQuitacao = new JCheckBox("", true);
    private JCheckBox cbPermiteQuitacao = new JCheckBox("", true);
    private JCheckBox cbQuitarNaoExistentes = new JCheckBox("", true);

    public ImportParamsTitulo() {
        setBackground(AppColors.CARDS_COLOR);
        setBorder(new ParcialBorder().top().color(AppColors.BORDER_COLOR));

        cbAtualizarData.setText("Atualizar datas de quitação");
        cbPermiteDesfazerQuitacao.setText("Permite DESFAZER quitação");
        cbPermiteQuitacao.setText("Permite quitação");
        cbQuitarNaoExistentes.setText("Quitar títulos do credor que não estão nesta planilha");

        // Wrapping after one component puts the heading and each checkbox on its own row.
        setLayout(new MigLayout(new LC()
                .insetsAll("15")
                .wrapAfter(1)));

        add(new LB("Opções para atualização de títulos já existentes:").font(Font.BOLD));
        add(cbAtualizarData, new CC().gapTop("10"));
        add(cbPermiteQuitacao);
        add(cbPermiteDesfazerQuitacao);
        add(cbQuitarNaoExistentes);
    }

    @Override
    public JComponent createComponent() {
        // Returns this panel itself, so adding it to a second container moves it out of the first
        // one.
        return this;
    }

    @Override
    public Map<String, Object> getParameters() {
        Map<String, Object> map = new HashMap<>();
        // Keys do not follow field names one to one: cbAtualizarData is stored as
        // ATUALIZAR_DATA_QUITACAO and cbQuitarNaoExistentes as QUITAR_NAO_LISTADOS, so renaming a
        // checkbox leaves its key unchanged.
        map.put("ATUALIZAR_DATA_QUITACAO", cbAtualizarData.isSelected());
        map.put("PERMITE_DESFAZER_QUITACAO", cbPermiteDesfazerQuitacao.isSelected());
        map.put("PERMITE_QUITACAO", cbPermiteQuitacao.isSelected());
        map.put("QUITAR_NAO_LISTADOS", cbQuitarNaoExistentes.isSelected());

        return map;
    }

}
