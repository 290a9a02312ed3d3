/*
 * Produces a deep copy of a non-null object by serializing it and reading it back, so the whole
 * object graph must be serializable.
 */
package br.com.selreza.cobranca.utils;

public class CloneUtils {
	
	public static <T> T hardClone(T bean) {
		
		if(bean == null) throw new RuntimeException("Objeto nulo não pode ser hard clonado!");
		
		try {
			
			byte[] byteFrom = SerializeUtils.toByte(bean);
			Object obj = SerializeUtils.toObject(byteFrom);
			
			return (T)obj;
		}catch(Exception e) {
			throw new RuntimeException("Não foi possível fazer um hard clone do objeto da classe " + bean.getClass().getSimpleName(),e);
		}
	}

}
