/*
 * Builds, once when the class is loaded, a lookup from entity classes to ordered lists of property
 * names. For each entity type a list of getter lambdas is written out, and addFields runs every
 * lambda against a recording proxy from mentabean's PropertiesProxy instead of real data, keeping
 * the name captured after each call. The static block fills the shared map before any caller can
 * reach getFields, which afterwards only reads it. The lambdas themselves are not kept, so only
 * the names survive, in the order the lambdas were listed.
 */
package br.com.selreza.cobranca.mappers;

import br.com.selreza.cobranca.entities.Colaborador;
import br.com.selreza.cobranca.entities.Credor;
import br.com.selreza.cobranca.entities.Ligacao;
import br.com.selreza.cobranca.entities.Negociacao;
import br.com.selreza.cobranca.entities.Pagamento;
import br.com.selreza.cobranca.entities.Titulo;
import br.com.selreza.cobranca.entities.Unidade;
import br.com.selreza.cobranca.xview.components.grid.cellcomps.ValueExtractor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.mentabean.util.PropertiesProxy;

/**
 * All members are static and the map is reachable only through getFields; an exception thrown by
 * any extractor during initialization surfaces as ExceptionInInitializerError on first use of the
 * class, and later uses in the same class loader fail as well.
 */
public class ExportFieldsMapper {

	/**
	 * Keyed by the exact Class object, so a lookup matches only the seven classes registered in
	 * populateFields and not their subclasses; it is written only from addFields during class
	 * initialization.
	 */
	private static final Map<Class<?>, List<String>> FIELDS = new HashMap<>();

	static {
		// Running inside the static initializer means the JVM finishes it before getFields can
		// execute, and class initialization makes the filled map visible to every thread that
		// reads it afterwards.
		populateFields();
	}

	/**
	 * Returns null for any class not registered in populateFields. The list handed back is the
	 * same ArrayList stored in the map, so a caller that adds, removes or reorders entries changes
	 * what every later call returns.
	 */
	public static List<String> getFields(Class<?> clazz) {
		return FIELDS.get(clazz);
	}

	/**
	 * Each class is registered by exactly one addFields call; a second call for the same class
	 * would replace the earlier list because HashMap.put overwrites. The order of these calls does
	 * not affect the result, since each entry is built independently.
	 */
	private static void populateFields() {
		addFields(Titulo.class, fieldsTitulo());
		addFields(Unidade.class, fieldsUnidade());
		addFields(Credor.class, fieldsCredor());
		addFields(Colaborador.class, fieldsColaborador());
		addFields(Pagamento.class, fieldsPagamento());
		addFields(Ligacao.class, fieldsLigacao());
		addFields(Negociacao.class, fieldsNegociacao());
	}

