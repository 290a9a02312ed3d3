/*
 * Creates the components directly, without a window, sets their text or value, and reads the
 * result back through their getters. The formatter test applies FieldFormatter constants to raw
 * digit strings and to edge inputs.
 */
package br.com.selreza.cobranca.xview.components;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.math.BigDecimal;
import java.text.NumberFormat;

import org.joda.time.LocalDate;
import org.junit.Test;

import br.com.selreza.cobranca.db.mentaextensions.types.Money;
import br.com.selreza.cobranca.xview.components.formatters.FieldFormatter;

/**
 * The input fields the forms read: the value typed comes back, an emptied field follows its rule,
 * and the formatters show CPF, CNPJ, CEP and phones as the forms display them.
 */
public class InputFieldsTest {

	@Test
	public void numberFieldGivesTheTypedAmountAndZeroWhenEmptied() {
		JNumberField field = new JNumberField();
		// The text is built with the default locale's number format behind an "R$ " prefix. The
		// field is expected to skip the prefix and read 1234.50.
		field.setText("R$ " + NumberFormat.getNumberInstance().format(1234.5));
		assertEquals(new Money(new BigDecimal("1234.50")), field.getMoneyValue());
		field.setText("");
		// An empty field gives null from getBigDecimal, but zero from getMoneyValue and getValue.
		assertNull(field.getBigDecimal());
		assertEquals(Money.ZERO, field.getMoneyValue());
		assertEquals(0d, field.getValue(), 0d);
	}

	@Test
	public void spinnersTakeTheTypedTextAndCanBeEmptied() throws Exception {
		// The arguments are initial value 0, minimum 0, maximum 100 and step 1.
		JSpinnerNumber percent = new JSpinnerNumber(0d, 0d, 100d, 1d);
		((javax.swing.JSpinner.DefaultEditor) percent.getEditor()).getTextField().setText("8");
		assertEquals(new BigDecimal("8.0"), percent.getBigDecimal());
		((javax.swing.JSpinner.DefaultEditor) percent.getEditor()).getTextField().setText("");
		// Emptying the editor gives null rather than the last value.
		assertNull(percent.getBigDecimal());

		JSpinnerDate date = new JSpinnerDate();
		date.setValue(new LocalDate(2026, 2, 28));
		assertEquals(new LocalDate(2026, 2, 28), date.getLocalDate());
		date.clear();
		assertNull(date.getLocalDate());
		assertNull(date.getMillis());
	}

	@Test
	public void formattersShowTheDocumentsAndPhones() {
		assertEquals("123.456.789-09", FieldFormatter.CPF.format("12345678909"));
		// An input that is already partly punctuated still comes out fully formatted.
		assertEquals("12.345.678/0001-95", FieldFormatter.CNPJ.format("12.345.678000195"));
		assertEquals("80010-000", FieldFormatter.CEP.format("80010000"));
		assertEquals("(41) 3222-1100", FieldFormatter.FONE_WITH_DDD.format("4132221100"));
		// Ten digits give a four-digit first block and eleven give a five-digit one.
		assertEquals("(41) 99876-5432", FieldFormatter.FONE_WITH_DDD.format("41998765432"));
		// Too few digits are returned unchanged, and null stays null.
		assertEquals("1234", FieldFormatter.CPF.format("1234"));
		assertNull(FieldFormatter.CEP.format(null));
	}
}
