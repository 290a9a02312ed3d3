/*
 * For every BeanConfig the mapper registers, one transaction counts the rows, inserts a bean whose
 * plain columns got type-based samples through reflection, loads it back through a second bean
 * holding only the primary keys, compares each filled property, checks the count rose by one, then
 * deletes and checks the row is gone. The second test saves three creditors through
 * CredorRepository and checks a string search's total and order. The database is emptied once,
 * before the class.
 */
package br.com.selreza.cobranca.db;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.beans.PropertyDescriptor;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.LocalDate;
import org.joda.time.LocalTime;
import org.junit.BeforeClass;
import org.junit.Test;
import org.mentabean.BeanConfig;
import org.mentabean.BeanSession;
import org.mentabean.DBField;

import br.com.selreza.cobranca.TestDatabase;
import br.com.selreza.cobranca.db.mentaextensions.types.Money;
import br.com.selreza.cobranca.db.repositories.CredorRepository;
import br.com.selreza.cobranca.db.repositories.OrderBy;
import br.com.selreza.cobranca.db.repositories.SearchResult;
import br.com.selreza.cobranca.entities.Credor;
import br.com.selreza.cobranca.mappers.BeanManagerMapper;
import br.com.selreza.cobranca.utils.SerializeUtils;

/**
 * Every table BeanManagerMapper maps takes a row with a value in each of its own columns, gives
 * them back, lists and deletes it; a repository search finds the matching rows in order.
 */
public class MappedTablesTest {

	@BeforeClass
	public static void cleanDatabase() throws Exception {
		TestDatabase.clean();
	}

	@Test
	public void everyMappedTableSavesLoadsListsAndDeletes() throws Exception {
		// Each table in its own transaction; a failed assertion rolls that transaction back, is
		// rethrown by inTransaction and stops the loop at that table.
		for (BeanConfig config : BeanManagerMapper.getBeanManager().getBeanConfigs()) {
			TestDatabase.inTransaction(() -> {
				BeanSession session = BeanSessionFactory.getSession();
				// A fresh bean is the example for loadList; the count after the insert must be
				// exactly one more.
				int before = session.loadList(config.getBeanClass().getConstructor().newInstance()).size();
				Object bean = config.getBeanClass().getConstructor().newInstance();
				List<PropertyDescriptor> filled = fill(bean, config);
				session.insert(bean);
				// A bean with only the primary keys copied, so the load finds the row by key and
				// not by the other filled values; the keys are read from the inserted bean after
				// the insert.
				Object key = config.getBeanClass().getConstructor().newInstance();
				copyPks(bean, key, config);
				Object loaded = session.loadUnique(key);
				for (PropertyDescriptor p : filled) {
					Object expected = p.getReadMethod().invoke(bean), actual = p.getReadMethod().invoke(loaded);
					// Arrays are compared by content, since equals on byte[] compares identity.
					if (expected instanceof byte[])
						assertArrayEquals(config.getTableName() + "." + p.getName(), (byte[]) expected, (byte[]) actual);
					else
						assertEquals(config.getTableName() + "." + p.getName(), expected, actual);
				}
				assertEquals(config.getTableName(), before + 1, session.loadList(config.getBeanClass().getConstructor().newInstance()).size());
				assertTrue(config.getTableName(), session.delete(key));
				assertNull(config.getTableName(), session.loadUnique(key));
				// The commit after the delete leaves no row behind, so the next table and later
				// runs start from the same counts.
				return null;
			});
		}
	}

	@Test
	public void searchByStringFindsTheMatchingCreditorsInOrder() throws Exception {
		TestDatabase.inTransaction(() -> {
			CredorRepository repo = new CredorRepository();
			for (String nome : new String[] { "Edifício São José", "Residencial Sao Jorge", "Condomínio Aurora" }) {
				Credor credor = new Credor();
				credor.setNomeFantasia(nome);
				credor.setRazaoSocial(nome + " Ltda");
				repo.save(credor);
			}
			// asc(false) orders by nomeFantasia descending, so "Residencial Sao Jorge" comes
			// before "Edifício São José".
			List<OrderBy<?>> order = Arrays.asList(OrderBy.credor(pxy -> pxy.getNomeFantasia()).asc(false));
			// "sao" has to match both the accented "São" and the plain "Sao", but not "Aurora",
			// giving a total of 2.
			SearchResult<Credor> result = repo.searchByString("sao", 10, 0, order);
			assertEquals(2, result.getTotalRecords());
			assertEquals(Arrays.asList("Residencial Sao Jorge", "Edifício São José"),
					result.getPageList().stream().map(Credor::getNomeFantasia).collect(java.util.stream.Collectors.toList()));
			return null;
		});
	}

	/** Gives each plain (not nested) column a value of its property's type. */
	private static List<PropertyDescriptor> fill(Object bean, BeanConfig config) throws Exception {
		List<PropertyDescriptor> filled = new ArrayList<>();
		for (Iterator<DBField> it = config.fields(); it.hasNext();) {
			DBField field = it.next();
			// Names with a dot are columns of nested beans, and the auto-increment value comes
			// from the database, so neither is filled or compared.
			if (field.getName().contains(".") || config.getAutoIncrementField() == field)
				continue;
			// The getter is getX when the class has a public one and isX otherwise, for boolean
			// properties; the setter is always setX.
			PropertyDescriptor p = new PropertyDescriptor(field.getName(), bean.getClass(), isGetter(bean, field.getName()), "set" + cap(field.getName()));
			// A column of a type sample has no branch for makes it throw IllegalArgumentException
			// and fails the test.
			p.getWriteMethod().invoke(bean, sample(p.getPropertyType()));
			filled.add(p);
		}
		return filled;
	}

	private static void copyPks(Object from, Object to, BeanConfig config) throws Exception {
		for (Iterator<DBField> it = config.pks(); it.hasNext();) {
			// The two-argument constructor finds the standard accessors by the property name.
			PropertyDescriptor p = new PropertyDescriptor(it.next().getName(), from.getClass());
			p.getWriteMethod().invoke(to, p.getReadMethod().invoke(from));
		}
	}

	private static String isGetter(Object bean, String name) {
		try {
			bean.getClass().getMethod("get" + cap(name));
			return "get" + cap(name);
		} catch (NoSuchMethodException e) {
			return "is" + cap(name);
		}
	}

	private static String cap(String name) {
		return Character.toUpperCase(name.charAt(0)) + name.substring(1);
	}

	private static Object sample(Class<?> type) {
		// Accented characters, so the round trip also checks the text's encoding.
		if (type == String.class) return "Teste ção";
		if (type == Integer.class || type == int.class) return 7;
		if (type == Long.class || type == long.class) return 70L;
		if (type == Boolean.class || type == boolean.class) return true;
		if (type == BigDecimal.class) return new BigDecimal("12.345");
		if (type == Money.class) return new Money(new BigDecimal("1234.56"));
		// Fixed values, so equals on the loaded value is exact, down to the seconds.
		if (type == LocalDate.class) return new LocalDate(2026, 3, 15);
		if (type == DateTime.class) return new DateTime(2026, 3, 15, 10, 30, 5);
		if (type == LocalTime.class) return new LocalTime(14, 45, 10);
		if (type == byte[].class) return SerializeUtils.serialize("valor"); // ItemFiltro reads its bytes back as an object
		// The last constant, e.g. index 2 of three, so a default first value would not pass for
		// it.
		if (type.isEnum()) return type.getEnumConstants()[type.getEnumConstants().length - 1];
		throw new IllegalArgumentException("no sample for " + type);
	}
}