	/**
	 * Lambdas for Titulo, grouped by the trailing markers: the titulo's own getters, then its
	 * unidade, that unidade's credor, proprietario and locatario, then the titulo's responsavel,
	 * and finally ten description and value pairs of its composicao. The position of each lambda
	 * fixes the position of its name in getFields(Titulo.class).
	 */
	private static List<ValueExtractor<Titulo, Object>> fieldsTitulo() {
		// Chains such as t.getUnidade().getCredor().getCnpj() run only against the proxy, so every
		// intermediate getter must return a non-null object there, or the static initializer fails
		// with a NullPointerException.
		return Arrays.asList(
				t -> t.getAno(), // titulo
				t -> t.getValor(),
				t -> t.getProtesto(),
				t -> t.getVencimento(),
				t -> t.getDataQuitacao(),
				t -> t.getQuitado(),
				t -> t.getNumTitulo(),
				t -> t.getMes(),
				t -> t.getAno(),
				t -> t.getObservacao(),
				t -> t.getEspecie(),
				t -> t.getRegistroExportacao().getDataHoraExportacao(),
				t -> t.getUnidade().getApartamento(), // unidade
				t -> t.getUnidade().getBloco(),
				t -> t.getUnidade().getObservacao(),
				t -> t.getUnidade().getProcessoCubo(),
				t -> t.getUnidade().getSituacao().getDescricao(),
				t -> t.getUnidade().getCredor().getNomeFantasia(), // credor
				t -> t.getUnidade().getCredor().getRazaoSocial(),
				t -> t.getUnidade().getCredor().getIe(),
				t -> t.getUnidade().getCredor().getCnpj(),
				t -> t.getUnidade().getCredor().getCodigoExterno(),
				t -> t.getUnidade().getCredor().getObservacao(),
				t -> t.getUnidade().getCredor().getEndereco(),
				t -> t.getUnidade().getCredor().getNumero(),
				t -> t.getUnidade().getCredor().getBairro(),
				t -> t.getUnidade().getCredor().getCep(),
				t -> t.getUnidade().getCredor().getUf(),
				t -> t.getUnidade().getCredor().getCidade(),
				t -> t.getUnidade().getCredor().getAtividade(),
				t -> t.getUnidade().getCredor().getRazaoSocialEmpTerc(),
				t -> t.getUnidade().getCredor().getEnderecoEmpTerc(),
				t -> t.getUnidade().getCredor().getEmailEmpTerc(),
				t -> t.getUnidade().getCredor().getTelefoneEmpTerc(),
				t -> t.getUnidade().getCredor().getResponsavelEmpTerc(),
				t -> t.getUnidade().getCredor().getServicosSelecionados(),
				t -> t.getUnidade().getProprietario().getCpf(), // proprietario
				t -> t.getUnidade().getProprietario().getRg(),
				t -> t.getUnidade().getProprietario().getNome(),
				t -> t.getUnidade().getProprietario().getEmail1(),
				t -> t.getUnidade().getProprietario().getEmail2(),
				t -> t.getUnidade().getProprietario().getObservacoes(),
				t -> t.getUnidade().getProprietario().getContatos(),
				t -> t.getUnidade().getProprietario().getDdd1(),
				t -> t.getUnidade().getProprietario().getFone1(),
				t -> t.getUnidade().getProprietario().getDdd2(),
				t -> t.getUnidade().getProprietario().getFone2(),
				t -> t.getUnidade().getProprietario().getDdd3(),
				t -> t.getUnidade().getProprietario().getFone3(),
				t -> t.getUnidade().getProprietario().getDdd4(),
				t -> t.getUnidade().getProprietario().getFone4(),
				t -> t.getUnidade().getProprietario().getDdd5(),
				t -> t.getUnidade().getProprietario().getFone5(),
				t -> t.getUnidade().getProprietario().getFonesAdicionais(),
				t -> t.getUnidade().getLocatario().getCpf(), // locatario
				t -> t.getUnidade().getLocatario().getRg(),
				t -> t.getUnidade().getLocatario().getNome(),
				t -> t.getUnidade().getLocatario().getEmail1(),
				t -> t.getUnidade().getLocatario().getEmail2(),
				t -> t.getUnidade().getLocatario().getObservacoes(),
				t -> t.getUnidade().getLocatario().getContatos(),
				t -> t.getUnidade().getLocatario().getDdd1(),
				t -> t.getUnidade().getLocatario().getFone1(),
				t -> t.getUnidade().getLocatario().getDdd2(),
				t -> t.getUnidade().getLocatario().getFone2(),
				t -> t.getUnidade().getLocatario().getDdd3(),
				t -> t.getUnidade().getLocatario().getFone3(),
				t -> t.getUnidade().getLocatario().getDdd4(),
				t -> t.getUnidade().getLocatario().getFone4(),
				t -> t.getUnidade().getLocatario().getDdd5(),
				t -> t.getUnidade().getLocatario().getFone5(),
				t -> t.getUnidade().getLocatario().getFonesAdicionais(),
				t -> t.getResponsavel().getCpf(), // responsavel
				t -> t.getResponsavel().getRg(),
				t -> t.getResponsavel().getNome(),
				t -> t.getResponsavel().getEmail1(),
				t -> t.getResponsavel().getEmail2(),
				t -> t.getResponsavel().getObservacoes(),
				t -> t.getResponsavel().getContatos(),
				t -> t.getResponsavel().getDdd1(),
				t -> t.getResponsavel().getFone1(),
				t -> t.getResponsavel().getDdd2(),
				t -> t.getResponsavel().getFone2(),
				t -> t.getResponsavel().getDdd3(),
				t -> t.getResponsavel().getFone3(),
				t -> t.getResponsavel().getDdd4(),
				t -> t.getResponsavel().getFone4(),
				t -> t.getResponsavel().getDdd5(),
				t -> t.getResponsavel().getFone5(),
				t -> t.getResponsavel().getFonesAdicionais(),
				t -> t.getComposicao().getDescricao1(), // composicao-titulo
				t -> t.getComposicao().getValor1(),
				t -> t.getComposicao().getDescricao2(),
				t -> t.getComposicao().getValor2(),
				t -> t.getComposicao().getDescricao3(),
				t -> t.getComposicao().getValor3(),
				t -> t.getComposicao().getDescricao4(),
				t -> t.getComposicao().getValor4(),
				t -> t.getComposicao().getDescricao5(),
				t -> t.getComposicao().getValor5(),
				t -> t.getComposicao().getDescricao6(),
				t -> t.getComposicao().getValor6(),
				t -> t.getComposicao().getDescricao7(),
				t -> t.getComposicao().getValor7(),
				t -> t.getComposicao().getDescricao8(),
				t -> t.getComposicao().getValor8(),
				t -> t.getComposicao().getDescricao9(),
				t -> t.getComposicao().getValor9(),
				t -> t.getComposicao().getDescricao10(),
				t -> t.getComposicao().getValor10()
		);
	}

