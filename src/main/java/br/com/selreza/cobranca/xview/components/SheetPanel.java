package br.com.selreza.cobranca.xview.components;

import br.com.selreza.cobranca.xview.components.sheetlayout.SheetLayout;
import br.com.selreza.cobranca.xview.resources.AppColors;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

/**
 * Panel split into a grid of rows x columns by a SheetLayout; components are added with an SLC.
 * The gap separates the cells and is also the margin around the grid. The grid lines can be
 * painted under the components.
 */
public class SheetPanel extends JPanel {

	private static final int DEFAULT_GAP = 15;

	private final int gap;
	private int rows;
	private int cols;
	private boolean showGrid = true;
	private Color gridColor = AppColors.BORDER_COLOR;

	public SheetPanel() {
		this(1, 1, DEFAULT_GAP);
	}

	public SheetPanel(int rows, int cols, int gap) {
		this.gap = gap;
		setOpaque(false);
		setBorder(new EmptyBorder(gap, gap, gap, gap));
		reset(rows, cols);
	}

	/**
	 * Removes every component and starts a new grid of the given size; SheetLayout only grows, so
	 * a smaller grid needs a new layout.
	 */
	public void reset(int rows, int cols) {
		removeAll();
		this.rows = rows;
		this.cols = cols;
		SheetLayout layout = new SheetLayout(rows, cols);
		layout.setGap(gap);
		setLayout(layout);
		revalidate();
	}

	//desenha as células com as mesmas medidas usadas pelo SheetLayout
	@Override
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		// Zero rows or columns leave no cells to draw, and the divisions below need both to be
		// positive.
		if (!showGrid || rows <= 0 || cols <= 0)
			return;

		Insets i = getInsets();
		double cellWidth = (getWidth() - (i.left + i.right)) / (double) cols;
		double cellHeight = (getHeight() - (i.top + i.bottom)) / (double) rows;
		double half = gap / 2d;

		// Drawing on a copy keeps the colour change out of the caller's Graphics.
		Graphics g2 = g.create();
		g2.setColor(gridColor);
		for (int row = 0; row < rows; row++) {
			for (int col = 0; col < cols; col++) {
				// Half a gap on each inner side adds up to one gap between cells; outer sides get
				// none because the border already gives the margin. For example, width 330, insets
				// 15 and 2 columns give 150-wide cells drawn at x 15 and 172, each 142 wide and 15
				// apart.
				double gapXIni = col == 0 ? 0 : half;
				double gapYIni = row == 0 ? 0 : half;
				double gapXEnd = col + 1 == cols ? 0 : half;
				double gapYEnd = row + 1 == rows ? 0 : half;
				int x = (int) (col * cellWidth + i.left + gapXIni);
				int y = (int) (row * cellHeight + i.top + gapYIni);
				int w = (int) (cellWidth - (gapXIni + gapXEnd));
				int h = (int) (cellHeight - (gapYIni + gapYEnd));
				// Minus one keeps the outline within w by h pixels.
				g2.drawRect(x, y, w - 1, h - 1);
			}
		}
		g2.dispose();
	}

	public void setShowGrid(boolean showGrid) {
		this.showGrid = showGrid;
		repaint();
	}

	public void setGridColor(Color gridColor) {
		this.gridColor = gridColor;
		repaint();
	}

}
