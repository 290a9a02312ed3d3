/*
 * Reads, writes and lists bean properties through public getters and setters, addressed by dotted
 * paths such as cliente.pessoaFisica.numero. Path walking resolves every segment but the last
 * through getters, creating missing intermediate objects, then acts on the final property;
 * populateField adds text-to-type conversion through FieldParser. Other helpers resolve a path's
 * type, split paths, list simple-typed fields reachable from a class, and find the deepest path
 * prefix whose type has a bean mapping.
 */
package br.com.selreza.cobranca.utils;

import br.com.selreza.cobranca.db.mentaextensions.types.Money;
import br.com.selreza.cobranca.exceptions.ImportException;
import br.com.selreza.cobranca.mappers.BeanManagerMapper;
import br.com.selreza.cobranca.sheet.importer.FieldParser;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

import org.joda.time.LocalDate;

public class ReflectionUtils {
	
	
	public static void populateField(String field, Object obj, String value) {
		
		try {
			
			DeepSearch search = searchDeepObject(obj, field);
			
			String fieldName = search.getField();
			Object deepObj = search.getDeepObj();
			
			Class<?> fieldType = getFieldType(deepObj, fieldName);
			FieldParser parser = FieldParser.getParser(fieldType);
			
			if(parser == null) {
				throw new ImportException("Não foi encontrado um interpretador para o tipo '" + fieldType + "'!");
			}
			
			Object fieldValue = parser.parse(value);
			
			// A null result is accepted only for an empty or null input when the parser allows
			// ignoring empties; the property is then left untouched.
			if(fieldValue == null) {
				
				if(parser.ignoreEmpty() && (value == null || value.isEmpty())) {
					return;
				}
				
				throw new ImportException("Não foi possível converter o valor '" + value + "' para o tipo do campo '" + fieldName + "'!");
			}
			
			invokeSet(fieldName, deepObj, fieldValue);
		
		}catch(ImportException e) {
			
			// Import errors pass through unchanged so their specific message is kept; any other
			// failure is reported as a missing field.
			throw e;
			
		}catch (Exception e) {
			
			throw new ImportException("O campo '" + field + "' não foi encontrado no objeto '" + obj.getClass() + "' para inferir o valor '" + value + "'.",e);
		}
	}
	
	/**
	 * @param field - field for search - Ex.: cliente.pessoaFisica.numero
	 * @param obj
	 * @return field value
	 * @throws Exception
	 */
	public static Object getFieldValue(String field, Object obj) throws Exception {
		
		DeepSearch search = searchDeepObject(obj, field);
		
		String fieldName = search.getField();
		Object deepObj = search.getDeepObj();
		
		return invokeGet(fieldName, deepObj);
	}
	
	public static void setFieldValue(String field, Object obj, Object value) throws Exception {
		
		DeepSearch search = searchDeepObject(obj, field);
		
		String fieldName = search.getField();
		Object deepObj = search.getDeepObj();
		
		invokeSet(fieldName, deepObj, value);
	}
	
	/**
	 * Search for object on properties path 
	 * 
	 * @param obj - object
	 * @param field - field for search - Ex.: cliente.pessoaFisica.numero
	 * @return returns deepestField and deepestObject
	 * @throws Exception
	 */
	private static DeepSearch searchDeepObject(Object obj, String field) throws Exception {

		// Example: for cliente.pessoaFisica.numero the first call reads getCliente, the next reads
		// getPessoaFisica on that result, and the last returns that object with "numero".
		if(!field.contains(".")) {
			return new DeepSearch(obj, field);
		}
		
		String[] split = field.split("\\.");
		
		field = split[0];
		
		Object deep = invokeGet(field, obj);
		
		// A null intermediate is replaced by a new instance of the getter's return type, which
		// needs a public no-argument constructor, and stored through its setter; so even reading a
		// path can modify obj.
		if(deep == null) {
			Class<?> fieldType = getFieldType(obj, field);
			deep = fieldType.newInstance();
			
			invokeSet(field, obj, deep);
		}
		
		return searchDeepObject(deep, StringUtils.join(split, 1, split.length, "."));
	}
	
	
	private static Class<?> getFieldType(Object obj, String field) {
		
		try {
			// The type comes from the getter's declared return type, not from the field itself.
			return obj.getClass().getMethod("get" + StringUtils.capitalize(field)).getReturnType();
		}catch(Exception e) {
			throw new ImportException("Não foi possível obter o tipo do campo '" + field + "' do objeto '" + obj.getClass() + "'.", e);
		}
	}
	