	/**
	 * Uses the same unidade, proprietario and locatario getters as the Titulo list, but rooted
	 * directly at Unidade; its credor block stops after getCidade, whereas the Titulo list goes on
	 * to atividade, the EmpTerc getters and servicosSelecionados.
	 */
	private static List<ValueExtractor<Unidade, Object>> fieldsUnidade() {
		return Arrays.asList(
				t -> t.getApartamento(), // unidade
				t -> t.getBloco(),
				t -> t.getObservacao(),
				t -> t.getProcessoCubo(),
				t -> t.getSituacao().getDescricao(),
				t -> t.getCredor().getNomeFantasia(), // credor
				t -> t.getCredor().getRazaoSocial(),
				t -> t.getCredor().getIe(),
				t -> t.getCredor().getCnpj(),
				t -> t.getCredor().getCodigoExterno(),
				t -> t.getCredor().getObservacao(),
				t -> t.getCredor().getEndereco(),
				t -> t.getCredor().getNumero(),
				t -> t.getCredor().getBairro(),
				t -> t.getCredor().getCep(),
				t -> t.getCredor().getUf(),
				t -> t.getCredor().getCidade(),
				t -> t.getProprietario().getCpf(), // proprietario
				t -> t.getProprietario().getRg(),
				t -> t.getProprietario().getNome(),
				t -> t.getProprietario().getEmail1(),
				t -> t.getProprietario().getEmail2(),
				t -> t.getProprietario().getObservacoes(),
				t -> t.getProprietario().getContatos(),
				t -> t.getProprietario().getDdd1(),
				t -> t.getProprietario().getFone1(),
				t -> t.getProprietario().getDdd2(),
				t -> t.getProprietario().getFone2(),
				t -> t.getProprietario().getDdd3(),
				t -> t.getProprietario().getFone3(),
				t -> t.getProprietario().getDdd4(),
				t -> t.getProprietario().getFone4(),
				t -> t.getProprietario().getDdd5(),
				t -> t.getProprietario().getFone5(),
				t -> t.getProprietario().getFonesAdicionais(),
				t -> t.getLocatario().getCpf(), // locatario
				t -> t.getLocatario().getRg(),
				t -> t.getLocatario().getNome(),
				t -> t.getLocatario().getEmail1(),
				t -> t.getLocatario().getEmail2(),
				t -> t.getLocatario().getObservacoes(),
				t -> t.getLocatario().getContatos(),
				t -> t.getLocatario().getDdd1(),
				t -> t.getLocatario().getFone1(),
				t -> t.getLocatario().getDdd2(),
				t -> t.getLocatario().getFone2(),
				t -> t.getLocatario().getDdd3(),
				t -> t.getLocatario().getFone3(),
				t -> t.getLocatario().getDdd4(),
				t -> t.getLocatario().getFone4(),
				t -> t.getLocatario().getDdd5(),
				t -> t.getLocatario().getFone5(),
				t -> t.getLocatario().getFonesAdicionais()
		);
	}

