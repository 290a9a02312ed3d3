package br.com.selreza.cobranca.xview.mainpanels.dashboard.charts;

import java.awt.Color;
import java.math.BigDecimal;

/**
 * One point of a BarChart or LineChart: the value and the name shown under it (may hold HTML).
 * The color starts null and is given by the chart when it is built.
 */
public class Entry {

	private final BigDecimal value;
	private final String name;
	/**
	 * Not final, because the chart writes it after construction; getColor gives null until then.
	 */
	private Color color;

	public Entry(BigDecimal value, String name) {
		this.value = value;
		this.name = name;
	}

	public BigDecimal getValue() {
		return value;
	}

	/**
	 * The magnitude, e.g. 2.5 for -2.5; the charts draw negative entries downwards by it.
	 */
	public BigDecimal getPositiveValue() {
		// An entry built with a null value throws NullPointerException here, and in isNegative and
		// isZero too.
		return value.abs();
	}

	public boolean isNegative() {
		return value.signum() < 0;
	}

	/**
	 * Compares by value, so 0.00 is zero too.
	 */
	public boolean isZero() {
		return value.signum() == 0;
	}

	public String getName() {
		return name;
	}

	public Color getColor() {
		return color;
	}

	public void setColor(Color color) {
		this.color = color;
	}

}