	private static Object invokeGet(String field, Object obj) throws Exception {
		Class<?> clazz = obj.getClass();
		Method method = clazz.getMethod("get"+ StringUtils.capitalize(field));
		return method.invoke(obj);
	}
	
	private static void invokeSet(String field, Object obj, Object value) throws Exception {
		Class<?> clazz = obj.getClass();
		// getMethod matches the setter's parameter type exactly against the value's runtime class,
		// so a setter declared with a supertype or primitive is not found, and a null value throws
		// NullPointerException.
		Method method = clazz.getMethod("set"+ StringUtils.capitalize(field), value.getClass());
		method.invoke(obj, value);
	}
	
	public static class DeepSearch{
	
		private Object deepObj;
		private String field;
		
		public DeepSearch(Object deepObj, String field) {
			this.deepObj = deepObj;
			this.field = field;
		}
		public Object getDeepObj() {
			return deepObj;
		}
		public void setDeepObj(Object deepObj) {
			this.deepObj = deepObj;
		}
		public String getField() {
			return field;
		}
		public void setField(String field) {
			this.field = field;
		}
		
		
	}
	
	public static String[] getAllFieldNames(Class<?> clazz) {
		
		List<String> fields = new ArrayList<String>();
		
		populateFieldNames(fields, clazz, "",null);
		
		Collections.sort(fields);
		
		return fields.toArray(new String[0]);
	}
	
	/**
	 * Leaf types are listed as names; any other non-blocked field type is descended into as a
	 * nested bean.
	 */
	private static final List<Class<?>> TYPES = Arrays.asList(new Class<?>[] {
			String.class,
			Boolean.class,
			BigDecimal.class,
			Money.class,
			LocalDate.class,
			Integer.class	
	});
	
	/**
	 * Fields assignable to these types are skipped entirely, so lists, enums and enumerations
	 * never appear.
	 */
	private static final List<Class<?>> BLOCKED_TYPES = Arrays.asList(new Class<?>[] {
			List.class,
			Enum.class,
			Enumeration.class
	});
	

	
	private static void populateFieldNames(List<String> fields, Class<?> clazz, String prefix, Class<?> before) {
		
		List<Class<?>> ancestors = new ArrayList<Class<?>>();
		if(before != null) ancestors.add(before);
		
		populateFieldNamesOnPath(fields, clazz, prefix, ancestors);
	}
	
	private static void populateFieldNamesOnPath(List<String> fields, Class<?> clazz, String prefix, List<Class<?>> ancestors) {
		
		// Only fields declared on the class itself are read, not inherited ones.
		Field[] clazzFields = clazz.getDeclaredFields();
		
		for(Field f : clazzFields) {
			
			if(isBlockedType(f.getType())) continue;
			
			if(TYPES.contains(f.getType())) {
				fields.add(prefix+f.getName());
			}else {
				
				// ancestors holds the classes already on the current path, which stops cycles: if
				// Cliente has a Pessoa and Pessoa has a Cliente, the Cliente inside Pessoa is
				// skipped. Primitive fields are not leaves and have no declared fields, so they
				// add nothing.
				if(!ancestors.contains(f.getType())) {
					
					List<Class<?>> next = new ArrayList<Class<?>>(ancestors);
					next.add(clazz);
					populateFieldNamesOnPath(fields, f.getType(), prefix+f.getName()+".", next);
				}
				
			}
		}
	}
	
