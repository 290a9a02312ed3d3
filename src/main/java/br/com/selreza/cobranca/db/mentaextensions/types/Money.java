package br.com.selreza.cobranca.db.mentaextensions.types;

import java.io.Serializable;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * An immutable amount in reais, always kept with two decimals (cents); every operation returns a
 * new Money. Stored in numeric columns through DBTypes.MONEY.
 * 
 */
public class Money implements Comparable<Money>, Serializable {

	private static final long serialVersionUID = 1L;

	private static final int SCALE = 2;
	/**
	 * Banker's rounding: 0,125 becomes 0,12 and 0,135 becomes 0,14.
	 */
	private static final RoundingMode ROUNDING = RoundingMode.HALF_EVEN;
	private static final Locale PT_BR = new Locale("pt", "BR");

	/**
	 * Built through the constructor, so it holds 0.00 with scale 2 like every other Money.
	 */
	public static final Money ZERO = new Money(BigDecimal.ZERO);

	private final BigDecimal amount;

	/**
	 * Zero; also lets MentaBean's PropertiesProxy subclass Money.
	 */
	public Money() {
		// The null is turned into 0.00 by the main constructor.
		this(null);
	}

	/**
	 * The amount is rounded to cents, half to even. A null amount, such as a SQL SUM over no rows,
	 * counts as zero.
	 */
	public Money(BigDecimal amount) {
		this.amount = (amount == null ? BigDecimal.ZERO : amount).setScale(SCALE, ROUNDING);
	}

	public static Money zeroIfNull(Money money) {
		return money == null ? ZERO : money;
	}

	public BigDecimal getAmount() {
		return amount;
	}

	public Money plus(Money other) {
		// other must not be null. The sum is re-rounded, so it keeps two decimals.
		return new Money(amount.add(other.amount));
	}

	public Money subtract(Money other) {
		return new Money(amount.subtract(other.amount));
	}

	/**
	 * The product is rounded to cents, e.g. 10,00 x 0,333 gives 3,33.
	 */
	public Money multiply(BigDecimal factor) {
		return new Money(amount.multiply(factor));
	}

	/**
	 * Splits the amount into that many near-equal parts that add up to it exactly: the cents left
	 * over go one each to the first parts, e.g. 100,00 in 3 gives 33,34, 33,33 and 33,33.
	 */
	public Money[] distribute(int parts) {
		// Works in cents: 100,00 has unscaled value 10000, and 10000 / 3 gives 3333 remainder 1.
		// parts must be positive, because zero makes divideAndRemainder throw ArithmeticException.
		BigInteger[] division = amount.unscaledValue().divideAndRemainder(BigInteger.valueOf(parts));
		BigDecimal low = new BigDecimal(division[0], SCALE);
		BigDecimal cent = BigDecimal.ONE.movePointLeft(SCALE);
		// The remainder is smaller than parts in size, so it fits an int.
		int remainder = division[1].intValue();
		Money[] results = new Money[parts];
		for (int i = 0; i < parts; i++) {
			// A negative amount leaves a negative remainder, so its extra cents are subtracted.
			if (i < Math.abs(remainder)) {
				results[i] = new Money(remainder > 0 ? low.add(cent) : low.subtract(cent));
			} else {
				results[i] = new Money(low);
			}
		}
		return results;
	}

	public boolean isZero() {
		return amount.signum() == 0;
	}

	public boolean greaterThanEquals(Money other) {
		return compareTo(other) >= 0;
	}

	@Override
	public int compareTo(Money other) {
		return amount.compareTo(other.amount);
	}

	/**
	 * Brazilian currency format, e.g. "R$ 1.234,56"; a negative amount gives "-R$ 1.234,56".
	 */
	public String toFormattedString() {
		// DecimalFormat is not thread safe, so each call makes its own.
		return new DecimalFormat("R$ #,##0.00", new DecimalFormatSymbols(PT_BR)).format(amount);
	}

	@Override
	public boolean equals(Object obj) {
		// BigDecimal.equals also compares scale. Every Money has scale 2, so this agrees with
		// compareTo.
		return obj instanceof Money && amount.equals(((Money) obj).amount);
	}

	@Override
	public int hashCode() {
		// Matches equals, because equal amounts share the same scale.
		return amount.hashCode();
	}

	/**
	 * The plain amount, e.g. "1234.56".
	 */
	@Override
	public String toString() {
		return amount.toPlainString();
	}
}
