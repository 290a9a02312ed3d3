/*
 * Renders a grid cell with an edit button and a remove button that act on the row object last
 * passed to updateValue. Each click forwards the button and the current row to the ActionButton
 * given for it. A hover listener turns on the button's opaque background. mini() switches to small
 * icons, narrower borders and a 20-pixel fixed height.
 */
package br.com.selreza.cobranca.xview.search;

import br.com.selreza.cobranca.xview.components.grid.AbstractGridComponent;
import br.com.selreza.cobranca.xview.resources.AppColors;
import br.com.selreza.cobranca.xview.resources.AppIcons;
import br.com.selreza.weblaf.borders.ParcialBorder;
import br.com.selreza.weblaf.borders.WebBorder;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JButton;
import javax.swing.JPanel;

import net.miginfocom.layout.CC;
import net.miginfocom.layout.LC;
import net.miginfocom.swing.MigLayout;

public class EditRemoveGridCell<T> extends AbstractGridComponent<JPanel, T> {

    /**
     * Built during field initialization, so overrides of createBtnEdit and createBtnRemove run
     * before the constructor body.
     */
    private JButton btnEdit = createBtnEdit();
    private JButton btnRemove = createBtnRemove();
    /**
     * One CC shared by every createCompCC call; each call sets its X alignment to right again and
     * returns the same object.
     */
    private CC cc = new CC();
    /**
     * Row shown by this cell; both button listeners read it at click time, so they act on whatever
     * updateValue stored last.
     */
    protected T rowObj;
    private boolean mini;

    /**
     * Itens controllers
     */
    public EditRemoveGridCell(ActionButton<T> actionEdit, ActionButton<T> actionRemove) {
        btnRemove.addActionListener((evt) -> actionRemove.action(btnRemove, rowObj));
        btnEdit.addActionListener((evt) -> actionEdit.action(btnEdit, rowObj));

        btnRemove.addMouseListener(new MouseOverListener());
        btnEdit.addMouseListener(new MouseOverListener());
    }

    public static interface ButtonCustomize {

        public void customize(JButton btn);
    }

    public static interface ActionButton<T> {

        public void action(JButton btn, T rowObj);
    }

    /**
     * Buttons start non-opaque, so their BRIGHT_TEXT_COLOR background is painted only while the
     * pointer is over them.
     */
    private class MouseOverListener extends MouseAdapter {

        @Override
        public void mouseEntered(MouseEvent e) {
            ((JButton) e.getComponent()).setOpaque(true);
        }

        @Override
        public void mouseExited(MouseEvent e) {
            ((JButton) e.getComponent()).setOpaque(false);
        }

    }

    @Override
    public JPanel createComponent() {
        JPanel p = new JPanel(new MigLayout(new LC().fill().insetsAll("1").gridGap("0", "0").hideMode(3)));
        p.setBorder(new WebBorder(1).color(AppColors.BORDER_COLOR));
        // A trailing ! in MigLayout fixes the minimum, preferred and maximum height, so each
        // button is exactly 20 or 30 pixels tall.
        String h = mini ? "20!" : "30!";
        p.add(btnEdit, new CC().height(h).grow());
        p.add(btnRemove, new CC().height(h).grow());
        return p;
    }

    protected JButton createBtnRemove() {
        JButton btn = createBtn("Remover");
        btn.setIcon(AppIcons.DELETE_RED.icon());
        btn.setBorderPainted(true);
        btn.setBorder(new ParcialBorder().insets(1, 10, 1, 10).color(AppColors.BORDER_COLOR).left());
        return btn;
    }

    protected JButton createBtnEdit() {
        JButton btn = createBtn("Editar");
        btn.setIcon(AppIcons.EDIT_GRAY.icon());
        btn.setBorder(new ParcialBorder().insets(1, 10, 1, 10));
        return btn;
    }

    /**
     * Call before createComponent: the flag only affects height when the panel is built, while
     * icons and borders change at once.
     */
    public EditRemoveGridCell<T> mini() {
        mini = true;
        btnEdit.setIcon(AppIcons.EDIT_SMALL.icon());
        btnRemove.setIcon(AppIcons.DELETE_RED_SMALL.icon());
        btnEdit.setBorder(new ParcialBorder().insets(1, 5, 1, 5).color(AppColors.BORDER_COLOR).right());
        btnRemove.setBorder(new ParcialBorder().insets(1, 5, 1, 5));
        return this;
    }

    protected JButton createBtn(String text) {
        JButton btn = new JButton();

        btn.setToolTipText(text);
        btn.setOpaque(false);
        btn.setBackground(AppColors.BRIGHT_TEXT_COLOR);
        btn.setBorderPainted(false);
        btn.setFocusable(false);
        return btn;
    }

    @Override
    public void updateValue(JPanel comp, T obj) {
        rowObj = obj;
    }

    @Override
    protected CC createCompCC() {
        return cc.alignX("right");
    }

    public EditRemoveGridCell<T> customizeEditBtn(ButtonCustomize c) {
        c.customize(btnEdit);
        return this;
    }

    public EditRemoveGridCell<T> customizeRemoveBtn(ButtonCustomize c) {
        c.customize(btnRemove);
        return this;

    }

}
