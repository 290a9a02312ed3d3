/*
 * Builds, once, a lookup from each searchable entity class to the properties a search screen may
 * filter on, each paired with a MappedComponent that carries its input type and, for some, a
 * WhereFunction. Each map method asks createPxy for a PropertiesProxy of the class that a
 * SearchEntity value reports, which also stores that class in the shared clazz field. It then
 * calls getter chains on the proxy and passes each result to add. add reads the property name that
 * the proxy recorded and files a new MappedComponent under that name for the current clazz.
 * Callers read the result through getMappedFields and getMappedComponent.
 */
package br.com.selreza.cobranca.mappers;

import br.com.selreza.cobranca.entities.Colaborador;
import br.com.selreza.cobranca.entities.ComissaoColaborador;
import br.com.selreza.cobranca.entities.ComissaoTime;
import br.com.selreza.cobranca.entities.ConsultaSQL;
import br.com.selreza.cobranca.entities.Credor;
import br.com.selreza.cobranca.entities.Entidade;
import br.com.selreza.cobranca.entities.FechamentoComissoes;
import br.com.selreza.cobranca.entities.Ligacao;
import br.com.selreza.cobranca.entities.Negociacao;
import br.com.selreza.cobranca.entities.Pagamento;
import br.com.selreza.cobranca.entities.SituacaoCredor;
import br.com.selreza.cobranca.entities.Time;
import br.com.selreza.cobranca.entities.Titulo;
import br.com.selreza.cobranca.entities.Unidade;
import br.com.selreza.cobranca.entities.exportlayout.ModeloExportacao;
import br.com.selreza.cobranca.entities.exportlayout.RegistroExportacao;
import br.com.selreza.cobranca.entities.importlayout.ModeloImportacao;
import br.com.selreza.cobranca.entities.search.SearchEntity;
import br.com.selreza.cobranca.entities.search.WhereFunction;
import br.com.selreza.cobranca.exceptions.SearchException;
import br.com.selreza.cobranca.xview.search.clause.MappedComponent;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.mentabean.util.PropertiesProxy;

/**
 * Only the private constructor fills the lookup, and add, the only method that writes to it, is
 * private, so the contents are fixed once the instance exists.
 */
public class SearchFieldsMapper {
	
	/**
	 * Tratamento de Singleton
	 */
	private static final SearchFieldsMapper INSTANCE = new SearchFieldsMapper();
	
	/**
	 * Recupera a única instância da classe
	 */
	public static SearchFieldsMapper getInstance(){
		// INSTANCE is created eagerly during class initialisation, so the first call already
		// receives a fully populated mapper and every later call gets that same object.
		return INSTANCE;
	}
	
	/**
	 * Outer key is the entity class, inner key is the property name from PropertiesProxy. The
	 * inner maps are HashMaps, so key order does not follow registration order, and a second add
	 * for the same name replaces the earlier component.
	 */
	private final Map<Class<?>, Map<String, MappedComponent>> map = new HashMap<>();
	/**
	 * Acts as a cursor that createPxy sets and add reads. Every add call is filed under whichever
	 * class was set last, so a map method must call createPxy before its first add.
	 */
	private Class<?> clazz;
	
	/**
	 * Construtor privado
	 */
	private SearchFieldsMapper(){
		// Each map method resets clazz through createPxy, so their order does not decide which
		// class an entry lands under. If two SearchEntity values reported the same class, the
		// later method's entries would merge into the same inner map and overwrite shared names.
		mapTitulo();
		mapCredor();
		mapUnidade();
		mapModeloExp();
	    mapModeloImp();
	    mapRegistroExp();
	    mapColaborador();
	    mapPagamento();
	    mapLigacao();
	    mapNegociacao();
	    mapFechamentoComissoes();
	    mapComissaoColaborador();
	    mapTime();
	    mapComissaoTime();
	    mapConsultaSQL();
	}

	private void mapConsultaSQL(){
		// The ConsultaSQL type of the variable fixes T in createPxy, so the unchecked cast there
		// is checked only at this assignment.
		ConsultaSQL pxy = createPxy(SearchEntity.CONSULTA_SQL);
		// The getter's return value is ignored by add. Only the name the proxy recorded for this
		// call matters.
		add(pxy.getNome())				.textField();
		add(pxy.getSql())				.textField();
		// The id is registered like any other property, so it becomes searchable as a number here.
		add(pxy.getId())				.numberField();
	}
	
