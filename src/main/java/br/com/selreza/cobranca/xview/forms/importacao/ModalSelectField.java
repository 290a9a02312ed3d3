/*
 * Shows a borderless, always-on-top popup below a given component, where the user picks a field
 * name of a class from a searchable combo. The owner is dimmed with the component highlighted, and
 * the combo starts on the current field. The Vincular campo button, or Enter while a field is
 * selected, passes the chosen name to the FieldSelectedListener and closes the popup. Cancelar
 * closes it without calling the listener.
 */
package br.com.selreza.cobranca.xview.forms.importacao;

import br.com.selreza.cobranca.xview.components.PositionMode;
import br.com.selreza.cobranca.xview.components.autosearch.AutoSearchCombo;
import br.com.selreza.cobranca.xview.components.dialog.GlassPaneDarkComponent;
import br.com.selreza.cobranca.xview.components.popupmenu.PopupMenu;
import br.com.selreza.cobranca.xview.listeners.WindowDisposeOnFocusLost;
import br.com.selreza.cobranca.xview.resources.AppColors;
import br.com.selreza.cobranca.xview.resources.AppComps;
import br.com.selreza.cobranca.xview.resources.AppIcons;
import br.com.selreza.cobranca.xview.utils.ButtomDisabling;
import br.com.selreza.weblaf.WebTheme;

import java.awt.Window;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.border.LineBorder;

import net.miginfocom.layout.CC;
import net.miginfocom.layout.LC;
import net.miginfocom.swing.MigLayout;

public class ModalSelectField extends JDialog {

    private AutoSearchCombo<String> ascFields;
    private JComponent component;

    public ModalSelectField(Window owner, JComponent component, Class<?> clazz, String field,
            FieldSelectedListener listener) {
        super(owner);
        this.component = component;
        setUndecorated(true);
        setAlwaysOnTop(true);
        GlassPaneDarkComponent gpc = GlassPaneDarkComponent.installModalEffect(owner, this);
        gpc.setDestakComponent(component);
        addWindowFocusListener(new WindowDisposeOnFocusLost());

        ascFields = AppComps.createImportFieldsCombo(clazz);
        ascFields.searchForString("");

        JPanel contentPanel = (JPanel) getContentPane();
        contentPanel.setOpaque(true);
        contentPanel.setBackground(AppColors.CARDS_COLOR);
        contentPanel.setBorder(new LineBorder(WebTheme.FOCUS));

        JButton btnDone = AppComps.createBtn("Vincular campo", AppIcons.DONE_CIRCLE_WHITE, e -> {
            listener.fieldSelected(ascFields.getSelectedObject());
            dispose();
        });

        ButtomDisabling btnDoneDisabling = new ButtomDisabling(btnDone);
        // Vincular campo starts disabled, and the selection listener enables it only while a field
        // is selected.
        btnDoneDisabling.enabled(false);

        JButton btnCancel = AppComps.createBtn2("Cancelar", AppIcons.CANCEL_GRAY, e -> dispose());

        ascFields.addObjectSelectedListener(evt -> btnDoneDisabling.enabled(evt.getBean() != null));

        // Preselection happens after the listener is registered, so if it fires the event the
        // button state reflects the current field at once.
        ascFields.setSelectedObject(field);
        ascFields.getEditor().getEditorComponent().addKeyListener(new KeyAdapter() {
            @Override
            public void keyReleased(KeyEvent e) {
                if (e.getKeyCode() == KeyEvent.VK_ENTER) {
                    // Enter does nothing without a selection, so the keyboard path never passes
                    // null to the listener.
                    if (ascFields.getSelectedObject() != null) {
                        btnDone.doClick();
                    }
                }
            }
        });

        contentPanel.setLayout(new MigLayout(new LC().insetsAll("15").gridGap("15", "15").fillX()));
        contentPanel.add(ascFields, new CC().minWidth("350").spanX().growX().wrap());
        contentPanel.add(btnCancel, new CC().split().alignX("right"));
        contentPanel.add(btnDone, new CC().alignX("right").gapLeft("15"));

        pack();
        // The minimum size equals the packed size, so the popup cannot shrink below its laid-out
        // contents.
        setMinimumSize(getSize());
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

    public interface FieldSelectedListener {

        public void fieldSelected(String field);
    }
}
