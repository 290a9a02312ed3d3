/*
 * Edits a count of parentheses as a row of fixed-width labels that all show the same bracket; the
 * count is the number of selected labels. Pressing an empty label selects it and the release
 * appends a fresh empty label, while pressing a selected label clears it and the release removes
 * it; one click on the lone label gives a count of 1 and two labels. The trailing unselected label
 * is hidden except while the mouse is over the panel, unless it is the only one.
 */
package br.com.selreza.cobranca.xview.search.clause;

import br.com.selreza.cobranca.xview.listeners.SetBorderOnMouseOverListener;
import br.com.selreza.cobranca.xview.resources.AppColors;
import br.com.selreza.cobranca.xview.resources.AppComps;
import br.com.selreza.weblaf.utils.LB;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.Robot;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JPanel;

import net.miginfocom.layout.CC;
import net.miginfocom.layout.LC;
import net.miginfocom.swing.MigLayout;

public class PanelParenths extends JPanel {
    /**
     * The trailing ! makes MigLayout fix the width at 10 pixels, so minimum, preferred and maximum
     * agree.
     */
    private static final String PAR_WIDTH = "10!";
    private String text;
    private MouseListener extraParsMouseListener;

    public PanelParenths(boolean openPar) {
        text = openPar ? "(" : ")";
        setLayout(new MigLayout(new LC().insetsAll("0").fill().gridGapX("0").hideMode(3)));
        extraParsMouseListener = new MouseAdapter() {
            @Override
            public void mouseEntered(MouseEvent e) {
                showExtraPars(true);
            }

            @Override
            public void mouseExited(MouseEvent e) {
                showExtraPars(false);
            }
        };
        addMouseListener(extraParsMouseListener);
        addPar();
    }

    /**
     * Toggles only the last child, which is the unselected spare label; with one child or none it
     * returns, so a panel without selections keeps a visible click target.
     */
    private void showExtraPars(boolean b) {
        int s = getComponentCount();
        if (s <= 1) return;
        Component comp = getComponent(s - 1);
        comp.setVisible(b);
        if (getParent() != null) getParent().revalidate();
    }

    private LBPar addPar() {
        LBPar lb = createParLabel(text);
        add(lb, new CC().width(PAR_WIDTH).growY());
        if (getParent() != null) getParent().revalidate();
        return lb;
    }

    private LBPar createParLabel(String text) {
        LBPar lb = new LBPar(text);
        lb.addMouseListener(extraParsMouseListener);
        lb.addMouseListener(new MouseAdapter() {
            private Robot robot;

            @Override
            public void mouseReleased(MouseEvent e) {
                // LBPar's mousePressed has already toggled the label, so non-empty text means it
                // was just selected and a new spare is appended, while empty text means it was
                // just cleared and it is removed.
                if (!lb.getText().isEmpty()) {
                    addPar();
                } else {
                    PanelParenths.this.remove(lb);
                }
                getParent().revalidate();
                moveMouse(e);
            }

            // Nudges the cursor so the hover listeners fire on the updated labels.
            private synchronized void moveMouse(MouseEvent evt) {
                try {
                    if (robot == null) robot = new Robot();
                    robot.mouseMove(evt.getXOnScreen(), evt.getYOnScreen() - 1);
                } catch (Exception e) {
                }
            }
        });
        return lb;
    }

    /**
     * Every child is an LBPar because only addPar adds components, which the cast relies on.
     */
    public int getParentheses() {
        int countPars = 0;
        for (Component c : getComponents()) {
            if (((LBPar) c).isSelected()) {
                countPars++;
            }
        }
        return countPars;
    }

    /**
     * Rebuilds from scratch: pars selected labels followed by one hidden spare, so
     * setParentheses(2) gives two visible brackets and getParentheses returns 2.
     */
    public void setParentheses(int pars) {
        removeAll();
        for (int i = 0; i < pars; i++) {
            addPar().setSelected(true);
        }
        addPar();
        showExtraPars(false);
    }

    public class LBPar extends LB{
        private String text;
        private boolean selected;
        private LBPar(String text) {
            this.text = text;
            // Hover previews the bracket even on an unselected label and clears it again on exit
            // unless the label is selected.
            addMouseListener(new SetBorderOnMouseOverListener(AppComps.noInsetsLineBorder()){
                @Override
                public void mouseEntered(MouseEvent e) {
                    super.mouseEntered(e);
                    setText(text);
                }

                @Override
                public void mouseExited(MouseEvent e) {
                    super.mouseExited(e);
                    setText(selected ? text : "");
                }

                @Override
                public void mousePressed(MouseEvent e) {
                    setSelected(!selected);
                }
            });
            font(Font.BOLD, 18);
            cursor(Cursor.HAND_CURSOR);
            setHorizontalAlignment(CENTER);
            setBackground(AppColors.BACK_COLOR);
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
            setText(selected ? text : "");
            setForeground(selected ? AppColors.DANGER_COLOR : AppColors.DARK_TEXT_COLOR);
        }

        public boolean isSelected() {
            return selected;
        }
    }
}