	private void mapComissaoTime(){
		ComissaoTime pxy = createPxy(SearchEntity.COMISSAO_TIME);
		add(pxy.getTotalPagamentos())				.numberField();
		add(pxy.getMetaAlcancadaTime())				.numberField();
		add(pxy.getMetaAlcancadaSupervisor())		.numberField();
		add(pxy.getValorBonusEquipe())				.numberField();
		add(pxy.getPercentComissaoSupervisor())		.numberField();
		add(pxy.getComissaoSupervisor())			.numberField();
		// Chained getters such as getTime().getNome() run on the proxy, so no real Time instance
		// is needed and the recorded name covers the whole chain.
		add(pxy.getTime().getNome())				.textField();
		add(pxy.getSupervisor().getAtivo())			.switchComp();
		add(pxy.getSupervisor().getNome())			.textField();
		add(pxy.getSupervisor().getRamal())			.textField();
		// function and textField are called on the component that add returned. Here function
		// comes before textField, while other entries call them the other way round, and both
		// configure the same object.
		add(pxy.getSupervisor().getCpf())			.function(WhereFunction.ONLY_DIGITS)
													.textField();
	}
	
	private void mapTime(){
		Time pxy = createPxy(SearchEntity.TIME);
		add(pxy.getNome())						.textField();
		add(pxy.getSupervisor().getNome())		.textField();
		// The supervisor's fields are reached through the Time proxy, so they are filed under the
		// Time class and not under Colaborador.
		add(pxy.getSupervisor().getCpf())		.textField().function(WhereFunction.ONLY_DIGITS);
		add(pxy.getSupervisor().getRamal())		.textField();
		add(pxy.getSupervisor().getLoginCubo())	.textField();
		add(pxy.getSupervisor().getAtivo())		.switchComp();
	}
	
	private void mapComissaoColaborador(){
		ComissaoColaborador pxy = createPxy(SearchEntity.COMISSAO_COLABORADOR);
		add(pxy.getTotalIndividual())					.numberField();
		add(pxy.getValorMetaAlcancada())				.numberField();
		add(pxy.getPercentComissao())					.numberField();
		add(pxy.getValorComissaoIndividual())			.numberField();
		add(pxy.getValorTotal())						.numberField();
		add(pxy.getColaborador().getAtivo())			.switchComp();
		add(pxy.getColaborador().getNome())				.textField();
		add(pxy.getColaborador().getRamal())			.textField();
		// Goes three levels deep through getComissaoTime(). Each getter in the chain must run on
		// the proxy for the recorded name to include the full path.
		add(pxy.getColaborador().getCpf())				.function(WhereFunction.ONLY_DIGITS).textField();
		add(pxy.getComissaoTime().getValorBonusEquipe())	.numberField();
		add(pxy.getComissaoTime().getTime().getNome())		.textField();
		add(pxy.getComissaoTime().getSupervisor().getNome())		.textField();
		add(pxy.getComissaoTime().getSupervisor().getCpf())		.textField().function(WhereFunction.ONLY_DIGITS);
		add(pxy.getComissaoTime().getSupervisor().getRamal())	.textField();
		add(pxy.getComissaoTime().getSupervisor().getLoginCubo())	.textField();
		add(pxy.getComissaoTime().getSupervisor().getAtivo())	.switchComp();
	}
	
	private void mapFechamentoComissoes(){
		// The constant is used as spelled in SearchEntity, and only the class it reports matters
		// here.
		FechamentoComissoes pxy = createPxy(SearchEntity.FECHAMENDO_COMISSOES);
		// Start and closing timestamps both get dateTimeSpinner, whereas plain dates elsewhere use
		// dateSpinner.
		add(pxy.getDataHoraInicial())			.dateTimeSpinner();
		add(pxy.getDataHoraFechamento())		.dateTimeSpinner();
		add(pxy.getTotalPagamentos())			.numberField();
		add(pxy.getTotalComissoesCol())			.numberField();
		add(pxy.getTotalComissoesSup())			.numberField();
		add(pxy.getObservacoes())				.textField();
	}
	
