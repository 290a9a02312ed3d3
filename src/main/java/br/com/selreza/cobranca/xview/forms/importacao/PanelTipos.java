/*
 * Three mutually exclusive radio buttons choose a TipoCelula, with REPETIR selected at start.
 * getSelectedItem falls back to REPETIR when neither other button is selected. setSelectedItem
 * maps any value other than FIXO and FIXO_POR_REPETICAO to REPETIR.
 */
package br.com.selreza.cobranca.xview.forms.importacao;

import br.com.selreza.cobranca.entities.importlayout.TipoCelula;

import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

import net.miginfocom.layout.LC;
import net.miginfocom.swing.MigLayout;

public class PanelTipos extends JPanel {

    /**
     * Button labels come from the enum's toString.
     */
    private JRadioButton rbIntervalo = new JRadioButton(TipoCelula.REPETIR.toString(), true);
    private JRadioButton rbFixo = new JRadioButton(TipoCelula.FIXO.toString());
    private JRadioButton rbFixoIntervalo = new JRadioButton(TipoCelula.FIXO_POR_REPETICAO.toString());

    public PanelTipos() {

        ButtonGroup bg = new ButtonGroup();
        bg.add(rbIntervalo);
        bg.add(rbFixo);
        bg.add(rbFixoIntervalo);

        rbFixo.setFocusable(false);
        rbFixoIntervalo.setFocusable(false);
        rbIntervalo.setFocusable(false);

        setLayout(new MigLayout(new LC().insetsAll("0").gridGapX("15")));

        add(rbIntervalo);
        add(rbFixo);
        add(rbFixoIntervalo);

    }

    public TipoCelula getSelectedItem() {

        if (rbFixo.isSelected())
            return TipoCelula.FIXO;
        else if (rbFixoIntervalo.isSelected())
            return TipoCelula.FIXO_POR_REPETICAO;
        else
            return TipoCelula.REPETIR;

    }

    public void setSelectedItem(TipoCelula tipo) {
        // Switching on a null tipo throws NullPointerException.
        switch (tipo) {
            case FIXO:
                rbFixo.setSelected(true);
                break;
            case FIXO_POR_REPETICAO:
                rbFixoIntervalo.setSelected(true);
                break;
            default:
                rbIntervalo.setSelected(true);
                break;
        }
    }

}
