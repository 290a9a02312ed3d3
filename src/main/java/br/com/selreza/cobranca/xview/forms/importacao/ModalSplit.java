/*
 * Shows a modal, borderless popup below a component, where the user types the text at which a
 * cell's contents should be divided. The constructor ends by showing the dialog, so it blocks
 * until Dividir, Cancelar or another close ends it, and getSplitText is read afterwards. Dividir
 * is allowed only for non-empty text found in the cell's contents, and a warning appears when
 * typed text is not found in them.
 */
package br.com.selreza.cobranca.xview.forms.importacao;

import br.com.selreza.cobranca.xview.components.PositionMode;
import br.com.selreza.cobranca.xview.components.dialog.GlassPaneDarkComponent;
import br.com.selreza.cobranca.xview.components.popupmenu.PopupMenu;
import br.com.selreza.cobranca.xview.listeners.WindowDisposeOnFocusLost;
import br.com.selreza.cobranca.xview.resources.AppColors;
import br.com.selreza.cobranca.xview.resources.AppComps;
import br.com.selreza.cobranca.xview.resources.AppIcons;
import br.com.selreza.cobranca.xview.utils.ButtomDisabling;
import br.com.selreza.weblaf.WebTheme;
import br.com.selreza.weblaf.utils.LB;

import java.awt.Font;
import java.awt.Window;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.LineBorder;

import net.miginfocom.layout.CC;
import net.miginfocom.layout.LC;
import net.miginfocom.swing.MigLayout;

public class ModalSplit extends JDialog {

    private JComponent component;
    private JTextField jtfSplitText;
    /**
     * The cell contents that the typed text is checked against.
     */
    private String text;
    private LB lbWarning;
    private JButton btnDone;
    private ButtomDisabling btnDoneDisabling;
    /**
     * Set only by done, so Cancelar and any other close leave it false.
     */
    private boolean confirmed;

    public ModalSplit(Window owner, JComponent component, String text) {
        super(owner);
        this.text = text;
        this.component = component;
        setUndecorated(true);
        setAlwaysOnTop(true);
        setModal(true);
        GlassPaneDarkComponent gpc = GlassPaneDarkComponent.installModalEffect(owner, this);
        gpc.setDestakComponent(component);
        addWindowFocusListener(new WindowDisposeOnFocusLost());

        JPanel contentPanel = (JPanel) getContentPane();
        contentPanel.setOpaque(true);
        contentPanel.setBackground(AppColors.CARDS_COLOR);
        contentPanel.setBorder(new LineBorder(WebTheme.FOCUS));

        btnDone = AppComps.createBtn("Dividir", AppIcons.DONE_CIRCLE_WHITE, e -> done());
        btnDoneDisabling = new ButtomDisabling(btnDone);
        btnDoneDisabling.enabled(false);
        JButton btnCancel = AppComps.createBtn2("Cancelar", AppIcons.CANCEL_GRAY, e -> cancel());

        lbWarning = new LB("A célula não contém o texto informado!").fg(AppColors.WARN_FG).font(Font.BOLD);
        jtfSplitText = new JTextField();
        jtfSplitText.addKeyListener(new KeyAdapter() {

            @Override
            public void keyReleased(KeyEvent e) {
                splitTextKeyReleased();
            }
        });

        contentPanel.setLayout(new MigLayout(new LC().insetsAll("15").gridGap("15", "15").fillX()));
        contentPanel.add(AppComps.labelTo("Dividir em", jtfSplitText), new CC().minWidth("350").spanX().growX().wrap());
        contentPanel.add(lbWarning, new CC().spanX().wrap());
        contentPanel.add(btnCancel, new CC().split().spanX().alignX("right"));
        contentPanel.add(btnDone, new CC().alignX("right").gapLeft("15"));

        // Packed while the warning label is still visible, so the measured size and the minimum
        // size include its row and the popup need not grow when the warning appears.
        pack();
        setMinimumSize(getSize());
        lbWarning.setVisible(false);
        // The dialog is modal, so showing it here blocks the constructor; callers read
        // getSplitText once new returns.
        setVisible(true);
    }

    /**
     * Runs on each key release. For cell text "Rua A, 10", typing ", " enables Dividir, typing "x"
     * disables it and shows the warning, and clearing the field disables it and hides the warning.
     */
    protected void splitTextKeyReleased() {
        String t = jtfSplitText.getText();
        btnDoneDisabling.enabled(!t.isEmpty() && text.contains(t));
        lbWarning.setVisible(!t.isEmpty() && !text.contains(t));
    }

    private void cancel() {
        dispose();
    }

    private void done() {
        confirmed = true;
        dispose();
    }

    @Override
    public void setVisible(boolean b) {
        if (b) {
            pack();
            setLocation(PositionMode.BOTTOM.getPosition(component, this));
        }
        super.setVisible(b);
        PopupMenu.checkPopupOutOffScreen(this);
        component.repaint();
    }

    /**
     * An empty string marks a cancel to the caller: the dialog closed by Cancelar or by losing
     * focus.
     */
    public String getSplitText() {
        return confirmed ? jtfSplitText.getText() : "";
    }
}