	private void mapNegociacao(){
		Negociacao pxy = createPxy(SearchEntity.NEGOCIACAO);
		add(pxy.getNumProcesso())							.textField();
		// Status is registered as free text, not as a combo of fixed values.
		add(pxy.getStatus())								.textField(); 
		add(pxy.getDataAcordo())							.dateSpinner();
		add(pxy.getDataQuitacao())							.dateSpinner();
		add(pxy.getDataVencimento())						.dateSpinner();
		add(pxy.getValor())									.numberField();
		add(pxy.getValorCapital())							.numberField();
		add(pxy.getValorJuros())							.numberField();
		add(pxy.getValorMora())								.numberField();
		add(pxy.getValorMulta())							.numberField();
		add(pxy.getValorHonorario())						.numberField();
		add(pxy.getValorTaxa())								.numberField();
		add(pxy.getNegociador().getAtivo())					.switchComp();
		add(pxy.getNegociador().getNome())					.textField();
		add(pxy.getNegociador().getRamal())					.textField();
		add(pxy.getNegociador().getCpf())					.textField().function(WhereFunction.ONLY_DIGITS);
	}
	
	private void mapLigacao(){
		Ligacao pxy = createPxy(SearchEntity.LIGACAO);
		add(pxy.getOrigem())							.textField();
		add(pxy.getDestino())							.textField();
		add(pxy.getStatus())							.textField();
		add(pxy.getDataChamada())						.dateSpinner();
		// The hour, duration and talk time of a call all use timeSpinner, separate from the date
		// held in getDataChamada.
		add(pxy.getHoraChamada())						.timeSpinner();
		add(pxy.getDuracao())							.timeSpinner();
		add(pxy.getConversacao())						.timeSpinner();
		// Origin and receiving collaborators expose the same four fields under different chain
		// prefixes, so their keys do not collide in the Ligacao map.
		add(pxy.getColaboradorOrigem().getAtivo())		.switchComp();
		add(pxy.getColaboradorOrigem().getNome())		.textField();
		add(pxy.getColaboradorOrigem().getRamal())		.textField();
		add(pxy.getColaboradorOrigem().getCpf())		.textField().function(WhereFunction.ONLY_DIGITS);
		add(pxy.getColaboradorReceptivo().getAtivo())	.switchComp();
		add(pxy.getColaboradorReceptivo().getNome())	.textField();
		add(pxy.getColaboradorReceptivo().getRamal())	.textField();
		add(pxy.getColaboradorReceptivo().getCpf())		.textField().function(WhereFunction.ONLY_DIGITS);
	}
	
