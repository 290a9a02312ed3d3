/*
 * Defines the comparison operators a search clause can use. Each operator has a short symbol, a
 * Portuguese label, the property types it accepts and a factory for the matching MentaBean
 * Condition. valuesForProperty looks up a property's type by reflection and returns only the
 * operators whose class list accepts it, which narrows the choices offered for each field.
 * ItemFiltro then calls formatValue on the user's value and createCondition on the resulting
 * param. Only the three pattern operators change the value, by adding % wildcards.
 */
package br.com.selreza.cobranca.entities.search;

import br.com.selreza.cobranca.db.mentaextensions.Ilike;
import br.com.selreza.cobranca.db.mentaextensions.types.Money;
import br.com.selreza.cobranca.utils.ReflectionUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.joda.time.DateTime;
import org.joda.time.LocalDate;
import org.joda.time.LocalTime;
import org.mentabean.sql.Condition;
import org.mentabean.sql.conditions.Equals;
import org.mentabean.sql.conditions.GreaterThan;
import org.mentabean.sql.conditions.GreaterThanEquals;
import org.mentabean.sql.conditions.LessThan;
import org.mentabean.sql.conditions.LessThanEquals;
import org.mentabean.sql.conditions.NotEquals;
import org.mentabean.sql.param.Param;

public enum ConditionType {

	/**
	 * Wraps the value in % on both sides, so "abc" becomes "%abc%". STARTS and ENDS add it on one
	 * side only, and all three build an Ilike.
	 */
	CONTAINS("*=*", "Contém", String.class) {
		public Condition createCondition(Param param) {
			return new Ilike(param);
		}

		public Object formatValue(final Object value) {
			return "%" + value + "%";
		}
	},

	/**
	 * Enum.class matches any enum property through isAssignableFrom. Boolean is listed only here,
	 * so a Boolean or enum field is offered EQUALS alone.
	 */
	EQUALS("=", "Igual a", String.class, Integer.class, Money.class, BigDecimal.class, Double.class, LocalDate.class, Boolean.class, DateTime.class, LocalTime.class,
			LocalTime.class, Enum.class, Long.class) {
		public Condition createCondition(Param param) {
			return new Equals(param);
		}
	},

	STARTS("*=", "Inicia com", String.class) {
		public Condition createCondition(Param param) {
			return new Ilike(param);
		}

		public Object formatValue(final Object value) {
			return value + "%";
		}
	},

	ENDS("=*", "Termina com", String.class) {
		public Condition createCondition(Param param) {
			return new Ilike(param);
		}

		public Object formatValue(final Object value) {
			return "%" + value;
		}
	},

	NOT_EQUALS("!=", "Diferente de", String.class, Integer.class, Money.class, BigDecimal.class, Double.class, LocalDate.class, DateTime.class, LocalTime.class,
			Long.class) {
		public Condition createCondition(Param param) {
			return new NotEquals(param);
		}
	},

	GREATER_THAN(">", "Maior que", Integer.class, Money.class, BigDecimal.class, Double.class, LocalDate.class, DateTime.class, LocalTime.class, Long.class) {
		public Condition createCondition(Param param) {
			return new GreaterThan(param);
		}
	},

	LESS_THAN("<", "Menor que", Integer.class, Money.class, BigDecimal.class, Double.class, LocalDate.class, DateTime.class, LocalTime.class, Long.class) {
		public Condition createCondition(Param param) {
			return new LessThan(param);
		}
	},

	GREATER_THAN_EQUALS(">=", "Maior ou igual a", Integer.class, Money.class, BigDecimal.class, Double.class, LocalDate.class, DateTime.class, LocalTime.class,
			Long.class) {
		public Condition createCondition(Param param) {
			return new GreaterThanEquals(param);
		}
	},

	LESS_THAN_EQUALS("<=", "Menor ou igual a", Integer.class, Money.class, BigDecimal.class, Double.class, LocalDate.class, DateTime.class, LocalTime.class,
			Long.class) {
		public Condition createCondition(Param param) {
			return new LessThanEquals(param);
		}
	};

	private String identifier;
	private String description;
	/**
	 * A property qualifies when its field type is one of these classes or a subtype of one.
	 */
	private List<Class<?>> clazzes;

	private ConditionType(String identifier, String description, Class<?>... clazzes) {
		this.identifier = identifier;
		this.description = description;
		this.clazzes = Arrays.asList(clazzes);
	}

	@Override
	public String toString() {
		// Produces labels such as "Igual a (=)".
		return description + " (" + identifier + ")";
	}

	public String getIdentifier() {
		return identifier;
	}

	public String getDescription() {
		return description;
	}

	public abstract Condition createCondition(Param param);

	/**
	 * Tests each operator's class list against the field type, collecting matches in a set so an
	 * operator matched by several classes is kept once. The result is then sorted by ordinal to
	 * follow declaration order. An Integer field gives EQUALS, NOT_EQUALS, GREATER_THAN,
	 * LESS_THAN, GREATER_THAN_EQUALS, LESS_THAN_EQUALS, and a type matched by no list gives an
	 * empty list.
	 */
	public static Collection<ConditionType> valuesForProperty(String prop, Class<?> clazz) {
		Class<?> propClass = ReflectionUtils.getFieldType(prop, clazz);
		Set<ConditionType> condTypes = new HashSet<>();
		for (ConditionType type : values()) {
			for (Class<?> c : type.clazzes) {
				if (c.isAssignableFrom(propClass)) {
					condTypes.add(type);
				}
			}
		}
		List<ConditionType> list = new ArrayList<>(condTypes);
		Collections.sort(list, (a, b) -> new Integer(a.ordinal()).compareTo(b.ordinal()));
		return list;
	}

	/**
	 * Default for every operator except CONTAINS, STARTS and ENDS: the value passes through
	 * unchanged.
	 */
	public Object formatValue(final Object value) {
		return value;
	}

}
