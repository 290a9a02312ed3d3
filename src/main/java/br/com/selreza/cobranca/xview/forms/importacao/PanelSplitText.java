/*
 * A clickable box showing a read-only fragment of cell text with a field name under it, used by
 * PanelCamposCelula to map pieces of text onto bean fields. A click opens a popup that binds,
 * edits or clears the field through ModalSelectField, or splits the text through ModalSplit.
 * Splitting shortens this box and asks the container to insert a merge button and a new box right
 * after it. A label holding a single space stands for "no field", and getImportSplit returns the
 * label and text as they are, placeholders included.
 */
package br.com.selreza.cobranca.xview.forms.importacao;

import br.com.selreza.cobranca.entities.importlayout.ImportSplit;
import br.com.selreza.cobranca.xview.components.PositionMode;
import br.com.selreza.cobranca.xview.components.popupmenu.PopupMenu;
import br.com.selreza.cobranca.xview.resources.AppColors;
import br.com.selreza.cobranca.xview.resources.AppIcons;
import br.com.selreza.weblaf.borders.ParcialBorder;
import br.com.selreza.weblaf.borders.WebBorder;
import br.com.selreza.weblaf.utils.LB;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.FlowLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;

public class PanelSplitText extends JPanel {

    private JTextField tf;
    private LB lbFieldName;
    private PanelCamposCelula panelCampos;
    private boolean allowField = true;
    private WebBorder border;

    public PanelSplitText(PanelCamposCelula panelCampos, String text) {
        this.panelCampos = panelCampos;

        tf = new JTextField(text);
        tf.setEditable(false);
        tf.setBorder(
            new ParcialBorder()
                .color(AppColors.BORDER_COLOR)
                .bottom()
        );
        tf.setCursor(new Cursor(Cursor.HAND_CURSOR));

        // The single-space text keeps the label's height while no field is bound.
        lbFieldName = new LB(" ")
            .fg(AppColors.LINK_COLOR)
            .font(10f)
            .border(new EmptyBorder(0, 0, 0, 0));

        // One listener is attached to both the panel and the text field, so a click on either
        // opens the options.
        MouseListener ml = new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                openOptions();
            }

        };

        addMouseListener(ml);
        tf.addMouseListener(ml);

        border = new WebBorder(10, 12, 0, 12)
            .arcSize(6)
            .color(AppColors.BORDER_COLOR)
        ;

        setBorder(border);
        setCursor(new Cursor(Cursor.HAND_CURSOR));
        JPanel pCenter = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
        pCenter.add(tf);
        setLayout(new BorderLayout());
        add(pCenter, BorderLayout.CENTER);
        add(lbFieldName, BorderLayout.SOUTH);
    }

    public ImportSplit getImportSplit() {
        return new ImportSplit(lbFieldName.getText(), tf.getText());
    }

    /**
     * Null values map back to the placeholders: a space for the field and an empty text.
     */
    public void setImportSplit(ImportSplit is) {
        lbFieldName.setText(is.getField() == null ? " " : is.getField());
        tf.setText(is.getSplit() == null ? "" : is.getSplit());
    }

    public void appendText(String split) {
        tf.setText(tf.getText() + split);
    }

    private void openSplitModal() {
        String text = tf.getText();
        String splitText = new ModalSplit(panelCampos.getOwner(), this, text).getSplitText();

        // An empty separator leaves the text unchanged.
        if (splitText.isEmpty())
            return;

        split(splitText, text);
    }

    /**
     * Splits twice so the separator ends up in its own box. For "123-456" with "-", index 3 keeps
     * "123" here and creates "-456", which then splits at 1 into "-" and "456". A separator that
     * is missing or at position 0 changes nothing, and for "123-" only two boxes result.
     */
    private void split(String splitText, String text) {
        int i = text.indexOf(splitText);

        PanelSplitText newPanel = split(i);

        if (newPanel != null)
            newPanel.split(splitText.length());
    }

    private PanelSplitText split(int pos) {
        String text = tf.getText();
        // pos must fall strictly inside the text, otherwise no split happens and null is returned.
        if (pos <= 0 || pos >= text.length())
            return null;

        String part1 = text.substring(0, pos);
        String part2 = text.substring(pos);
        int index = panelCampos.getIndex(this);
        tf.setText(part1);

        // The merge button goes right after this box and the new box after the button, hence index
        // + 1 and index + 2.
        panelCampos.addMergeButton(index + 1);

        return panelCampos.addTextField(part2, index + 2);
    }

    public void openOptions() {
        // With fields disallowed, the popup opens only when a field is still bound, and then
        // offers only clearing.
        if (allowField || !lbFieldName.getText().trim().isEmpty())
            createPopup().setVisible(true);
    }

    private PopupMenu createPopup() {

        PopupMenu popup = new PopupMenu(panelCampos.getOwner(), this, PositionMode.BOTTOM);

        if (!allowField) {
            popup.addMenu(AppIcons.CLOSE_GRAY.icon(), "Limpar campo", c -> lbFieldName.setText(" "));
            return popup;
        }

        if (lbFieldName.getText().trim().isEmpty())
            popup.addMenu(AppIcons.ADD_GRAY.icon(), "Vincular campo", c -> openFieldModal(null));
        else {
            popup.addMenu(AppIcons.CLOSE_GRAY.icon(), "Limpar campo", c -> lbFieldName.setText(" "));
            popup.addMenu(AppIcons.EDIT_GRAY.icon(), "Editar campo", c -> openFieldModal(lbFieldName.getText()));
        }

        // Splitting is offered only when the text has more than 2 characters.
        if (tf.getText().length() > 2)
            popup.addMenu(AppIcons.SPLIT.icon(), "Dividir", c -> openSplitModal());

        return popup;
    }

    private void openFieldModal(String field) {
        // A null selection keeps the current field.
        new ModalSelectField(panelCampos.getOwner(), this, panelCampos.getBeanClazz(), field, (selected -> {
            if (selected != null)
                lbFieldName.setText(selected);
        })).setVisible(true);
    }

    /**
     * The hand cursor stays unless fields are disallowed and none is bound; the border turns the
     * success colour while fields are allowed.
     */
    public void setAllowField(boolean allowField) {
        this.allowField = allowField;
        String field = lbFieldName.getText().trim();
        int c = !allowField && field.isEmpty() ? Cursor.DEFAULT_CURSOR : Cursor.HAND_CURSOR;
        tf.setCursor(new Cursor(c));
        setCursor(new Cursor(c));
        border.setColor(allowField ? AppColors.SUCCESS_FG : AppColors.BORDER_COLOR);
    }

}
