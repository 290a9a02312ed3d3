package br.com.selreza.cobranca.namesbinding;

import br.com.selreza.cobranca.utils.StringUtils;

import java.lang.reflect.Field;

public final class NameBindingUtils {
	
	private NameBindingUtils() {}

	/**
	 * Obtem o nome da propriedade com as anotations.
	 * Caso nao encontre a annotation, apenas retorna uma string com a primeira letra em caixa alta
	 * Caso seja passado um caminho de propriedades Ex: user.person.name, ira concatenar os nomes das propriedades separados por '>'
	 */
	public static String getName(Class<?> clazz, String property) {
		StringBuilder sb = new StringBuilder();
		try {
			// A property without dots yields one segment; each segment after the first is looked
			// up on the previous field's declared type.
			String[] split = property.split("\\."); //SPLIT DO CAMINHO DE PROPRIEDADES
			for (String prop : split) {
				Field field = getField(clazz, prop);
				// Every segment adds a trailing '>', e.g. "user.name" becomes "User>Name>" before
				// the final trim.
				sb.append(getPropName(field, prop)).append(">");
				// Uses the declared type, not the runtime value, so fields only present in
				// subclasses are not found.
				clazz = field.getType();
			}
			
		} catch (Exception e) {
			// Reports the class reached so far, which after partial traversal is an intermediate
			// type, not the starting one.
			throw new RuntimeException("Erro ao buscar nome da propriedade '" + property + "' para a classe '" + clazz + "'", e);
		}
		
		String name = sb.toString();
		// Strips only the last '>' separator.
		return name.isEmpty() ? "" : name.substring(0, name.length()-1);
	}

	/**
	 * Walks up superclasses so inherited private fields resolve; throws the original
	 * NoSuchFieldException once Object is passed.
	 */
	private static Field getField(Class<?> clazz, String prop) throws Exception {
		try {
			return clazz.getDeclaredField(prop);
		} catch(NoSuchFieldException e) {
			if(clazz.getSuperclass() != null) return getField(clazz.getSuperclass(), prop);
			else throw e;
		}
	}

	private static Object getPropName(Field field, String prop) {
		Name name = field.getDeclaredAnnotation(Name.class);
		if(name == null)
			return StringUtils.capitalize(prop);
		else
			return name.value();
	}

}
