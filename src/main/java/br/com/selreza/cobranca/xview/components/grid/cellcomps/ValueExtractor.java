package br.com.selreza.cobranca.xview.components.grid.cellcomps;

/**
 * Interface para extrair o valor de um atributo do Objeto da Coluna.<br>
 * 
 *
 * @param <T> Tipo do objeto na coluna (ex: Model).
 * @param <V> Tipo do atributo a ser extraído do objeto (ex: String, Double)
 */
@FunctionalInterface
public interface ValueExtractor<T, V> {
	
	public V extractValue(T t);
	
	/**
	 * Chama o extractValue() ignorando as exceções.<br>
	 * Use quando o valor a ser extraído pode ser nulo (extrair o campo de um objeto de um campo do objeto principal que pode ser <b>null</b>).
	 */
	default public V extractValueIgnoreExceptions(T t) {
		try {
			return extractValue(t);
		}catch (Exception e) {
		}
		return null;
	}
}