	private static boolean isBlockedType(Class<?> type) {
		for(Class<?> blocked : BLOCKED_TYPES) {
			if(blocked.isAssignableFrom(type)) return true;
		}
		return false;
	}
	
	public static Class<?> getFieldType(String prop, Class<?> clazz) {
		
		try {
			
			// Resolves one segment at a time through getter return types, e.g. cliente.nome takes
			// getCliente's type, then getNome on it; any failure is wrapped in a RuntimeException
			// naming the path.
			if(!prop.contains(".")) {
				
				return getTypeOfGetMethod(clazz,prop);
			}
	
			int dotIndex = prop.indexOf(".");
			String fieldPropName = prop.substring(0,dotIndex);
			
			Class<?> fieldType = getTypeOfGetMethod(clazz,fieldPropName);
			
			String fieldProp = prop.substring(dotIndex+1);
			
			return getFieldType(fieldProp,fieldType);
			
		}catch(Exception e) {
			throw new RuntimeException("Error while read field type! '" + prop + "' " + clazz,e);
		}
		
	}
	
	private static Class<?> getTypeOfGetMethod(Class<?> clazz, String prop) throws Exception {
		
		String methodName = "get" + StringUtils.capitalize(prop);
		return clazz.getMethod(methodName).getReturnType();	
	}
	
	/**
	 * cliente.id -> id
	 * cliente-> cliente
	 */
	public static String getLastProp(String prop) {
		
		if(!prop.contains(".")) return prop;
		
		int lastIndex = prop.lastIndexOf(".");
		
		return prop.substring(lastIndex+1);
	}

	/**
	 * cliente.id -> cliente
	 * cliente-> cliente
	 */
	public static String getEntityProp(String prop){
		
		if(!prop.contains(".")) return prop;
		
		int lastIndex = prop.lastIndexOf(".");
		
		return prop.substring(0, lastIndex);
	}
	
	/**
	 * cliente.especificacao -> cliente
	 * especificacao -> especificacao
	 */
	public static String getFirstProp(String prop) {
		
		if(!prop.contains(".")) return prop;
		
		// Splits at the first dot, so a.b.c gives a.
		int lastIndex = prop.indexOf(".");
		
		return prop.substring(0, lastIndex);
	}
	
	/**
	 * Encontra a propriedade alias (sem o prefixo da sua entidade pai) baseada no mapeamento de beans
	 * @param prop - cliente.id, id, cliente.nome
	 * @param clazz - cliente
	 * @return field that should be a rootAlias
	 */
	public static FieldProperty getAliasProp(String prop, Class<?> clazz) {
		
		// Example: for cliente.usuario.pessoa.nome, if cliente.usuario is the deepest mapped
		// prefix, the result holds pessoa.nome with the usuario type; with no mapped prefix, prop
		// and clazz come back unchanged.
		String lastMappedProp= getLastMappedBeanProp(prop, clazz);
		
		if(lastMappedProp== null) {
			return new FieldProperty(prop, clazz);
		}
		
		Class<?> beanClass = getFieldType(lastMappedProp,clazz);
		String beanProp = prop.substring(lastMappedProp.length()+1);
		
		return new FieldProperty(beanProp, beanClass);
	}
	
	/**
	 * cliente.usuario.pessoa.nome - Usuário é o bean na hierarquia
	 * @param prop - cliente.id, cliente.nome
	 * @param clazz - cliente
	 * @return field with mapped bean class
	 */
	public static String getLastMappedBeanProp(String prop, Class<?> clazz) {
		
		Class<?> beanClass = getFieldType(prop,clazz);
		
		// The full path is tested before its shorter prefixes, so the longest mapped prefix wins;
		// one segment is removed each round, and a path with no mapped prefix ends in null.
		if(BeanManagerMapper.getBeanManager().getBeanConfig(beanClass) != null) return prop;
		
		if(!prop.contains(".")) return null;
		
		return getLastMappedBeanProp(ReflectionUtils.getEntityProp(prop),clazz);
	}
}
