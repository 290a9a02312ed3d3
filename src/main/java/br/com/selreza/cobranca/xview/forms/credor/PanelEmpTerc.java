/*
 * Edits the company shown under the title "Empresa Terceirizada": name, activity, responsible
 * person, e-mail, phone and address. The six fields map one to one onto Credor properties of the
 * same names, read with getText in populateObject and written with setText in populateForm.
 * createPanelComponents builds the fields and the layout, so populateForm, populateObject and
 * clearFormFields depend on it having run first.
 */
package br.com.selreza.cobranca.xview.forms.credor;

import br.com.selreza.cobranca.entities.Credor;
import br.com.selreza.cobranca.xview.components.formatters.FieldFormatter;
import br.com.selreza.cobranca.xview.components.formatters.TextFieldFormatter;
import br.com.selreza.cobranca.xview.forms.FormController;
import br.com.selreza.cobranca.xview.resources.AppComps;

import javax.swing.JPanel;
import javax.swing.JTextField;

import net.miginfocom.layout.CC;
import net.miginfocom.layout.LC;
import net.miginfocom.swing.MigLayout;

public class PanelEmpTerc implements FormController<Credor> {

	private JTextField tfAtividade;
	private JTextField tfRazaoSocialEmpTerc;
	private JTextField tfEnderecoEmpTerc;
	private JTextField tfEmailEmpTerc;
	private JTextField tfTelefoneEmpTerc;
	private JTextField tfResponsavelEmpTerc;

	@Override
	public JPanel createPanelComponents() {
		tfAtividade = new JTextField();
		tfRazaoSocialEmpTerc = new JTextField();
		tfEnderecoEmpTerc = new JTextField();
		tfEmailEmpTerc = new JTextField();
		// Phone is a TextFieldFormatter built with FieldFormatter.FONE_WITH_DDD, while the other
		// five are plain text fields; populateObject stores exactly what its getText returns.
		tfTelefoneEmpTerc = new TextFieldFormatter(FieldFormatter.FONE_WITH_DDD);
		tfResponsavelEmpTerc = new JTextField();

		// Without noGrid, columns line up across rows: Atividade sits above E-mail in the first
		// column and Responsável above Telefone in the second.
		JPanel panel = new JPanel(new MigLayout(
				new LC().insetsAll("0").gridGap("15", "15").fillX()));
		panel.setOpaque(false);

		// Rows: name across the full width, then activity and responsible person, then e-mail and
		// phone, then address across the full width.
		panel.add(AppComps.labelTo("Razão Social", tfRazaoSocialEmpTerc),
				new CC().spanX().growX().wrap());
		panel.add(AppComps.labelTo("Atividade", tfAtividade),
				new CC().growX());
		panel.add(AppComps.labelTo("Responsável", tfResponsavelEmpTerc),
				new CC().growX().wrap());
		panel.add(AppComps.labelTo("E-mail", tfEmailEmpTerc),
				new CC().growX());
		panel.add(AppComps.labelTo("Telefone", tfTelefoneEmpTerc),
				new CC().growX().wrap());
		panel.add(AppComps.labelTo("Endereço", tfEnderecoEmpTerc),
				new CC().spanX().growX());
		
		return panel;
	}

	@Override
	public String getTitle() {
		return "Empresa Terceirizada";
	}

	@Override
	public void populateObject(Credor obj) {
		obj.setAtividade(tfAtividade.getText());
		obj.setRazaoSocialEmpTerc(tfRazaoSocialEmpTerc.getText());
		obj.setEnderecoEmpTerc(tfEnderecoEmpTerc.getText());
		obj.setEmailEmpTerc(tfEmailEmpTerc.getText());
		obj.setTelefoneEmpTerc(tfTelefoneEmpTerc.getText());
		obj.setResponsavelEmpTerc(tfResponsavelEmpTerc.getText());
	}

	@Override
	public void populateForm(Credor obj) {
		tfAtividade.setText(obj.getAtividade());
		tfRazaoSocialEmpTerc.setText(obj.getRazaoSocialEmpTerc());
		tfEnderecoEmpTerc.setText(obj.getEnderecoEmpTerc());
		tfEmailEmpTerc.setText(obj.getEmailEmpTerc());
		tfTelefoneEmpTerc.setText(obj.getTelefoneEmpTerc());
		tfResponsavelEmpTerc.setText(obj.getResponsavelEmpTerc());
	}

	@Override
	public void clearFormFields() {
		tfAtividade.setText("");
		tfRazaoSocialEmpTerc.setText("");
		tfEnderecoEmpTerc.setText("");
		tfEmailEmpTerc.setText("");
		// The formatted phone field is cleared with an empty string, the same as the plain fields.
		tfTelefoneEmpTerc.setText("");
		tfResponsavelEmpTerc.setText("");
	}

}
