/*
 * Places each component of a container in a grid of equal cells, using the SLC stored for it when
 * it was added. Adding a component raises rows and cols when its position plus span passes them,
 * and removing one never lowers them. layoutContainer divides the inner area by cols and rows,
 * offsets each component by its cells, and takes half a gap off every edge that faces another
 * cell. It then lets the SLC's bounds builder adjust the final rectangle. Preferred and minimum
 * sizes are zero, so the container's size must come from elsewhere.
 */
package br.com.selreza.cobranca.xview.components.sheetlayout;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager2;
import java.awt.Rectangle;
import java.util.HashMap;
import java.util.Map;

public class SheetLayout implements LayoutManager2 {

    private static final Dimension MAX = new Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE);
    private static final Dimension MIN = new Dimension();

    private final Map<Component, SLC> map = new HashMap<>();

    private int rows;
    private int cols;

    private double rowsGap = 5;
    private double colsGap = 5;

    public SheetLayout() {
    }

    public SheetLayout(final int rows, final int cols) {
        this.rows = rows;
        this.cols = cols;
    }

    @Override
    public void addLayoutComponent(final Component comp, final Object constraints) {
        // Constraints must be a non-null SLC; anything else fails here on the cast or in the grid
        // update below.
        SLC slc = (SLC) constraints;

        map.put(comp, slc);

        updateQtdRowsColsOverflow(slc);
    }

    @Override
    public void removeLayoutComponent(final Component comp) {
        map.remove(comp);
    }

    /**
     * Grows the grid to fit the new component; for example col 3 with spanCol 2 makes cols at
     * least 5.
     */
    private void updateQtdRowsColsOverflow(final SLC slc) {
        int col = slc.col + slc.spanCol;
        if (col > cols)
            cols = col;

        int row = slc.row + slc.spanRow;
        if (row > rows)
            rows = row;
    }

    @Override
    public void layoutContainer(final Container parent) {
        synchronized (parent.getTreeLock()) {
            Insets i = parent.getInsets();
            // Cell size; for example a 400 px wide parent with no insets and 4 cols gives 100 px
            // cells.
            double compsWidth = (parent.getSize().getWidth()
                    - (i.left + i.right)) / cols;
            double compsHeight = (parent.getSize().getHeight()
                    - (i.top + i.bottom)) / rows;

            double x = 0;
            double y = 0;
            double w = 0;
            double h = 0;

            double gapYIni = 0;
            double gapXIni = 0;
            double gapYEnd = 0;
            double gapXEnd = 0;

            double gapWidth = colsGap / 2;
            double gapHeight = rowsGap / 2;

            for (int j = 0; j < parent.getComponentCount(); j++) {
                Component comp = parent.getComponent(j);
                SLC slc = map.get(comp);

                // Returning here leaves this component and every later one with its current
                // bounds.
                if (slc == null) {
                    // component added without constraint
                    return;
                }

                // Edges touching the container get no gap, and inner edges get half of it, so two
                // neighbours are separated by the whole colsGap or rowsGap.
                gapXIni = slc.col == 0 ? 0 : gapWidth;
                gapYIni = slc.row == 0 ? 0 : gapHeight;
                gapXEnd = slc.col + slc.spanCol == cols ? 0 : gapWidth;
                gapYEnd = slc.row + slc.spanRow == rows ? 0 : gapHeight;

                // Continuing the example with colsGap 5, col 1 and spanCol 2: both edges are
                // inner, so x = 100 + 2.5 = 102.5 and w = 200 - 5 = 195, truncated to 102 and 195
                // below.
                x = slc.col * compsWidth + i.left + gapXIni;
                y = slc.row * compsHeight + i.top + gapYIni;

                // components size
                w = slc.spanCol * compsWidth - (gapXIni + gapXEnd);
                h = slc.spanRow * compsHeight - (gapYIni + gapYEnd);

                Rectangle compRect = new Rectangle((int)x, (int)y, (int)w, (int)h);

                comp.setBounds(slc.getBoundsBuilder().build(comp, compRect));
            }
        }
    }

    public void setRowsGap(final double gap) {
        rowsGap = gap;
    }

    public void setColsGap(final double gap) {
        colsGap = gap;
    }

    public void setGap(final double colsGap, final double rowsGap) {
        setColsGap(colsGap);
        setRowsGap(rowsGap);
    }

    public void setGap(final double gap) {
        setGap(gap, gap);
    }

    @Override
    public float getLayoutAlignmentX(final Container target) {
        return 0;
    }

    @Override
    public float getLayoutAlignmentY(final Container target) {
        return 0;
    }

    @Override
    public void addLayoutComponent(final String name, final Component comp) {
        // The name-based add form is rejected because placement needs an SLC.
        throw new IllegalArgumentException("Add component with SheetLayout.SLC argument!");
    }

    @Override
    public void invalidateLayout(final Container target) { }

    @Override
    public Dimension preferredLayoutSize(final Container parent) {
        return MIN;
    }

    @Override
    public Dimension minimumLayoutSize(final Container parent) {
        return MIN;
    }

    @Override
    public Dimension maximumLayoutSize(final Container target) {
        return MAX;
    }

}
