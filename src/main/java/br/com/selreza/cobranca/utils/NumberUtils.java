/*
 * Unboxes an Integer, returning a caller-chosen default, or 0, when it is null.
 */
package br.com.selreza.cobranca.utils;

public class NumberUtils {
	
	public static int toInt(Integer integer) {
		
		return toInt(integer,0);
	}

	public static int toInt(Integer integer, int nullValue) {
		
		if(integer == null) return nullValue;
		
		return integer.intValue();
	}

}