	private void mapPagamento(){
		Pagamento pxy = createPxy(SearchEntity.PAGAMENTO);
		add(pxy.getCodigoCubo())								.textField();
		add(pxy.getDataRecebimento())							.dateSpinner();
		add(pxy.getDataBaixa())									.dateSpinner();
		add(pxy.getNumProcesso())								.textField();
		add(pxy.getDataImportCubo())							.dateSpinner();
		// Month and year are separate fields with dedicated spinner types, in the same way as in
		// mapTitulo.
		add(pxy.getMes())										.mountSpinner();
		add(pxy.getAno())										.yearSpinner();
		add(pxy.getEspecie())									.textField();
		add(pxy.getLocalPagamento())							.textField();
		add(pxy.getStatus())									.textField();
		add(pxy.getCapital())									.numberField();
		add(pxy.getDesconto())									.numberField();
		add(pxy.getProtesto())									.numberField();
		add(pxy.getJuros())										.numberField();
		add(pxy.getMulta())										.numberField();
		add(pxy.getTaxaAd())									.numberField();
		add(pxy.getTaxaOutras())								.numberField();
		add(pxy.getJuroRetido())								.numberField();
		add(pxy.getHonorario())									.numberField();
		add(pxy.getTotal())										.numberField();
		add(pxy.getTaxaContrato())								.numberField();
		add(pxy.getTaxaPagDireto())								.numberField();
		add(pxy.getNegociador().getAtivo())						.switchComp();
		add(pxy.getNegociador().getNome())						.textField();
		add(pxy.getNegociador().getRamal())						.textField();
		add(pxy.getNegociador().getCpf())						.textField().function(WhereFunction.ONLY_DIGITS);
		// Goes through the negotiator to reach the name of the team.
		add(pxy.getNegociador().getTime().getNome())			.textField();
		add(pxy.getTitulo().getNumTitulo())						.textField();
		add(pxy.getTitulo().getDataQuitacao())					.dateSpinner();
		add(pxy.getTitulo().getVencimento())					.dateSpinner();
		add(pxy.getTitulo().getValor())							.numberField();
		add(pxy.getTitulo().getResponsavel().getNome())			.textField();
		add(pxy.getTitulo().getResponsavel().getCpf())			.textField().function(WhereFunction.ONLY_DIGITS);
		add(pxy.getTitulo().getUnidade().getBloco())			.textField();
		add(pxy.getTitulo().getUnidade().getProcessoCubo())		.textField();
		add(pxy.getTitulo().getUnidade().getApartamento())		.textField();
		// The combo options are the SituacaoCredor constants in declaration order, as returned by
		// values().
		add(pxy.getTitulo().getUnidade().getCredor().getSituacao())	.combo(SituacaoCredor.values());
		add(pxy.getTitulo().getUnidade().getCredor().getNomeFantasia())		.textField();
		add(pxy.getTitulo().getUnidade().getCredor().getRazaoSocial())		.textField();
		add(pxy.getTitulo().getUnidade().getCredor().getIe())				.textField();
		add(pxy.getTitulo().getUnidade().getCredor().getCnpj())				.textField().function(WhereFunction.ONLY_DIGITS);
		add(pxy.getTitulo().getUnidade().getProprietario().getNome())		.textField();
		add(pxy.getTitulo().getUnidade().getProprietario().getCpf())		.textField().function(WhereFunction.ONLY_DIGITS);
		add(pxy.getTitulo().getUnidade().getLocatario().getNome())			.textField();
		add(pxy.getTitulo().getUnidade().getLocatario().getCpf())			.textField().function(WhereFunction.ONLY_DIGITS);
	}
	
	
	private void mapColaborador(){
		Colaborador pxy = createPxy(SearchEntity.COLABORADOR);
		add(pxy.getAtivo())				.switchComp();
		add(pxy.getNome())				.textField();
		add(pxy.getRamal())				.textField();
		add(pxy.getCpf())				.textField().function(WhereFunction.ONLY_DIGITS);
		add(pxy.getLoginCubo())			.textField();
		add(pxy.getDataNascimento())	.dateSpinner();
		add(pxy.getDataAdmissao())		.dateSpinner();
		add(pxy.getDataDesligamento())	.dateSpinner();
		add(pxy.getObservacoes())		.textField();
		add(pxy.getTime().getNome())				.textField();
		add(pxy.getTime().getSupervisor().getNome())		.textField();
		add(pxy.getTime().getSupervisor().getCpf())			.textField().function(WhereFunction.ONLY_DIGITS);
		add(pxy.getTime().getSupervisor().getRamal())		.textField();
		add(pxy.getTime().getSupervisor().getLoginCubo())	.textField();
		add(pxy.getTime().getSupervisor().getAtivo())		.switchComp();
	}
	