	/**
	 * Flat list: each lambda calls a single Credor getter, so each one contributes a single-level
	 * name. The HonoTab and ComTab groups follow the same layout: bands 1 to 3 with De, Ate and
	 * Valor, then band 4 with MaiorQue and Valor.
	 */
	private static List<ValueExtractor<Credor, Object>> fieldsCredor() {
		return Arrays.asList(
				obj -> obj.getCnpj(),
				obj -> obj.getIe(),
				obj -> obj.getRazaoSocial(),
				obj -> obj.getNomeFantasia(),
				obj -> obj.getCodigoExterno(),
				obj -> obj.getObservacao(),
				obj -> obj.getTelefones(),
				obj -> obj.getSituacao(),
				obj -> obj.getEndereco(),
				obj -> obj.getNumero(),
				obj -> obj.getBairro(),
				obj -> obj.getCidade(),
				obj -> obj.getCep(),
				obj -> obj.getUf(),
				obj -> obj.getNomeResponsavel(),
				obj -> obj.getEmailResponsavel(),
				obj -> obj.getTelefoneResponsavel(),
				obj -> obj.getCpfResponsavel(),
				obj -> obj.getTotalUnidades(),
				obj -> obj.getQuantidadeBlocos(),
				obj -> obj.getPadrao(),
				obj -> obj.getCadastroRestritivo(),
				obj -> obj.getEstimativaReceitaMensal(),
				obj -> obj.getVencimentoCota(),
				obj -> obj.getAtividade(),
				obj -> obj.getRazaoSocialEmpTerc(),
				obj -> obj.getEnderecoEmpTerc(),
				obj -> obj.getEmailEmpTerc(),
				obj -> obj.getTelefoneEmpTerc(),
				obj -> obj.getResponsavelEmpTerc(),
				obj -> obj.getDadosBancarios(),
				obj -> obj.getDataRepasse(),
				obj -> obj.getDataRefRepasseDe(),
				obj -> obj.getDataRefRepasseAte(),
				obj -> obj.getContaBoleto(),
				obj -> obj.getCobrancaExtrajudicial(),
				obj -> obj.getCobrancaJudicial(),
				obj -> obj.getCobrancaAdimplencia(),
				obj -> obj.getGarantia(),
				obj -> obj.getCompraDeInadimplencia(),
				obj -> obj.getPrecoCobrancaExtrajudicial(),
				obj -> obj.getPrecoCobrancaJudicial(),
				obj -> obj.getPrecoCobrancaAdimplencia(),
				obj -> obj.getPrecoGarantia(),
				obj -> obj.getPrecoCompraDeInadimplencia(),
				obj -> obj.getFpCobrancaExtrajudicial(),
				obj -> obj.getFpCobrancaJudicial(),
				obj -> obj.getFpCobrancaAdimplencia(),
				obj -> obj.getFpGarantia(),
				obj -> obj.getFpCompraDeInadimplencia(),
				obj -> obj.getServicosSelecionados(),
				obj -> obj.getResponsavelComercial(),
				obj -> obj.getDataIniContrato(),
				obj -> obj.getAtrasoContratadoInadimplencia(),
				obj -> obj.getRegistroDocumentos(),
				obj -> obj.getDataRescisao(),
				obj -> obj.getMotivos(),
				obj -> obj.getObservacoesComerciais(),
				obj -> obj.getResponsavelEnvioInadimpl(),
				obj -> obj.getEmailInadimpl(),
				obj -> obj.getDiaSolicitacaoInadimpl(),
				obj -> obj.getJuros(),
				obj -> obj.getMulta(),
				obj -> obj.getTaxaJuridico(),
				obj -> obj.getTaxaContrato(),
				obj -> obj.getHonorariosFixo(),
				obj -> obj.getPercentHonorarioFixo(),
				obj -> obj.getHonorariosPorTabela(),
				obj -> obj.getHonoTab1De(),
				obj -> obj.getHonoTab1Ate(),
				obj -> obj.getHonoTab1Valor(),
				obj -> obj.getHonoTab2De(),
				obj -> obj.getHonoTab2Ate(),
				obj -> obj.getHonoTab2Valor(),
				obj -> obj.getHonoTab3De(),
				obj -> obj.getHonoTab3Ate(),
				obj -> obj.getHonoTab3Valor(),
				obj -> obj.getHonoTab4MaiorQue(),
				obj -> obj.getHonoTab4Valor(),
				obj -> obj.getJurosCom(),
				obj -> obj.getMultaCom(),
				obj -> obj.getTaxaJuridicoCom(),
				obj -> obj.getTaxaContratoCom(),
				obj -> obj.getComissaoTaxaFixa(),
				obj -> obj.getPercentComissaoFixo(),
				obj -> obj.getComissaoPorTabela(),
				obj -> obj.getComTab1De(),
				obj -> obj.getComTab1Ate(),
				obj -> obj.getComTab1Valor(),
				obj -> obj.getComTab2De(),
				obj -> obj.getComTab2Ate(),
				obj -> obj.getComTab2Valor(),
				obj -> obj.getComTab3De(),
				obj -> obj.getComTab3Ate(),
				obj -> obj.getComTab3Valor(),
				obj -> obj.getComTab4MaiorQue(),
				obj -> obj.getComTab4Valor()
		);
	}

