/*
 * Common contract for application errors; every Throwable subclass already satisfies it through
 * its inherited public getMessage.
 */
package br.com.selreza.cobranca.exceptions;

public interface AppException {
	public String getMessage();
}