	private void mapTitulo(){
		Titulo pxy = createPxy(SearchEntity.TITULO);
		//Dados Cedentes
		add(pxy.getUnidade().getCredor().getSituacao())	.combo(SituacaoCredor.values());
		add(pxy.getUnidade().getCredor().getNomeFantasia())		.textField();
		add(pxy.getUnidade().getCredor().getRazaoSocial())		.textField();
		add(pxy.getUnidade().getCredor().getIe())				.textField();
		add(pxy.getUnidade().getCredor().getCnpj())				.textField().function(WhereFunction.ONLY_DIGITS);
		//Dados Unidade
		add(pxy.getUnidade().getApartamento())					.textField();
		add(pxy.getUnidade().getBloco())						.textField();
		add(pxy.getUnidade().getProcessoCubo())					.textField();
		// The unit's situation is searched by its description text, unlike the creditor's
		// situation, which uses a combo.
		add(pxy.getUnidade().getSituacao().getDescricao())		.textField();
		//Dados Proprietário
		add(pxy.getUnidade().getProprietario().getNome())			.textField();
		add(pxy.getUnidade().getProprietario().getCpf())			.textField().function(WhereFunction.ONLY_DIGITS);
		// The five numbered phone fields and the additional phones are all free text with no
		// ONLY_DIGITS function.
		add(pxy.getUnidade().getProprietario().getFone1())			.textField();
		add(pxy.getUnidade().getProprietario().getFone2())			.textField();
		add(pxy.getUnidade().getProprietario().getFone3())			.textField();
		add(pxy.getUnidade().getProprietario().getFone4())			.textField();
		add(pxy.getUnidade().getProprietario().getFone5())			.textField();
		add(pxy.getUnidade().getProprietario().getFonesAdicionais())		.textField();
		//Dados Locatário
		add(pxy.getUnidade().getLocatario().getNome())			.textField();
		add(pxy.getUnidade().getLocatario().getCpf())			.textField().function(WhereFunction.ONLY_DIGITS);
		add(pxy.getUnidade().getLocatario().getFone1())			.textField();
		add(pxy.getUnidade().getLocatario().getFone2())			.textField();
		add(pxy.getUnidade().getLocatario().getFone3())			.textField();
		add(pxy.getUnidade().getLocatario().getFone4())			.textField();
		add(pxy.getUnidade().getLocatario().getFone5())			.textField();
		add(pxy.getUnidade().getLocatario().getFonesAdicionais())		.textField();
		//Dados Responsável
		add(pxy.getResponsavel().getNome())						.textField();
		add(pxy.getResponsavel().getCpf())						.textField().function(WhereFunction.ONLY_DIGITS);
		add(pxy.getResponsavel().getFone1())					.textField();
		add(pxy.getResponsavel().getFone2())					.textField();
		add(pxy.getResponsavel().getFone3())					.textField();
		add(pxy.getResponsavel().getFone4())					.textField();
		add(pxy.getResponsavel().getFone5())					.textField();
		add(pxy.getResponsavel().getFonesAdicionais())			.textField();
		//Dados Composição
		add(pxy.getComposicao().getDescricao1())			.textField();
		add(pxy.getComposicao().getValor1())				.numberField();
		add(pxy.getComposicao().getDescricao2())			.textField();
		add(pxy.getComposicao().getValor2())				.numberField();
		add(pxy.getComposicao().getDescricao3())			.textField();
		add(pxy.getComposicao().getValor3())				.numberField();
		add(pxy.getComposicao().getDescricao4())			.textField();
		add(pxy.getComposicao().getValor4())				.numberField();
		add(pxy.getComposicao().getDescricao5())			.textField();
		add(pxy.getComposicao().getValor5())				.numberField();
		add(pxy.getComposicao().getDescricao6())			.textField();
		add(pxy.getComposicao().getValor6())				.numberField();
		add(pxy.getComposicao().getDescricao7())			.textField();
		add(pxy.getComposicao().getValor7())				.numberField();
		add(pxy.getComposicao().getDescricao8())			.textField();
		add(pxy.getComposicao().getValor8())				.numberField();
		add(pxy.getComposicao().getDescricao9())			.textField();
		add(pxy.getComposicao().getValor9())				.numberField();
		add(pxy.getComposicao().getDescricao10())			.textField();
		add(pxy.getComposicao().getValor10())				.numberField();
		//Outros
		add(pxy.getRegistroExportacao().getDataHoraExportacao())			.dateTimeSpinner();
		add(pxy.getMes())		.mountSpinner();
		add(pxy.getAno())		.yearSpinner();
		add(pxy.getValor())		.numberField();
		add(pxy.getNumTitulo())	.textField();
		add(pxy.getEspecie())	.textField();
		add(pxy.getVencimento())	.dateSpinner();
		add(pxy.getDataQuitacao())	.dateSpinner();
		add(pxy.getQuitado())		.switchComp();
		// The four integers are passed unchanged to MappedComponent.spinner, as in the spinner
		// entries of mapCredor.
		add(pxy.getDiasAtraso())				.spinner(0,0,9999,1);
		add(pxy.getAtrasoMaiorContratado())		.switchComp();
	}
	