	/**
	 * Nine single-getter lambdas on Colaborador, starting with ativo; no nested object is read.
	 */
	private static List<ValueExtractor<Colaborador, Object>> fieldsColaborador() {
		return Arrays.asList(
				obj -> obj.getAtivo(),
				obj -> obj.getNome(),
				obj -> obj.getCpf(),
				obj -> obj.getRamal(),
				obj -> obj.getLoginCubo(),
				obj -> obj.getDataNascimento(),
				obj -> obj.getDataAdmissao(),
				obj -> obj.getDataDesligamento(),
				obj -> obj.getObservacoes()
		);
	}

	/**
	 * Pagamento's own values come first, then values reached through its titulo (number, due date,
	 * value), that titulo's unidade with its proprietario, locatario and credor, and last its
	 * negociador. The five negociador getters appear in the same order as at the end of the
	 * Negociacao list.
	 */
	private static List<ValueExtractor<Pagamento, Object>> fieldsPagamento() {
		return Arrays.asList(
				obj -> obj.getCodigoCubo(), // pagamento
				obj -> obj.getDataRecebimento(),
				obj -> obj.getDataBaixa(),
				obj -> obj.getNumProcesso(),
				obj -> obj.getDataImportCubo(),
				obj -> obj.getMes(),
				obj -> obj.getAno(),
				obj -> obj.getEspecie(),
				obj -> obj.getLocalPagamento(),
				obj -> obj.getStatus(),
				obj -> obj.getCapital(),
				obj -> obj.getDesconto(),
				obj -> obj.getProtesto(),
				obj -> obj.getJuros(),
				obj -> obj.getMulta(),
				obj -> obj.getTaxaAd(),
				obj -> obj.getTaxaOutras(),
				obj -> obj.getJuroRetido(),
				obj -> obj.getHonorario(),
				obj -> obj.getTotal(),
				obj -> obj.getTaxaContrato(),
				obj -> obj.getTaxaPagDireto(),
				obj -> obj.getTitulo().getNumTitulo(), // titulo
				obj -> obj.getTitulo().getVencimento(),
				obj -> obj.getTitulo().getValor(),
				obj -> obj.getTitulo().getUnidade().getApartamento(), // unidade-titulo
				obj -> obj.getTitulo().getUnidade().getBloco(),
				obj -> obj.getTitulo().getUnidade().getProprietario().getNome(), // proprietario
				obj -> obj.getTitulo().getUnidade().getProprietario().getCpf(),
				obj -> obj.getTitulo().getUnidade().getLocatario().getNome(), // locatario
				obj -> obj.getTitulo().getUnidade().getLocatario().getCpf(),
				obj -> obj.getTitulo().getUnidade().getCredor().getNomeFantasia(), // credor-titulo
				obj -> obj.getTitulo().getUnidade().getCredor().getRazaoSocial(),
				obj -> obj.getTitulo().getUnidade().getCredor().getCnpj(),
				obj -> obj.getNegociador().getNome(), // negociador
				obj -> obj.getNegociador().getCpf(),
				obj -> obj.getNegociador().getRamal(),
				obj -> obj.getNegociador().getLoginCubo(),
				obj -> obj.getNegociador().getAtivo()
		);
	}

