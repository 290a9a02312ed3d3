/*
 * Turns a throwable into a user-facing message. It first gathers the messages of every
 * AppException in the cause chain; if they give no text, it scans the chain for known database
 * error fragments in English or Portuguese and returns the matching friendly message, and
 * otherwise returns a generic message flagged as an internal error. It also renders a stack trace
 * as a string.
 */
package br.com.selreza.cobranca.utils;

import br.com.selreza.cobranca.exceptions.AppException;

import java.io.PrintWriter;
import java.io.StringWriter;

public class ExceptionUtils {
	
	private static final String INTERNAL_ERROR_MSG = "Erro interno do sistema :(\n"
			+ "Por favor, verifique o arquivo de logs da aplicação para mais detalhes, ou entre em contato com o suporte técnico.";
	
	public static ExceptionSearchResult findErrorMessage(Throwable t) {
		
		StringBuilder sb = new StringBuilder();
		populateAppExceptionMessages(t,sb);
		
		String msg = sb.toString();
		
		// Blank means no AppException was found or all their messages were whitespace; e.g. a
		// plain exception wrapping an AppException with message "X" yields "X\n".
		return msg.trim().isEmpty() ? transateNomAppException(t) : new ExceptionSearchResult(msg);
	}
	
	public static class  ExceptionSearchResult{
		
		private String msg;
		/**
		 * True only for the generic fallback, created when neither an AppException message nor a
		 * known fragment was found.
		 */
		private boolean internalError;
		
		public ExceptionSearchResult(String msg) {
			this(msg,false);
		}

		public ExceptionSearchResult(String msg, boolean internalError) {
			this.msg = msg;
			this.internalError = internalError;
		}
		
		public boolean isInternalError() {
			return internalError;
		}

		public void setInternalError(boolean internalError) {
			this.internalError = internalError;
		}

		public String getMsg() {
			return msg;
		}

		public void setMsg(String msg) {
			this.msg = msg;
		}
	}
	
	private static ExceptionSearchResult transateNomAppException(Throwable t) {
		
		// Constants are checked in declaration order and the first whose fragments appear anywhere
		// in the cause chain wins.
		for(ErrorMsg e : ErrorMsg.values()) {
			
			if(e.match(t)){
				return new ExceptionSearchResult(e.getMessage(t));
			}
		}
		
		return new ExceptionSearchResult(INTERNAL_ERROR_MSG, true);
	}
	
	private static void populateAppExceptionMessages(Throwable t, StringBuilder sb) {
		
		if(t == null) return;
		
		if(AppException.class.isAssignableFrom(t.getClass())) {
			// Messages are collected outermost first, one per line, including those of
			// AppException subclasses.
			sb.append(t.getMessage()).append("\n");
		}
		
		populateAppExceptionMessages(t.getCause(), sb);
	}
	
	private enum ErrorMsg {
		
		FK_VIOLATION(new String[] {"ERROR: update or delete on table", "ERRO: atualização ou exclusão em tabela"},
				"Este registro está vinculado a outros registros e não pode ser removido. Remova o vínculo e tente novamente."),
		
		NOT_NULL_VIOLATION(new String[] {"ERROR: null value in column"},
				"Existem campos obrigatórios que não foram preenchidos. Verifique os dados do formulário e tente novamente."),
		
		FK_NOT_FOUND_VIOLATION(new String[] {"ERROR: insert or update on table", "ERRO: inserção ou atualização em tabela"},
				"Existem informações que já foram removidas do sistema nos dados deste registro. Por favor, recarregue a página e tente novamente."),
		
		UNIQUE_VIOLATION(new String[] {"ERROR: duplicate key value violates unique constraint", "ERRO: duplicar valor da chave viola a restrição de unicidade"}, 
				"Este registro já existe no banco de dados do sistema! Verifique as informações fornecidas e tente novamente."),
		
		VALUE_TOO_LONG_VIOLATION(new String[] {"ERROR: value too long for type", "ERRO: valor é muito longo para tipo"}, 
				"Existe uma informação que excede o limite permitido. Verifique o log da aplicação para mais detalhes.");
		
		
		private String[] msgsMatch;
		private String msg;
		
		private ErrorMsg(String[] msgMatch, String msg) {
			this.msgsMatch = msgMatch;
			this.msg = msg;
		}
		
		/**
		 * Check if some of exceptions was cause of violation
		 * 
		 * @param t - exception
		 * @return has violation of exception history
		 */
		public boolean match(Throwable t) {
			
			// A throwable with a null message ends the search, so its causes are not examined.
			if(t == null || t.getMessage() == null) return false;
			
			for(String m : msgsMatch) {
				
				if(t.getMessage().contains(m)) {
					return true;
				}
			}
			
			return match(t.getCause());
		}
		
		/**
		 * @param e
		 * @return message of some validation
		 */
		public String getMessage(Throwable e) {
			
			return msg;
		}
		
		
	}
	
	public static String getStacktrace(Throwable e) {
		
		StringWriter sw = new StringWriter();
		PrintWriter pw = new PrintWriter(sw);
		// The printed trace includes nested causes and is kept in memory by the StringWriter.
		e.printStackTrace(pw);
		return sw.toString();
	}

}
