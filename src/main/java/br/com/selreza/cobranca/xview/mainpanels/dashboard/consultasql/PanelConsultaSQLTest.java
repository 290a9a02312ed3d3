/*
 * Result area for the SQL test, where a card layout swaps between a scrolling table and a loading
 * icon. showData appends the search's columns and rows to the table model and sizes each column to
 * its widest text, and clear puts in an empty model so the next call starts fresh.
 */
package br.com.selreza.cobranca.xview.mainpanels.dashboard.consultasql;

import br.com.selreza.cobranca.entities.consultasql.SQLSearch;
import br.com.selreza.cobranca.utils.StringUtils;
import br.com.selreza.cobranca.xview.resources.AppColors;
import br.com.selreza.cobranca.xview.resources.AppIcons;
import br.com.selreza.weblaf.utils.LB;

import java.awt.CardLayout;
import java.awt.Dimension;
import java.awt.GridBagLayout;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

@SuppressWarnings("serial")
public class PanelConsultaSQLTest extends JPanel {

	private JTable jtTestResult = new JTable();
	private CardLayout card;
	
	public PanelConsultaSQLTest() {
		
		// Auto-resize is off so the computed preferred widths hold; wide results scroll sideways
		// instead of being squeezed.
		jtTestResult.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		jtTestResult.setFont(jtTestResult.getFont().deriveFont(12f));
		jtTestResult.getTableHeader().setFont(jtTestResult.getFont());
		jtTestResult.getTableHeader().setReorderingAllowed(false);
		JScrollPane scroll = new JScrollPane(jtTestResult);
		scroll.getViewport().setOpaque(true);
		scroll.getViewport().setBackground(AppColors.BACK_COLOR);
		
		JPanel pLoading = new JPanel(new GridBagLayout());
		pLoading.add( new LB().icon( AppIcons.LOADING_FORM.icon() ) );
		
		setLayout(card = new CardLayout());
		add(scroll,"TABLE");
		add(pLoading, "LOADING");
		// Zero width but 65 pixels high, so the split pane cannot shrink the results to nothing.
		setMinimumSize(new Dimension(0, 65));
	}
	
	public void loading(boolean isLoading) {
		card.show(this, isLoading? "LOADING" : "TABLE" );
	}
	
	public void showData(SQLSearch sqlSearch) {
		DefaultTableModel tm = (DefaultTableModel) jtTestResult.getModel();
		// Each column's width starts at its header's text width and grows to its widest cell: a
		// header measuring 25 with cells of 45 and 30 ends at 45. Each row is read only up to the
		// column count.
		int[] colsWidth = new int[sqlSearch.getCollumns().length];
		
		for(int i=0;i<sqlSearch.getCollumns().length;i++) {
			Object columnName = sqlSearch.getCollumns()[i];
			tm.addColumn(columnName);
			colsWidth[i] = getWidth(columnName);
		}
		
		for(Object[] rowData: sqlSearch.getData()) {
			tm.addRow(rowData);
			for (int i = 0; i < colsWidth.length; i++) {
				int celWidth = getWidth(rowData[i]);
				if( celWidth > colsWidth[i])	
					colsWidth[i] = celWidth;
			}
		}
		
		for (int i = 0; i < colsWidth.length; i++) 
			jtTestResult.getColumnModel().getColumn(i).setPreferredWidth(colsWidth[i]);
	}

	private int getWidth(Object object) {
		try {
			// Text width plus 15 pixels of padding; if measuring throws, a fixed 100 is used.
			return StringUtils.strWidth(jtTestResult.getGraphics(), String.valueOf(object), jtTestResult.getFont() ) + 15;
		}catch (Exception e) {
			return 100;
		}
	}

	public void clear() {
		// A new DefaultTableModel drops all columns and rows and keeps the cast in showData valid.
		jtTestResult.setModel(new DefaultTableModel());
	}

}