	/**
	 * Seven single-getter lambdas on Ligacao; none of them follows a nested object.
	 */
	private static List<ValueExtractor<Ligacao, Object>> fieldsLigacao() {
		return Arrays.asList(
				obj -> obj.getOrigem(),
				obj -> obj.getDestino(),
				obj -> obj.getStatus(),
				obj -> obj.getDataChamada(),
				obj -> obj.getHoraChamada(),
				obj -> obj.getDuracao(),
				obj -> obj.getConversacao()
		);
	}

	/**
	 * Negociacao's own values come first; the last five lambdas go through getNegociador, so the
	 * proxy must return a non-null object from that getter for them to run.
	 */
	private static List<ValueExtractor<Negociacao, Object>> fieldsNegociacao() {
		return Arrays.asList(
				obj -> obj.getNumProcesso(),
				obj -> obj.getStatus(),
				obj -> obj.getDataAcordo(),
				obj -> obj.getDataVencimento(),
				obj -> obj.getDataQuitacao(),
				obj -> obj.getValor(),
				obj -> obj.getValorCapital(),
				obj -> obj.getValorJuros(),
				obj -> obj.getValorMora(),
				obj -> obj.getValorMulta(),
				obj -> obj.getValorHonorario(),
				obj -> obj.getValorTaxa(),
				obj -> obj.getNegociador().getNome(),
				obj -> obj.getNegociador().getCpf(),
				obj -> obj.getNegociador().getRamal(),
				obj -> obj.getNegociador().getLoginCubo(),
				obj -> obj.getNegociador().getAtivo()
		);
	}

	// Runs each extractor on a recording proxy to capture the property path it reads
	private static <T> void addFields(Class<T> clazz, List<ValueExtractor<T, Object>> extractors) {
		// One proxy is built per class and reused for all of that class's extractors.
		T pxy = PropertiesProxy.create(clazz);
		// Filled in extractor order, so index i holds the name captured for the i-th lambda of the
		// list.
		List<String> fields = new ArrayList<>();
		for (ValueExtractor<T, Object> extractor : extractors) {
			// The returned value is discarded; the call is made only so the proxy records which
			// getters were invoked.
			extractor.extractValue(pxy);
			// Read right after each extractor, so the name stored at this index comes from that
			// extractor's own getter calls.
			fields.add(PropertiesProxy.getPropertyName());
		}
		// The list is stored as built, with no copy or unmodifiable wrapper, so getFields hands
		// out this same instance.
		FIELDS.put(clazz, fields);
	}
}
