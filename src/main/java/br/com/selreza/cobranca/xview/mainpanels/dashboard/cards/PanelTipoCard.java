/*
 * Edits the type and three caption texts of a dashboard card and shows a live sample bar chart
 * next to the form. Each caption field, built by createTextField, calls updatePreview on key
 * release, which copies the three texts into the chart's top, bottom and left labels and has it
 * lay out and paint again. populateForm loads a card into the fields and refreshes the preview,
 * and populateObject writes the combo selection and field texts back into a card. The field
 * initializers run before the constructor body, so the listeners they attach rely on
 * barChartPreview being assigned there before any key event arrives.
 */
package br.com.selreza.cobranca.xview.mainpanels.dashboard.cards;

import br.com.selreza.cobranca.entities.DashboardCard;
import br.com.selreza.cobranca.entities.TipoDashboardCard;
import br.com.selreza.cobranca.xview.listeners.KeyEventConsumer;
import br.com.selreza.cobranca.xview.mainpanels.dashboard.charts.Entry;
import br.com.selreza.cobranca.xview.mainpanels.dashboard.charts.bars.BarChart;
import br.com.selreza.cobranca.xview.resources.AppColors;
import br.com.selreza.cobranca.xview.resources.AppComps;
import br.com.selreza.weblaf.borders.ParcialBorder;
import br.com.selreza.weblaf.components.PlaceHolderTextField;
import br.com.selreza.weblaf.utils.LB;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagLayout;
import java.math.BigDecimal;
import java.util.Arrays;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.border.EmptyBorder;

import net.miginfocom.layout.CC;
import net.miginfocom.layout.LC;
import net.miginfocom.swing.MigLayout;

public class PanelTipoCard extends JPanel {
	private JComboBox<TipoDashboardCard> cbTipo = AppComps.createComboTipoDashboardCard();
	private PlaceHolderTextField tfTextoSuperior = createTextField("Título do gráfico");
	private PlaceHolderTextField tfTextoInferior = createTextField("Rodapé abaixo dos intervalos");
	private PlaceHolderTextField tfTextoEsquerda = createTextField("Descrição dos valores");
	
	/**
	 * Built once from fixed sample data; afterwards only its captions change.
	 */
	private BarChart barChartPreview;
	
	public PanelTipoCard() {
		// Left column: one control per row, with a right-side border separating the form from the
		// preview.
		JPanel pForm = new JPanel(new MigLayout(new LC().minWidth("300").insetsAll("15").gridGap("15", "15").fillX()));
		pForm.setBorder(new ParcialBorder().right().color(AppColors.BORDER_COLOR));
			pForm.add(AppComps.labelTo("Tipo de Card", cbTipo, true), new CC().wrap());
			pForm.add(new JSeparator(), new CC().growX().wrap());
			pForm.add(AppComps.labelTo("Texto Superior", tfTextoSuperior), new CC().growX().wrap());
			pForm.add(AppComps.labelTo("Texto Inferior", tfTextoInferior), new CC().growX().wrap());
			pForm.add(AppComps.labelTo("Texto Esquerda", tfTextoEsquerda), new CC().growX());
		
		// All sample values are non-negative, so the positive half takes the whole chart height
		// (max 3, total 3, 100%), and each bar is scaled against 3, e.g. 2.5 gives a bar 83% tall.
		List<Entry> entries = Arrays.asList(
			new Entry(new BigDecimal("1"), "<b>Teste 1</b><br>EXEMPLO"),
			new Entry(new BigDecimal("3"), "<b>Teste 2</b><br>EXEMPLO"),
			new Entry(new BigDecimal("2"), "<b>Teste 3</b><br>EXEMPLO"),
			new Entry(new BigDecimal("2.5"), "<b>Teste 4</b><br>EXEMPLO")
		);
		
		barChartPreview = new BarChart(entries);
		barChartPreview.setPreferredSize(new Dimension(350, 300));
		
		JPanel pPreviewTitle = new JPanel(new MigLayout(new LC().insetsAll("5")));
		pPreviewTitle.setBorder(new ParcialBorder().bottom().color(AppColors.BORDER_COLOR));
			pPreviewTitle.add(new LB("Exemplo:"));
		
		// A single child under GridBagLayout with default constraints stays centered at its
		// preferred 350 by 300 size instead of stretching.
		JPanel pPreview = new JPanel(new GridBagLayout());
		pPreview.setBorder(new EmptyBorder(15, 15, 15, 15));
		pPreview.setBackground(AppColors.BACK_COLOR);
			pPreview.add(barChartPreview);
		
		JPanel pPreviewAgg = new JPanel(new BorderLayout());
			pPreviewAgg.add(pPreviewTitle, BorderLayout.NORTH);
			pPreviewAgg.add(pPreview, BorderLayout.CENTER);
				
		// Form and preview sit side by side in one row, both growing to fill the space.
		setLayout(new MigLayout(new LC().gridGap("0", "0").insetsAll("0").fill()));
			add(pForm, new CC().grow());
			add(pPreviewAgg, new CC().grow());
	}
	
	private PlaceHolderTextField createTextField(String placeHolderText) {
		PlaceHolderTextField phtf = new PlaceHolderTextField(placeHolderText);
			// Key release rather than press, so getText already contains the typed character.
			phtf.addKeyListener(new KeyEventConsumer().released(evt -> updatePreview()));
		return phtf;
	}
	
	private void updatePreview() {
		barChartPreview.setTopString(tfTextoSuperior.getText());
		barChartPreview.setBottomString(tfTextoInferior.getText());
		barChartPreview.setLeftString(tfTextoEsquerda.getText());
		// The chart's caption setters may add a label to its layout the first time, so revalidate
		// is needed for that label to get space.
		barChartPreview.revalidate();
		barChartPreview.repaint();
	}
	
	public void populateObject(DashboardCard card) {
		card.setTipo(cbTipo.getItemAt(cbTipo.getSelectedIndex()));
		card.setTextoSuperior(tfTextoSuperior.getText());
		card.setTextoInferior(tfTextoInferior.getText());
		card.setTextoEsquerda(tfTextoEsquerda.getText());
	}


	public void populateForm(DashboardCard card) {
		cbTipo.setSelectedItem(card.getTipo());
		tfTextoSuperior.setText(card.getTextoSuperior());
		tfTextoInferior.setText(card.getTextoInferior());
		tfTextoEsquerda.setText(card.getTextoEsquerda());
		
		// setText does not fire the key listeners, so the preview must be refreshed here or it
		// would keep the previous captions.
		updatePreview();
	}
}
