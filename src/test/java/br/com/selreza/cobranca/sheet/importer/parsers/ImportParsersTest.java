/*
 * Calls each parser directly on sample strings and compares the results with expected values. It
 * then checks which parser FieldParser.getParser picks for a type, and how
 * ReflectionUtils.populateField fills a Titulo's fields from text, including dotted paths. Most
 * parsers are expected to return null for text they cannot read. LocalTimeParser gives midnight
 * instead, and BooleanParser gives false. populateField, by contrast, is expected to throw an
 * ImportException for the rejected values tried at the end.
 */
package br.com.selreza.cobranca.sheet.importer.parsers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.math.BigDecimal;

import org.joda.time.DateTime;
import org.joda.time.LocalDate;
import org.joda.time.LocalTime;
import org.junit.Test;

import br.com.selreza.cobranca.db.mentaextensions.types.Money;
import br.com.selreza.cobranca.entities.Titulo;
import br.com.selreza.cobranca.exceptions.ImportException;
import br.com.selreza.cobranca.sheet.importer.FieldParser;
import br.com.selreza.cobranca.utils.ReflectionUtils;

/**
 * The cell text parsers an import applies by field type: numbers with a comma or a dot, the
 * accepted date and time forms, SIM/NÃO; and a value they reject stops the cell with its message.
 */
public class ImportParsersTest {

	@Test
	public void numerosComVirgulaOuPonto() {
		MoneyParser money = new MoneyParser();
		// The dot is read as a thousands separator and the comma as the decimal mark, so
		// "1.234,56" gives 1234.56.
		assertEquals(new Money(new BigDecimal("1234.56")), money.parse("1.234,56"));
		assertEquals(new Money(new BigDecimal("420.75")), money.parse("420,75"));
		// With a dot and no comma, the dot is the decimal mark, so "350.5" gives 350.50.
		assertEquals(new Money(new BigDecimal("350.50")), money.parse("350.5"));
		assertNull(money.parse("abc"));
		assertNull(money.parse(null));

		DoubleParser dbl = new DoubleParser();
		// A delta of 0 requires the exact double.
		assertEquals(1234.56, (Double) dbl.parse("1.234,56"), 0);
		// A lone dot is the decimal mark.
		assertEquals(1.234, (Double) dbl.parse("1.234"), 0);
		assertNull(dbl.parse("x"));

		assertEquals(40, new IntegerParser().parse("40"));
		assertNull(new IntegerParser().parse("dez"));
		// IntegerParser accepts only plain digits, so even "4.0" is rejected.
		assertNull(new IntegerParser().parse("4.0"));
		assertEquals(7L, new LongParser().parse("7"));
		assertNull(new LongParser().parse("7,5"));
		assertEquals(new BigDecimal("1.5"), new BigDecimalParser().parse("1.5"));
		// Unlike the money and double parsers, BigDecimalParser accepts only the dot form, so
		// "1,5" gives null.
		assertNull(new BigDecimalParser().parse("1,5"));
	}

	@Test
	public void datasHorasEBooleanos() {
		LocalDateParser data = new LocalDateParser();
		LocalDate dia = new LocalDate(2026, 1, 10);
		assertEquals(dia, data.parse("10/01/2026"));
		// Besides dd/MM/yyyy, eight digits without separators are read in the same day, month,
		// year order.
		assertEquals(dia, data.parse("10012026"));
		// A two-digit year is taken as 20xx.
		assertEquals(dia, data.parse("10/01/26"));
		// The ISO year-first form is not among the accepted forms.
		assertNull(data.parse("2026-01-10"));
		assertNull(data.parse(null));
		assertEquals("10/01/2026", data.unparse(dia));

		assertEquals(new DateTime(2020, 3, 5, 14, 30), new DateTimeParser().parse("05/03/2020 14:30"));
		// DateTimeParser needs a time after the date; a date alone gives null.
		assertNull(new DateTimeParser().parse("05/03/2020"));

		LocalTimeParser hora = new LocalTimeParser();
		assertEquals(new LocalTime(14, 30), hora.parse("14:30"));
		// A seconds part is accepted as well as hours and minutes.
		assertEquals(new LocalTime(9, 5), hora.parse("09:05:00"));
		// Unlike the others, a rejected time gives midnight.
		assertEquals(LocalTime.MIDNIGHT, hora.parse("9h"));

		BooleanParser bool = new BooleanParser();
		// Matching ignores case and accepts "sim", "NÃO" and "true". Any other text, such as
		// "talvez", gives false, not null.
		assertEquals(true, bool.parse("sim"));
		assertEquals(false, bool.parse("NÃO"));
		assertEquals(true, bool.parse("true"));
		assertEquals(false, bool.parse("talvez"));
		assertEquals("SIM", bool.unparse(true));
	}

	@Test
	public void campoRecebeValorPeloTipoOuRecusa() {
		assertEquals(FieldParser.MONEY, FieldParser.getParser(Money.class));
		assertEquals(FieldParser.LOCALDATE, FieldParser.getParser(LocalDate.class));

		Titulo t = new Titulo();
		ReflectionUtils.populateField("valor", t, "1.234,56");
		// The dotted path goes through unidade and credor. The test expects both to be created
		// along the way, since the Titulo starts without them.
		ReflectionUtils.populateField("unidade.credor.cnpj", t, "11.111.111/0001-11");
		// An empty date is skipped rather than refused.
		ReflectionUtils.populateField("vencimento", t, "");
		assertEquals(new Money(new BigDecimal("1234.56")), t.getValor());
		assertEquals("11.111.111/0001-11", t.getUnidade().getCredor().getCnpj());
		assertNull(t.getVencimento());

		// The three refusals are a word for an integer, a word for a date, and an empty money
		// value. An empty money value is refused, while the empty date above was skipped.
		for (String[] recusado : new String[][]{{"ano", "dez"}, {"vencimento", "amanha"}, {"valor", ""}}) {
			try {
				ReflectionUtils.populateField(recusado[0], t, recusado[1]);
				fail(recusado[0] + " aceitou '" + recusado[1] + "'");
			} catch (ImportException e) {
				// The message starts with a fixed prefix followed by the rejected value in quotes.
				assertTrue(e.getMessage(), e.getMessage().startsWith("Não foi possível converter o valor '" + recusado[1] + "'"));
			}
		}
	}
}
