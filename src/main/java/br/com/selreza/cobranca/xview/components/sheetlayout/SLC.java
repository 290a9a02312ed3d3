/*
 * Holds a component's cell position and span in a SheetLayout grid, set through chained setters.
 * Each setter clamps its value to at least 0 for a position or 1 for a span, then pulls it back so
 * that position plus span fits within the max when one is set. Clamping happens only inside row,
 * col, spanRow and spanCol, so maxRow and maxCol must be set before them to take effect.
 */
package br.com.selreza.cobranca.xview.components.sheetlayout;

public class SLC {

    protected int row;
    protected int col;
    protected int spanRow = 1;
    protected int spanCol = 1;

    protected int maxRow = Integer.MAX_VALUE;
    protected int maxCol = Integer.MAX_VALUE;

    private ComponentBoundsBuilder boundsBuilder = (comp,rect)->rect;

    public SLC row(final int row) {
        this.row = row < 0 ? 0 : row;
        // With maxRow 4 and spanRow 2, row(3) gives 3 + 2 > 4, so row becomes 2.
        if (this.row + spanRow > maxRow)
            this.row = maxRow - spanRow;
        return this;
    }

    public SLC col(final int col) {
        this.col = col < 0 ? 0 : col;
        if (this.col + spanCol > maxCol)
            this.col = maxCol - spanCol;
        return this;
    }

    public SLC spanCol(final int spanCol) {
        this.spanCol = spanCol < 1 ? 1 : spanCol;
        if (col + this.spanCol > maxCol)
            this.spanCol = maxCol - col;
        return this;
    }

    public SLC spanRow(final int spanRow) {
        this.spanRow = spanRow < 1 ? 1 : spanRow;
        if (row + this.spanRow > maxRow)
            this.spanRow = maxRow - row;
        return this;
    }

    public SLC maxRow(final int maxRow) {
        this.maxRow = maxRow;
        return this;
    }

    public SLC maxCol(final int maxCol) {
        this.maxCol = maxCol;
        return this;
    }

    public int getRow() {
        return row;
    }

    public int getCol() {
        return col;
    }

    public int getSpanCol() {
        return spanCol;
    }

    public int getSpanRow() {
        return spanRow;
    }

    public ComponentBoundsBuilder getBoundsBuilder() {
        return boundsBuilder;
    }

    public SLC boundsBuilder(ComponentBoundsBuilder boundsBuilder) {
        this.boundsBuilder = boundsBuilder;
        return this;
    }
}
