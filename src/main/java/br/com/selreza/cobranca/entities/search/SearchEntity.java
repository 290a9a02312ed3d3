/*
 * Lists the entity classes that saved searches can target, each with a Portuguese label returned
 * by toString. ItemFiltro uses getEntityClazz to resolve a property's field type, and Filtro
 * records which constant its clauses apply to. fromClass maps a class back to its constant.
 */
package br.com.selreza.cobranca.entities.search;

import br.com.selreza.cobranca.entities.Colaborador;
import br.com.selreza.cobranca.entities.ComissaoColaborador;
import br.com.selreza.cobranca.entities.ComissaoTime;
import br.com.selreza.cobranca.entities.ConsultaSQL;
import br.com.selreza.cobranca.entities.Credor;
import br.com.selreza.cobranca.entities.FechamentoComissoes;
import br.com.selreza.cobranca.entities.Ligacao;
import br.com.selreza.cobranca.entities.Negociacao;
import br.com.selreza.cobranca.entities.Pagamento;
import br.com.selreza.cobranca.entities.SituacaoUnidade;
import br.com.selreza.cobranca.entities.Time;
import br.com.selreza.cobranca.entities.Titulo;
import br.com.selreza.cobranca.entities.Unidade;
import br.com.selreza.cobranca.entities.exportlayout.ModeloExportacao;
import br.com.selreza.cobranca.entities.exportlayout.RegistroExportacao;
import br.com.selreza.cobranca.entities.importlayout.ModeloImportacao;
import br.com.selreza.cobranca.exceptions.SearchException;

public enum SearchEntity {

	CREDOR(Credor.class, "Credor"),

	UNIDADE(Unidade.class, "Unidade"),

	TITULO(Titulo.class, "Título"),

	COLABORADOR(Colaborador.class, "Colaborador"),

	PAGAMENTO(Pagamento.class, "Pagamento"),

	LIGACAO(Ligacao.class, "Ligação"),

	NEGOCIACAO(Negociacao.class, "Negociação"),

	COMISSAO_TIME(ComissaoTime.class, "Comissão Time"),
	
	TIME(Time.class, "Time"),
	
	COMISSAO_COLABORADOR(ComissaoColaborador.class, "Comissão Negociador"),
	
	FECHAMENDO_COMISSOES(FechamentoComissoes.class, "Fechamento Comissões"),
	
	MODELO_EXPORTACAO(ModeloExportacao.class, "Modelo Exportação"),
	
	REGISTRO_EXPORTACAO(RegistroExportacao.class, "Histórico Exportação"),
	
	MODELO_IMPORTACAO(ModeloImportacao.class, "Modelo Importação"),
	
	SITUACAO_UNIDADE(SituacaoUnidade.class, "Situação Unidade"),
	
	CONSULTA_SQL(ConsultaSQL.class, "Consulta SQL");

	/**
	 * Every constant has a distinct class, so fromClass finds at most one match.
	 */
	private final Class<?> clazz;

	private final String description;

	private SearchEntity(Class<?> clazz, String description) {
		this.clazz = clazz;
		this.description = description;
	}

	public Class<?> getEntityClazz()  {
		return clazz;
	}

	@Override
	public String toString() {
		// Only the label is shown, for example "Título" for TITULO.
		return description;
	}

	/**
	 * Scans the constants in declaration order and compares with equals, so only the exact class
	 * matches. A subclass, or any class not listed, raises SearchException carrying the class name
	 * instead of returning null.
	 */
	public static SearchEntity fromClass(Class<?> entityClazz) {
		for (SearchEntity ent : values()) {
			if (ent.clazz.equals(entityClazz)) {
				return ent;
			}
		}
		throw new SearchException("Entidade não mapeada! " + entityClazz.getName());
	}

}
