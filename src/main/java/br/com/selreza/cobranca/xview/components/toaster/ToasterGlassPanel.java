/*
 * Single transparent glass pane shared by every Toaster, stacking toasts in one right-to-left
 * column with 15 px insets and gaps.
 */
package br.com.selreza.cobranca.xview.components.toaster;

import java.awt.Component;

import javax.swing.JPanel;

import net.miginfocom.layout.LC;
import net.miginfocom.swing.MigLayout;

class ToasterGlassPanel extends JPanel {

    private static final ToasterGlassPanel INSTANCE = new ToasterGlassPanel();

    protected static ToasterGlassPanel getInstance() {
        return INSTANCE;
    }

    private ToasterGlassPanel() {
        super();
        setOpaque(false);
        setLayout(new MigLayout(
                new LC()
                        .insetsAll("15")
                        .gridGapY("15")
                        .wrapAfter(1)
                        .rightToLeft()
        ));
    }

    public void disposeAll() {
        // getComponents returns an array copy, so each dispose can remove its panel without
        // disturbing the loop.
        for (Component c : getComponents()) {
            if (c instanceof ToasterPanel) {
                ((ToasterPanel)c).dispose();
            }
        }
    }
}