	private void mapCredor(){
		Credor pxy = createPxy(SearchEntity.CREDOR);
		// Here SituacaoCredor is the Credor's own field, so its key has no path prefix, unlike the
		// nested creditor entries in other maps.
		add(pxy.getSituacao())								.combo(SituacaoCredor.values());
		add(pxy.getNomeFantasia())							.textField();
		add(pxy.getRazaoSocial())							.textField();
		add(pxy.getCodigoExterno())							.textField();
		add(pxy.getCnpj())									.textField().function(WhereFunction.ONLY_DIGITS);
		add(pxy.getIe())									.textField();
		add(pxy.getCidade())								.textField();
		add(pxy.getUf())									.textField();
		add(pxy.getBairro())								.textField();
		add(pxy.getEndereco())								.textField();
		// CEP and the responsible person's phone get ONLY_DIGITS, but the third-party company's
		// phone below does not.
		add(pxy.getCep())									.textField().function(WhereFunction.ONLY_DIGITS);
		add(pxy.getNomeResponsavel())						.textField();
		add(pxy.getCpfResponsavel())						.textField().function(WhereFunction.ONLY_DIGITS);
		add(pxy.getEmailResponsavel())						.textField();
		add(pxy.getTelefoneResponsavel())					.textField().function(WhereFunction.ONLY_DIGITS);
		add(pxy.getAtividade())								.textField();
		add(pxy.getRazaoSocialEmpTerc())					.textField();
		add(pxy.getEmailEmpTerc())							.textField();
		add(pxy.getTelefoneEmpTerc())						.textField();
		add(pxy.getResponsavelEmpTerc())					.textField();
		add(pxy.getResponsavelComercial())					.textField();
		add(pxy.getRegistroDocumentos())					.textField();
		add(pxy.getDataIniContrato())						.dateSpinner();
		add(pxy.getDataRescisao())							.dateSpinner();
		add(pxy.getAtrasoContratadoInadimplencia())			.spinner(0,0,9999,1);
		add(pxy.getResponsavelEnvioInadimpl())				.textField();
		add(pxy.getEmailInadimpl())							.textField();
		// The day of the request and the quota due date use daySpinner.
		add(pxy.getDiaSolicitacaoInadimpl())				.daySpinner();
		add(pxy.getTotalUnidades())							.spinner(0, 0, 9999, 1);
		add(pxy.getQuantidadeBlocos())						.spinner(0, 0, 9999, 1);
		add(pxy.getPadrao())								.textField();
		add(pxy.getCadastroRestritivo())					.textField();
		add(pxy.getVencimentoCota())						.daySpinner();
		// The five service flags use switchComp, and the price and payment fields that follow are
		// paired with them by name.
		add(pxy.getCobrancaExtrajudicial())					.switchComp();
		add(pxy.getCobrancaJudicial())						.switchComp();
		add(pxy.getCobrancaAdimplencia())					.switchComp();
		add(pxy.getGarantia())								.switchComp();
		add(pxy.getCompraDeInadimplencia())					.switchComp();
		add(pxy.getPrecoCobrancaExtrajudicial())			.numberField();
		add(pxy.getPrecoCobrancaJudicial())					.numberField();
		add(pxy.getPrecoCobrancaAdimplencia())				.numberField();
		add(pxy.getPrecoGarantia())							.numberField();
		add(pxy.getPrecoCompraDeInadimplencia())			.numberField();
		add(pxy.getFpCobrancaExtrajudicial())				.textField();
		add(pxy.getFpCobrancaJudicial())					.textField();
		add(pxy.getFpCobrancaAdimplencia())					.textField();
		add(pxy.getFpGarantia())							.textField();
		add(pxy.getFpCompraDeInadimplencia())				.textField();
	
	}
	
	private void mapUnidade(){
		Unidade pxy = createPxy(SearchEntity.UNIDADE);
		// A Unidade search can filter on the parent creditor's location fields, which are not
		// offered from Titulo or Pagamento.
		add(pxy.getCredor().getSituacao())				.combo(SituacaoCredor.values());
		add(pxy.getCredor().getNomeFantasia())			.textField();
		add(pxy.getCredor().getRazaoSocial())			.textField();
		add(pxy.getCredor().getIe())					.textField();
		add(pxy.getCredor().getCnpj())					.textField().function(WhereFunction.ONLY_DIGITS);
		add(pxy.getCredor().getCidade())				.textField();
		add(pxy.getCredor().getUf())					.textField();
		add(pxy.getCredor().getBairro())				.textField();
		add(pxy.getApartamento())						.textField();
		add(pxy.getBloco())								.textField();
		add(pxy.getProcessoCubo())						.textField();
		add(pxy.getProprietario().getNome())			.textField();
		add(pxy.getProprietario().getCpf())				.textField().function(WhereFunction.ONLY_DIGITS);
		add(pxy.getProprietario().getFone1())			.textField();
		add(pxy.getProprietario().getFone2())			.textField();
		add(pxy.getProprietario().getFone3())			.textField();
		add(pxy.getProprietario().getFone4())			.textField();
		add(pxy.getProprietario().getFone5())			.textField();
		add(pxy.getProprietario().getFonesAdicionais())	.textField();
		add(pxy.getLocatario().getNome())				.textField();
		add(pxy.getLocatario().getCpf())				.textField().function(WhereFunction.ONLY_DIGITS);
		add(pxy.getLocatario().getFone1())				.textField();
		add(pxy.getLocatario().getFone2())				.textField();
		add(pxy.getLocatario().getFone3())				.textField();
		add(pxy.getLocatario().getFone4())				.textField();
		add(pxy.getLocatario().getFone5())				.textField();
		add(pxy.getLocatario().getFonesAdicionais())	.textField();
		add(pxy.getSituacao().getDescricao())			.textField();
	}
	
