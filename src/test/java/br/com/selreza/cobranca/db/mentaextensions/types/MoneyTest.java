package br.com.selreza.cobranca.db.mentaextensions.types;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.math.BigDecimal;

import org.junit.Test;

/**
 * The Money rules the totals and commissions rest on: sums in cents, null as zero, the Brazilian
 * format, parts that add up to the whole.
 */
public class MoneyTest {

	private static Money m(String v) {
		return new Money(new BigDecimal(v));
	}

	@Test
	public void sumsTreatNullAsZeroAndKeepCents() {
		Money total = Money.zeroIfNull(null).plus(m("0.1")).plus(m("0.2")).plus(Money.zeroIfNull(m("1000")));
		assertEquals(m("1000.30"), total);
		assertEquals(m("999.80"), total.subtract(m("0.50")));
		assertTrue(Money.zeroIfNull(null).isZero());
		// 1234.56 × 0.035 = 43.2096, which rounds to 43.21 in cents.
		assertEquals(m("43.21"), m("1234.56").multiply(new BigDecimal("0.035")));
	}

	@Test
	public void formatsInTheBrazilianWay() {
		// 1234567.891 rounds to ,89. Dots group the thousands and a comma marks the cents.
		assertEquals("R$ 1.234.567,89", m("1234567.891").toFormattedString());
		assertEquals("R$ 0,00", Money.ZERO.toFormattedString());
		assertEquals("-R$ 12,50", m("-12.5").toFormattedString());
	}

	@Test
	public void distributedPartsAddUpToTheWhole() {
		// 100 / 3 = 33.33 with 0.01 left over, which goes to the first part: 33.34 + 33.33 + 33.33
		// = 100.
		Money[] parts = m("100").distribute(3);
		assertEquals(m("33.34"), parts[0]);
		assertEquals(m("33.33"), parts[2]);
		assertEquals(m("100"), parts[0].plus(parts[1]).plus(parts[2]));
	}
}