	private void mapModeloExp(){
		ModeloExportacao pxy = createPxy(SearchEntity.MODELO_EXPORTACAO);
	    add(pxy.getDescricao())	.textField();
	    // The combo options are every Entidade constant, as returned by values().
	    add(pxy.getEntidade())	.combo(Entidade.values());
	}
	
	private void mapRegistroExp(){
		RegistroExportacao pxy = createPxy(SearchEntity.REGISTRO_EXPORTACAO);
	    // The model's fields are reached through getModelo(), so they are filed under the
	    // RegistroExportacao class.
	    add(pxy.getModelo().getDescricao())		.textField();
	    add(pxy.getModelo().getEntidade())		.combo(Entidade.values());
	    add(pxy.getDataHoraExportacao())		.dateTimeSpinner();
	}
	
	private void mapModeloImp(){
		ModeloImportacao pxy = createPxy(SearchEntity.MODELO_IMPORTACAO);
		// Mirrors mapModeloExp field for field, but is filed under the import model's class.
		add(pxy.getDescricao())	.textField();
		add(pxy.getEntidade())	.combo(Entidade.values());
	}
	
	/**
	 * Returns the component that add stored for prop. A property name that was never added returns
	 * null. A class with no entry makes map.get return null, and the next call then throws
	 * NullPointerException, not SearchException.
	 */
	public MappedComponent getMappedComponent(Class<?> clazz, String prop){
		// The class must be the same Class object that SearchEntity reported when the mapper was
		// built, because HashMap matches Class keys by identity.
		Map<String, MappedComponent> mapComps = map.get(clazz);
		return mapComps.get(prop);
	}
	
	public Set<String> getMappedFields(Class<?> clazz){
		Map<String, MappedComponent> mapComps = map.get(clazz);
		// A class with no entries causes SearchException with the class's simple name, so callers
		// do not get null back.
		if(mapComps == null)
			throw new SearchException("Nenhum campo mapeado para buscas de '" + clazz.getSimpleName() + "'!");
		
		// Returns the keySet view of the inner HashMap, so its iteration order is unspecified. For
		// the class of MODELO_EXPORTACAO it holds the two names registered in mapModeloExp.
		return mapComps.keySet();
	}
	
	@SuppressWarnings("unchecked")
	private <T> T createPxy(SearchEntity entity){
		// The cast is unchecked. If getEntityClazz returned a class other than the caller's
		// variable type, a ClassCastException would be raised at the caller's assignment.
		Class<T> tClazz = (Class<T>) entity.getEntityClazz();
		// This side effect is what ties the following add calls to this entity. It stays set until
		// the next createPxy call.
		clazz = tClazz;
		// The proxy records getter calls so that PropertiesProxy.getPropertyName can report them,
		// and the chained getters in the map methods depend on this.
		return PropertiesProxy.create(tClazz);
	}
	
	/**
	 * O valor recebido é ignorado: o nome da propriedade vem do último
	 * getter chamado no proxy, registrado pelo PropertiesProxy.
	 */
	private MappedComponent add(Object pxyProp){
		// The inner map is created on the first add for each class, so a class gets an entry only
		// if at least one property was added for it.
		if(!map.containsKey(clazz))
			map.put(clazz, new HashMap<String, MappedComponent>());
		
		// Reads the name from the most recent getter call on a proxy. add therefore has to follow
		// its getter chain directly, with no other proxy getter call in between, or it would file
		// the wrong name.
		final String key = PropertiesProxy.getPropertyName();
		// A new component for every call, so two properties never share a configuration object.
		final MappedComponent comp = new MappedComponent();
		
		final Map<String, MappedComponent> mapComps = map.get(clazz);
		mapComps.put(key, comp);
		
		// Returned so that the caller can chain textField, numberField, combo, function and the
		// other setters on the stored component.
		return comp;
	}
}
