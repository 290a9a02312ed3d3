/*
 * Builds one shared MentaBean BeanManager holding the table mapping for every entity class
 * registered in the constructor, and hands it out through a static getter. Each configure method
 * creates a property proxy for one class and calls its getters inside pk and field, so each
 * BeanConfig learns which property feeds which column and with what DBTypes type. Links to other
 * entities become foreign-key columns read through a nested getId() chain, and embedded objects
 * are flattened into prefixed columns on the owner's table. All registration happens once, during
 * class initialization, and this class adds nothing to the manager after the constructor returns.
 */
package br.com.selreza.cobranca.mappers;

import br.com.selreza.cobranca.db.mentaextensions.types.DBTypes;
import br.com.selreza.cobranca.entities.Colaborador;
import br.com.selreza.cobranca.entities.ComissaoColaborador;
import br.com.selreza.cobranca.entities.ComissaoTime;
import br.com.selreza.cobranca.entities.ConsultaSQL;
import br.com.selreza.cobranca.entities.Credor;
import br.com.selreza.cobranca.entities.DadosEmpresa;
import br.com.selreza.cobranca.entities.DashboardCard;
import br.com.selreza.cobranca.entities.DashboardTab;
import br.com.selreza.cobranca.entities.Entidade;
import br.com.selreza.cobranca.entities.FechamentoComissoes;
import br.com.selreza.cobranca.entities.Feriado;
import br.com.selreza.cobranca.entities.Ligacao;
import br.com.selreza.cobranca.entities.Negociacao;
import br.com.selreza.cobranca.entities.Pagamento;
import br.com.selreza.cobranca.entities.SituacaoCredor;
import br.com.selreza.cobranca.entities.SituacaoUnidade;
import br.com.selreza.cobranca.entities.Time;
import br.com.selreza.cobranca.entities.TipoDashboardCard;
import br.com.selreza.cobranca.entities.TipoFeriado;
import br.com.selreza.cobranca.entities.Titulo;
import br.com.selreza.cobranca.entities.Unidade;
import br.com.selreza.cobranca.entities.exportlayout.CampoExportacao;
import br.com.selreza.cobranca.entities.exportlayout.CelulaExportacao;
import br.com.selreza.cobranca.entities.exportlayout.ModeloExportacao;
import br.com.selreza.cobranca.entities.exportlayout.RegistroExportacao;
import br.com.selreza.cobranca.entities.importlayout.CampoImportacao;
import br.com.selreza.cobranca.entities.importlayout.CelulaImportacao;
import br.com.selreza.cobranca.entities.importlayout.ModeloImportacao;
import br.com.selreza.cobranca.entities.importlayout.OpcaoValorNuloCelula;
import br.com.selreza.cobranca.entities.importlayout.TipoCelula;
import br.com.selreza.cobranca.entities.meta.MetaColaborador;
import br.com.selreza.cobranca.entities.meta.MetaSupervisor;
import br.com.selreza.cobranca.entities.meta.MetaTime;
import br.com.selreza.cobranca.entities.search.ConditionType;
import br.com.selreza.cobranca.entities.search.Filtro;
import br.com.selreza.cobranca.entities.search.ItemFiltro;
import br.com.selreza.cobranca.entities.search.SearchEntity;

import org.mentabean.BeanConfig;
import org.mentabean.BeanManager;
import org.mentabean.util.PropertiesProxy;

/**
 * Eager singleton: the complete mapping is built before any caller can reach getBeanManager, so
 * there is no half-configured state to observe.
 */
public class BeanManagerMapper {

	/**
	 * Created during class initialization, which the JVM runs once per class loader, so the
	 * constructor and every configure method run exactly one time.
	 */
	private static final BeanManagerMapper INSTANCE = new BeanManagerMapper();
	
	/**
	 * Returns the same manager object to every caller, so any config a caller adds or replaces on
	 * it is seen by every other caller of this method.
	 */
	public static BeanManager getBeanManager() {
		return INSTANCE.manager;
	}

	/**
	 * Assigned only in the private constructor; it collects every BeanConfig registered by the
	 * configure methods below.
	 */
	private BeanManager manager;
	
	
	/**
	 * Private, so INSTANCE is the only instance. The manager must be created first, because every
	 * configure method calls manager.addBeanConfig and would throw a NullPointerException on a
	 * null field.
	 */
	private BeanManagerMapper(){
		manager = new BeanManager();
		
		// One call per entity class. A class whose configure method is missing from this list gets
		// no config in the manager, so adding an entity needs both a new configure method and a
		// call here.
		configureCredor();
		configureSituacaoUnidade();
		configureTitulo();
		configureUnidade();
		configureModeloImportacao();
		configureCelulaImportacao();
		configureCampoImportacao();
		configureModeloExportacao();
		configureCelulaExportacao();
		configureCampoExportacao();
		configureRegistroExportacao();
		configureColaborador();
		configurePagamento();
		configureLigacao();
		configureNegociacao();
		configureMetaColaborador();
		configureFeriado();
		configureFechamentoComissoes();
		configureComissaoColaborador();
		configureTime();
		configureMetaTime();
		configureMetaSupervisor();
		configureComissaoTime();
		configureFiltro();
		configureItemFiltro();
		configureConsultaSQL();
		configureDashboardTab();
		configureDashboardCard();
		configureDadosEmpresa();
	}


	/**
	 * Maps DadosEmpresa to table dadosempresa: a generated id, plain string columns for the name,
	 * tax number, contact and address data, and the logo stored as a byte array.
	 */
	private void configureDadosEmpresa() {
		DadosEmpresa proxy = PropertiesProxy.create(DadosEmpresa.class);

		// PropertiesProxy.create returns a recording proxy, so each getter has to be called
		// directly inside the pk or field call it belongs to; a field call with no explicit column
		// name lets MentaBean take the column name from the property name.
		manager.addBeanConfig(new BeanConfig(DadosEmpresa.class, "dadosempresa")
			.pk(proxy.getId(), DBTypes.AUTOINCREMENT)
			.field(proxy.getNomeFantasia(), DBTypes.STRING)
			.field(proxy.getRazaoSocial(), DBTypes.STRING)
			.field(proxy.getCnpj(), DBTypes.STRING)
			.field(proxy.getEmail(), DBTypes.STRING)
			.field(proxy.getTelefone(), DBTypes.STRING)
			.field(proxy.getLogradouro(), DBTypes.STRING)
			.field(proxy.getNumero(), DBTypes.STRING)
			.field(proxy.getBairro(), DBTypes.STRING)
			.field(proxy.getCidade(), DBTypes.STRING)
			.field(proxy.getUf(), DBTypes.STRING)
			.field(proxy.getCep(), DBTypes.STRING)
			.field(proxy.getComplemento(), DBTypes.STRING)
			.field(proxy.getLogo(), DBTypes.BYTE_ARRAY)
		);
	}


	/**
	 * Maps DashboardCard to table dashboardcards, tying each card to one DashboardTab and one
	 * ConsultaSQL row by id, with its placement, span and labels stored as plain integer and
	 * string columns.
	 */
	private void configureDashboardCard() {
		DashboardCard proxy = PropertiesProxy.create(DashboardCard.class);

		// proxy.getDashboardTab().getId() records the nested path dashboardTab.id, so only the
		// tab's id is written, into id_dashboardtab; loading a card fills in a DashboardTab that
		// carries just that id. The same holds for consultaSQL and id_consultasql.
		manager.addBeanConfig(new BeanConfig(DashboardCard.class, "dashboardcards")
			.pk(proxy.getId(), DBTypes.AUTOINCREMENT)
			.field(proxy.getDashboardTab().getId(), "id_dashboardtab", DBTypes.LONG)
			.field(proxy.getConsultaSQL().getId(), "id_consultasql", DBTypes.LONG)
			.field(proxy.getTipo(), DBTypes.ENUMVALUE.from(TipoDashboardCard.class))
			.field(proxy.getLinha(), DBTypes.INTEGER)
			.field(proxy.getColuna(), DBTypes.INTEGER)
			.field(proxy.getLinhasOcupadas(), DBTypes.INTEGER)
			.field(proxy.getColunasOcupadas(), DBTypes.INTEGER)
			.field(proxy.getTextoSuperior(), DBTypes.STRING)
			.field(proxy.getTextoInferior(), DBTypes.STRING)
			.field(proxy.getTextoEsquerda(), DBTypes.STRING)
			.field(proxy.getColunaValores(), DBTypes.INTEGER)
			.field(proxy.getColunaNomes(), DBTypes.INTEGER)
		);
	}


	/**
	 * Maps DashboardTab to table dashboardtabs: a generated id, a title and the tab's row and
	 * column counts. DashboardCard rows point back to a tab through id_dashboardtab.
	 */
	private void configureDashboardTab() {
		DashboardTab proxy = PropertiesProxy.create(DashboardTab.class);

		manager.addBeanConfig(new BeanConfig(DashboardTab.class, "dashboardtabs")
			.pk(proxy.getId(), DBTypes.AUTOINCREMENT)
			.field(proxy.getTitulo(), DBTypes.STRING)
			.field(proxy.getLinhas(), DBTypes.INTEGER)
			.field(proxy.getColunas(), DBTypes.INTEGER)
		);
	}


	/**
	 * Maps ConsultaSQL to table consultassql with a generated id, a name and the query text kept
	 * as a single string column.
	 */
	private void configureConsultaSQL() {
		ConsultaSQL proxy = PropertiesProxy.create(ConsultaSQL.class);

		manager.addBeanConfig(new BeanConfig(ConsultaSQL.class, "consultassql")
			.pk(proxy.getId(), DBTypes.AUTOINCREMENT)
			.field(proxy.getNome(), DBTypes.STRING)
			.field(proxy.getSql(), DBTypes.STRING)
		);
	}


	/**
	 * Maps Filtro to table filtros. The entity property is stored through ENUMVALUE bound to
	 * SearchEntity, the timestamp through JODA_DATETIME, and privado as a boolean. Its conditions
	 * live in separate itensfiltro rows that point back by id_filtro.
	 */
	private void configureFiltro() {
		Filtro proxy = PropertiesProxy.create(Filtro.class);

		manager.addBeanConfig(new BeanConfig(Filtro.class, "filtros")
			.pk(proxy.getId(), DBTypes.AUTOINCREMENT)
			.field(proxy.getDescricao(), DBTypes.STRING)
			.field(proxy.getEntidade(), DBTypes.ENUMVALUE.from(SearchEntity.class))
			.field(proxy.getDataHora(), DBTypes.JODA_DATETIME)
			.field(proxy.getPrivado(), DBTypes.BOOLEAN)
		);
	}


	/**
	 * Maps ItemFiltro to table itensfiltro, one row per condition of a Filtro, linked by
	 * id_filtro. The index, AND/OR flag and open/close parenthesis counts are plain columns; the
	 * condition type uses ENUMVALUE bound to ConditionType, and the value is stored only as bytes
	 * through getValueBytes.
	 */
	private void configureItemFiltro() {
		ItemFiltro proxy = PropertiesProxy.create(ItemFiltro.class);

		// The AND flag is registered through isAndClause() rather than a get-prefixed getter; the
		// proxy records it the same way, so the column name comes from that boolean property.
		manager.addBeanConfig(new BeanConfig(ItemFiltro.class, "itensfiltro")
			.pk(proxy.getId(), DBTypes.AUTOINCREMENT)
			.field(proxy.getFilter().getId(), "id_filtro", DBTypes.LONG)
			.field(proxy.getIndex(), DBTypes.INTEGER)
			.field(proxy.getRootProperty(), DBTypes.STRING)
			.field(proxy.isAndClause(), DBTypes.BOOLEAN)
			.field(proxy.getOpenPars(), DBTypes.INTEGER)
			.field(proxy.getClosePars(), DBTypes.INTEGER)
			.field(proxy.getConditionType(), DBTypes.ENUMVALUE.from(ConditionType.class))
			.field(proxy.getValueBytes(), DBTypes.BYTE_ARRAY)
		);
	}


	/**
	 * Maps ComissaoTime to table comissoestime, linking one row to a FechamentoComissoes, a Time
	 * and a supervisor by id. Amounts use MONEY while the supervisor's commission percentage uses
	 * BIGDECIMAL, so the two kinds of number are converted by different types.
	 */
	private void configureComissaoTime() {
		ComissaoTime proxy = PropertiesProxy.create(ComissaoTime.class);
		
		manager.addBeanConfig(new BeanConfig(ComissaoTime.class, "comissoestime")
				.pk(proxy.getId(), DBTypes.AUTOINCREMENT)
				.field(proxy.getFechamento().getId(), "id_fechamento", DBTypes.LONG)
				.field(proxy.getTime().getId(), "id_time", DBTypes.LONG)
				.field(proxy.getSupervisor().getId(), "id_supervisor", DBTypes.LONG)
				.field(proxy.getTotalPagamentos(), DBTypes.MONEY)
				.field(proxy.getMetaAlcancadaTime(), DBTypes.MONEY)
				.field(proxy.getMetaAlcancadaSupervisor(), DBTypes.MONEY)
				.field(proxy.getValorBonusEquipe(), DBTypes.MONEY)
				.field(proxy.getPercentComissaoSupervisor(), DBTypes.BIGDECIMAL)
				.field(proxy.getComissaoSupervisor(), DBTypes.MONEY)
			);
		
	}


	/**
	 * Maps MetaSupervisor to table metassupervisor: a target tied to a Time through id_time, a
	 * MONEY target value and a BIGDECIMAL commission rate.
	 */
	private void configureMetaSupervisor() {
		MetaSupervisor proxy = PropertiesProxy.create(MetaSupervisor.class);
		
		manager.addBeanConfig(new BeanConfig(MetaSupervisor.class, "metassupervisor")
		.pk(proxy.getId(), DBTypes.AUTOINCREMENT)
		.field(proxy.getTime().getId(), "id_time", DBTypes.LONG)
		.field(proxy.getValor(), DBTypes.MONEY)
		.field(proxy.getComissao(), DBTypes.BIGDECIMAL)
	);		
	}


	/**
	 * Maps MetaTime to table metastime: a target tied to a Time through id_time, with both the
	 * target value and the bonus stored as MONEY.
	 */
	private void configureMetaTime() {
		MetaTime proxy = PropertiesProxy.create(MetaTime.class);
		
		manager.addBeanConfig(new BeanConfig(MetaTime.class, "metastime")
		.pk(proxy.getId(), DBTypes.AUTOINCREMENT)
		.field(proxy.getTime().getId(), "id_time", DBTypes.LONG)
		.field(proxy.getValor(), DBTypes.MONEY)
		.field(proxy.getBonus(), DBTypes.MONEY)
	);
	}


	/**
	 * Maps Time to table times with a generated id, a name and the supervisor's id in
	 * id_supervisor. Colaborador, MetaTime, MetaSupervisor and ComissaoTime all refer back to this
	 * table through id_time.
	 */
	private void configureTime() {
		Time proxy = PropertiesProxy.create(Time.class);
		
		manager.addBeanConfig(new BeanConfig(Time.class, "times")
		.pk(proxy.getId(), DBTypes.AUTOINCREMENT)
		.field(proxy.getSupervisor().getId(), "id_supervisor", DBTypes.LONG)
		.field(proxy.getNome(), DBTypes.STRING)
	);
	}


	/**
	 * Maps MetaColaborador to table metascolaborador: a target tied to one Colaborador through
	 * id_colaborador, a MONEY target value and a BIGDECIMAL commission rate, following the same
	 * shape as MetaSupervisor.
	 */
	private void configureMetaColaborador() {
		MetaColaborador proxy = PropertiesProxy.create(MetaColaborador.class);
		
		manager.addBeanConfig(new BeanConfig(MetaColaborador.class, "metascolaborador")
		.pk(proxy.getId(), DBTypes.AUTOINCREMENT)
		.field(proxy.getColaborador().getId(), "id_colaborador", DBTypes.LONG)
		.field(proxy.getValor(), DBTypes.MONEY)
		.field(proxy.getComissao(), DBTypes.BIGDECIMAL)
	);
	}


	/**
	 * Maps ComissaoColaborador to table comissoescolaborador, linking each row to a Colaborador, a
	 * FechamentoComissoes and a ComissaoTime by id. The rate is BIGDECIMAL; the reached target,
	 * individual total, individual commission and overall total are MONEY.
	 */
	private void configureComissaoColaborador() {
		ComissaoColaborador proxy = PropertiesProxy.create(ComissaoColaborador.class);
		
		// Three foreign keys are written from nested getId() paths, so saving only stores the ids
		// of colaborador, fechamento and comissaoTime; those related rows are persisted through
		// their own configs.
		manager.addBeanConfig(new BeanConfig(ComissaoColaborador.class, "comissoescolaborador")
				.pk(proxy.getId(), DBTypes.AUTOINCREMENT)
				.field(proxy.getColaborador().getId(), "id_colaborador", DBTypes.LONG)
				.field(proxy.getFechamento().getId(), "id_fechamento", DBTypes.LONG)
				.field(proxy.getComissaoTime().getId(), "id_comissaotime", DBTypes.LONG)
				.field(proxy.getPercentComissao(), DBTypes.BIGDECIMAL)
				.field(proxy.getValorMetaAlcancada(), DBTypes.MONEY)
				.field(proxy.getTotalIndividual(), DBTypes.MONEY)
				.field(proxy.getValorComissaoIndividual(), DBTypes.MONEY)
				.field(proxy.getValorTotal(), DBTypes.MONEY)
			);
		
	}


	/**
	 * Maps FechamentoComissoes to table fechamentoscomissao: closing and starting timestamps as
	 * JODA_DATETIME, three MONEY totals and free-text notes. ComissaoTime and ComissaoColaborador
	 * rows refer to it through id_fechamento.
	 */
	private void configureFechamentoComissoes() {
		FechamentoComissoes proxy = PropertiesProxy.create(FechamentoComissoes.class);
		
		manager.addBeanConfig(new BeanConfig(FechamentoComissoes.class, "fechamentoscomissao")
		.pk(proxy.getId(), DBTypes.AUTOINCREMENT)
		.field(proxy.getDataHoraFechamento(), DBTypes.JODA_DATETIME)
		.field(proxy.getDataHoraInicial(), DBTypes.JODA_DATETIME)
		.field(proxy.getTotalPagamentos(), DBTypes.MONEY)
		.field(proxy.getTotalComissoesCol(), DBTypes.MONEY)
		.field(proxy.getTotalComissoesSup(), DBTypes.MONEY)
		.field(proxy.getObservacoes(), DBTypes.STRING)
	);
	}


	/**
	 * Maps Feriado to table feriados. The type uses ENUMVALUE bound to TipoFeriado; year, month
	 * and day are separate integer columns, and dataFolga is stored as a LONG rather than as a
	 * date type.
	 */
	private void configureFeriado() {
		Feriado proxy = PropertiesProxy.create(Feriado.class);
		
		manager.addBeanConfig(new BeanConfig(Feriado.class, "feriados")
		.pk(proxy.getId(), DBTypes.AUTOINCREMENT)
		.field(proxy.getTipo(), DBTypes.ENUMVALUE.from(TipoFeriado.class))
		.field(proxy.getAno(), DBTypes.INTEGER)
		.field(proxy.getMes(), DBTypes.INTEGER)
		.field(proxy.getDia(), DBTypes.INTEGER)
		.field(proxy.getDescricao(), DBTypes.STRING)
		.field(proxy.getDataFolga(), DBTypes.LONG)
	);
	}


	/**
	 * Maps Negociacao to table negociacoes. The negotiator is linked through id_negociador, the
	 * three dates use JODA_LOCALDATE, and the total plus each breakdown amount (capital, interest,
	 * late fee, fine, fee, charge) is a separate MONEY column.
	 */
	private void configureNegociacao() {
		Negociacao proxy = PropertiesProxy.create(Negociacao.class);
		
		manager.addBeanConfig(new BeanConfig(Negociacao.class, "negociacoes")
		.pk(proxy.getId(), DBTypes.AUTOINCREMENT)
		.field(proxy.getNegociador().getId(), "id_negociador", DBTypes.LONG)
		.field(proxy.getNumProcesso(), DBTypes.STRING)
		.field(proxy.getStatus(), DBTypes.STRING)
		.field(proxy.getDataAcordo(), DBTypes.JODA_LOCALDATE)
		.field(proxy.getDataVencimento(), DBTypes.JODA_LOCALDATE)
		.field(proxy.getDataQuitacao(), DBTypes.JODA_LOCALDATE)
		.field(proxy.getValor(), DBTypes.MONEY)
		.field(proxy.getValorCapital(), DBTypes.MONEY)
		.field(proxy.getValorJuros(), DBTypes.MONEY)
		.field(proxy.getValorMora(), DBTypes.MONEY)
		.field(proxy.getValorMulta(), DBTypes.MONEY)
		.field(proxy.getValorHonorario(), DBTypes.MONEY)
		.field(proxy.getValorTaxa(), DBTypes.MONEY)
	);
	}


	/**
	 * Maps Ligacao to table ligacoes with two links to collaborators, id_colaborador_origem and
	 * id_colaborador_recep. The call date uses JODA_LOCALDATE, while the start hour and both
	 * durations use JODA_LOCALTIME, so lengths are stored as times of day.
	 */
	private void configureLigacao() {
		Ligacao proxy = PropertiesProxy.create(Ligacao.class);
		
		manager.addBeanConfig(new BeanConfig(Ligacao.class, "ligacoes")
		.pk(proxy.getId(), DBTypes.AUTOINCREMENT)
		.field(proxy.getColaboradorOrigem().getId(), "id_colaborador_origem", DBTypes.LONG)
		.field(proxy.getColaboradorReceptivo().getId(), "id_colaborador_recep", DBTypes.LONG)
		.field(proxy.getOrigem(), DBTypes.STRING)
		.field(proxy.getDestino(), DBTypes.STRING)
		.field(proxy.getStatus(), DBTypes.STRING)
		.field(proxy.getDataChamada(), DBTypes.JODA_LOCALDATE)
		.field(proxy.getHoraChamada(), DBTypes.JODA_LOCALTIME)
		.field(proxy.getDuracao(), DBTypes.JODA_LOCALTIME)
		.field(proxy.getConversacao(), DBTypes.JODA_LOCALTIME)
	);
	}


	/**
	 * Maps Pagamento to table pagamentos. Four foreign keys (negotiator, Titulo, and two
	 * commission rows) come from nested getId() paths; the remaining columns hold dates, month and
	 * year as integers, descriptive strings and one MONEY column per amount component plus the
	 * total.
	 */
	private void configurePagamento() {
		Pagamento proxy = PropertiesProxy.create(Pagamento.class);
		
		// id_comissao_colaborador and id_comissao_supervisor are written from
		// getComissaoColaborador().getId() and getComissaoSupervisor().getId(), so a payment row
		// only carries those ids; the commission rows themselves are mapped by their own configure
		// methods.
		manager.addBeanConfig(new BeanConfig(Pagamento.class, "pagamentos")
		.pk(proxy.getId(), DBTypes.AUTOINCREMENT)
		.field(proxy.getNegociador().getId(), "id_negociador", DBTypes.LONG)
		.field(proxy.getTitulo().getId(), "id_titulo", DBTypes.LONG)
		.field(proxy.getComissaoColaborador().getId(), "id_comissao_colaborador", DBTypes.LONG)
		.field(proxy.getComissaoSupervisor().getId(), "id_comissao_supervisor", DBTypes.LONG)
		.field(proxy.getCodigoCubo(), DBTypes.STRING)
		.field(proxy.getDataRecebimento(), DBTypes.JODA_LOCALDATE)
		.field(proxy.getDataBaixa(), DBTypes.JODA_LOCALDATE)
		.field(proxy.getNumProcesso(), DBTypes.STRING)
		.field(proxy.getDataImportCubo(), DBTypes.JODA_LOCALDATE)
		.field(proxy.getMes(), DBTypes.INTEGER)
		.field(proxy.getAno(), DBTypes.INTEGER)
		.field(proxy.getEspecie(), DBTypes.STRING)
		.field(proxy.getLocalPagamento(), DBTypes.STRING)
		.field(proxy.getStatus(), DBTypes.STRING)
		.field(proxy.getCapital(), DBTypes.MONEY)
		.field(proxy.getDesconto(), DBTypes.MONEY)
		.field(proxy.getProtesto(), DBTypes.MONEY)
		.field(proxy.getJuros(), DBTypes.MONEY)
		.field(proxy.getMulta(), DBTypes.MONEY)
		.field(proxy.getTaxaAd(), DBTypes.MONEY)
		.field(proxy.getTaxaOutras(), DBTypes.MONEY)
		.field(proxy.getJuroRetido(), DBTypes.MONEY)
		.field(proxy.getHonorario(), DBTypes.MONEY)
		.field(proxy.getTotal(), DBTypes.MONEY)
		.field(proxy.getTaxaContrato(), DBTypes.MONEY)
		.field(proxy.getTaxaPagDireto(), DBTypes.MONEY)
	);
	}


	/**
	 * Maps Colaborador to table colaboradores: team link through id_time, an active flag,
	 * identifying and contact strings, and three JODA_LOCALDATE columns for birth, admission and
	 * dismissal dates.
	 */
	private void configureColaborador() {
		Colaborador proxy = PropertiesProxy.create(Colaborador.class);
		
		manager.addBeanConfig(new BeanConfig(Colaborador.class, "colaboradores")
		.pk(proxy.getId(), DBTypes.AUTOINCREMENT)
		.field(proxy.getTime().getId(), "id_time", DBTypes.LONG)
		.field(proxy.getAtivo(), DBTypes.BOOLEAN)
		.field(proxy.getNome(), DBTypes.STRING)
		.field(proxy.getCpf(), DBTypes.STRING)
		.field(proxy.getRamal(), DBTypes.STRING)
		.field(proxy.getLoginCubo(), DBTypes.STRING)
		.field(proxy.getObservacoes(), DBTypes.STRING)
		.field(proxy.getDataNascimento(), DBTypes.JODA_LOCALDATE)
		.field(proxy.getDataAdmissao(), DBTypes.JODA_LOCALDATE)
		.field(proxy.getDataDesligamento(), DBTypes.JODA_LOCALDATE)
);
	}


	/**
	 * Maps RegistroExportacao to table registrosexportacao: each row points to its
	 * ModeloExportacao through id_modeloexportacao and stores the export timestamp, the generated
	 * file as bytes and the record count. Titulo rows refer to it through id_registroexportacao.
	 */
	private void configureRegistroExportacao() {
		RegistroExportacao proxy = PropertiesProxy.create(RegistroExportacao.class);

		manager.addBeanConfig(new BeanConfig(RegistroExportacao.class, "registrosexportacao")
			.pk(proxy.getId(), DBTypes.AUTOINCREMENT)
			.field(proxy.getModelo().getId(), "id_modeloexportacao", DBTypes.LONG)
			.field(proxy.getDataHoraExportacao(), DBTypes.JODA_DATETIME)
			.field(proxy.getArquivo(), DBTypes.BYTE_ARRAY)
			.field(proxy.getNumeroRegistros(), DBTypes.INTEGER)
		);
	}


	/**
	 * Maps ModeloExportacao to table modelosexportacao with a description and an entity stored
	 * through ENUMVALUE bound to Entidade, the same enum used by ModeloImportacao.
	 */
	private void configureModeloExportacao() {
		ModeloExportacao proxy = PropertiesProxy.create(ModeloExportacao.class);

		manager.addBeanConfig(new BeanConfig(ModeloExportacao.class, "modelosexportacao")
			.pk(proxy.getId(), DBTypes.AUTOINCREMENT)
			.field(proxy.getDescricao(), DBTypes.STRING)
			.field(proxy.getEntidade(), DBTypes.ENUMVALUE.from(Entidade.class))
		);
	}


	/**
	 * Maps CelulaExportacao to table celulasexportacao. Each cell belongs to a model through
	 * id_modelo and has a column name, an integer limit and an integer order.
	 */
	private void configureCelulaExportacao() {
		CelulaExportacao proxy = PropertiesProxy.create(CelulaExportacao.class);

		manager.addBeanConfig(new BeanConfig(CelulaExportacao.class, "celulasexportacao")
			.pk(proxy.getId(), DBTypes.AUTOINCREMENT)
			.field(proxy.getModelo().getId(), "id_modelo", DBTypes.LONG)
			.field(proxy.getNomeColuna(), DBTypes.STRING)
			.field(proxy.getLimite(), DBTypes.INTEGER)
			.field(proxy.getOrdem(), DBTypes.INTEGER)
		);
	}


	/**
	 * Maps CampoExportacao to table camposexportacao: each field belongs to a CelulaExportacao
	 * through id_celulaexportacao and carries a field name, a prefix string and its own integer
	 * order.
	 */
	private void configureCampoExportacao() {
		CampoExportacao proxy = PropertiesProxy.create(CampoExportacao.class);

		manager.addBeanConfig(new BeanConfig(CampoExportacao.class, "camposexportacao")
			.pk(proxy.getId(), DBTypes.AUTOINCREMENT)
			.field(proxy.getCelula().getId(), "id_celulaexportacao", DBTypes.LONG)
			.field(proxy.getCampo(), DBTypes.STRING)
			.field(proxy.getPrefixo(), DBTypes.STRING)
			.field(proxy.getOrdem(), DBTypes.INTEGER)
		);
	}


	/**
	 * Maps ModeloImportacao to table modelosimportacao. Besides the description and the Entidade
	 * enum it stores sheet index, an identifying column and value, a repeat interval as integers
	 * and strings, and the template file's name and bytes.
	 */
	private void configureModeloImportacao() {
		ModeloImportacao proxy = PropertiesProxy.create(ModeloImportacao.class);
		
		manager.addBeanConfig(new BeanConfig(ModeloImportacao.class, "modelosimportacao")
			.pk(proxy.getId(), DBTypes.AUTOINCREMENT)
			.field(proxy.getDescricao(), DBTypes.STRING)
			.field(proxy.getEntidade(), DBTypes.ENUMVALUE.from(Entidade.class))
			.field(proxy.getIndicePlanilha(), DBTypes.INTEGER)
			.field(proxy.getColunaIdentFinalRep(), DBTypes.INTEGER)
			.field(proxy.getValorIdentFinalRep(), DBTypes.STRING)
			.field(proxy.getIntervaloRepeticao(), DBTypes.INTEGER)
			.field(proxy.getNomeArquivoModelo(), DBTypes.STRING)
			.field(proxy.getArquivoModelo(), DBTypes.BYTE_ARRAY)
		);
	}


	/**
	 * Maps CelulaImportacao to table celulasimportacao: linked to its model through id_modelo,
	 * positioned by integer line and column, typed by ENUMVALUE over TipoCelula, with a
	 * null-handling option over OpcaoValorNuloCelula and a replacement string.
	 */
	private void configureCelulaImportacao() {
		CelulaImportacao proxy = PropertiesProxy.create(CelulaImportacao.class);

		manager.addBeanConfig(new BeanConfig(CelulaImportacao.class, "celulasimportacao")
			.pk(proxy.getId(), DBTypes.AUTOINCREMENT)
			.field(proxy.getModelo().getId(), "id_modelo", DBTypes.LONG)
			.field(proxy.getLinha(), DBTypes.INTEGER)
			.field(proxy.getColuna(), DBTypes.INTEGER)
			.field(proxy.getTipo(), DBTypes.ENUMVALUE.from(TipoCelula.class))
			.field(proxy.getOpcaoValorNulo(), DBTypes.ENUMVALUE.from(OpcaoValorNuloCelula.class))
			.field(proxy.getValorQuandoNulo(), DBTypes.STRING)
		);
	}


	/**
	 * Maps CampoImportacao to table camposimportacao. Besides the owning cell in id_celula, it
	 * holds two further record ids from getProxCampoParte1() and getProxCampoParte2(), plus the
	 * split character, split index and the two part strings.
	 */
	private void configureCampoImportacao() {
		CampoImportacao proxy = PropertiesProxy.create(CampoImportacao.class);

		manager.addBeanConfig(new BeanConfig(CampoImportacao.class, "camposimportacao")
			.pk(proxy.getId(), DBTypes.AUTOINCREMENT)
			.field(proxy.getCelula().getId(), "id_celula", DBTypes.LONG)
			.field(proxy.getProxCampoParte1().getId(), "id_campo_parte1", DBTypes.LONG)
			.field(proxy.getProxCampoParte2().getId(), "id_campo_parte2", DBTypes.LONG)
			.field(proxy.getCaractereDivisao(), DBTypes.STRING)
			.field(proxy.getIndiceDivisao(), DBTypes.INTEGER)
			.field(proxy.getParte1(), DBTypes.STRING)
			.field(proxy.getParte2(), DBTypes.STRING)
		);
	}


	/**
	 * Maps Unidade to table unidades. The owner and the tenant are not separate tables: each of
	 * their properties is flattened into prefixed columns on the unit row, and the situation is
	 * stored by its description text.
	 */
	private void configureUnidade() {
		Unidade proxy = PropertiesProxy.create(Unidade.class);

		// Each nested getter becomes a property path, so proxy.getProprietario().getCpf() maps
		// proprietario.cpf to column proprietario_cpf, and proxy.getSituacao().getDescricao() maps
		// situacao.descricao to column situacao, which matches the string key used by
		// configureSituacaoUnidade. The owner and tenant each get five ddd/fone pairs and a
		// fonesadicionais column, 19 columns per person.
		manager.addBeanConfig(new BeanConfig(Unidade.class, "unidades")
			.pk(proxy.getId(), DBTypes.AUTOINCREMENT)
			.field(proxy.getCredor().getId(), "id_credor", DBTypes.LONG)
			.field(proxy.getSituacao().getDescricao(), "situacao", DBTypes.STRING)
			.field(proxy.getProcessoCubo(), DBTypes.STRING)
			.field(proxy.getBloco(), DBTypes.STRING)
			.field(proxy.getApartamento(), DBTypes.STRING)
			.field(proxy.getObservacao(), DBTypes.STRING)
			.field(proxy.getProprietario().getCpf(), "proprietario_cpf", DBTypes.STRING)
			.field(proxy.getProprietario().getRg(), "proprietario_rg", DBTypes.STRING)
			.field(proxy.getProprietario().getNome(), "proprietario_nome", DBTypes.STRING)
			.field(proxy.getProprietario().getEmail1(), "proprietario_email1", DBTypes.STRING)
			.field(proxy.getProprietario().getEmail2(), "proprietario_email2", DBTypes.STRING)
			.field(proxy.getProprietario().getObservacoes(), "proprietario_observacoes", DBTypes.STRING)
			.field(proxy.getProprietario().getContatos(), "proprietario_contatos", DBTypes.STRING)
			.field(proxy.getProprietario().getDdd1(), "proprietario_ddd1", DBTypes.STRING)
			.field(proxy.getProprietario().getFone1(), "proprietario_fone1", DBTypes.STRING)
			.field(proxy.getProprietario().getDdd2(), "proprietario_ddd2", DBTypes.STRING)
			.field(proxy.getProprietario().getFone2(), "proprietario_fone2", DBTypes.STRING)
			.field(proxy.getProprietario().getDdd3(), "proprietario_ddd3", DBTypes.STRING)
			.field(proxy.getProprietario().getFone3(), "proprietario_fone3", DBTypes.STRING)
			.field(proxy.getProprietario().getDdd4(), "proprietario_ddd4", DBTypes.STRING)
			.field(proxy.getProprietario().getFone4(), "proprietario_fone4", DBTypes.STRING)
			.field(proxy.getProprietario().getDdd5(), "proprietario_ddd5", DBTypes.STRING)
			.field(proxy.getProprietario().getFone5(), "proprietario_fone5", DBTypes.STRING)
			.field(proxy.getProprietario().getFonesAdicionais(), "proprietario_fonesadicionais", DBTypes.STRING)
			.field(proxy.getLocatario().getCpf(), "locatario_cpf", DBTypes.STRING)
			.field(proxy.getLocatario().getRg(), "locatario_rg", DBTypes.STRING)
			.field(proxy.getLocatario().getNome(), "locatario_nome", DBTypes.STRING)
			.field(proxy.getLocatario().getEmail1(), "locatario_email1", DBTypes.STRING)
			.field(proxy.getLocatario().getEmail2(), "locatario_email2", DBTypes.STRING)
			.field(proxy.getLocatario().getObservacoes(), "locatario_observacoes", DBTypes.STRING)
			.field(proxy.getLocatario().getContatos(), "locatario_contatos", DBTypes.STRING)
			.field(proxy.getLocatario().getDdd1(), "locatario_ddd1", DBTypes.STRING)
			.field(proxy.getLocatario().getFone1(), "locatario_fone1", DBTypes.STRING)
			.field(proxy.getLocatario().getDdd2(), "locatario_ddd2", DBTypes.STRING)
			.field(proxy.getLocatario().getFone2(), "locatario_fone2", DBTypes.STRING)
			.field(proxy.getLocatario().getDdd3(), "locatario_ddd3", DBTypes.STRING)
			.field(proxy.getLocatario().getFone3(), "locatario_fone3", DBTypes.STRING)
			.field(proxy.getLocatario().getDdd4(), "locatario_ddd4", DBTypes.STRING)
			.field(proxy.getLocatario().getFone4(), "locatario_fone4", DBTypes.STRING)
			.field(proxy.getLocatario().getDdd5(), "locatario_ddd5", DBTypes.STRING)
			.field(proxy.getLocatario().getFone5(), "locatario_fone5", DBTypes.STRING)
			.field(proxy.getLocatario().getFonesAdicionais(), "locatario_fonesadicionais", DBTypes.STRING)
		);
	}


	/**
	 * Maps Titulo to table titulos, linked to a Unidade and a RegistroExportacao by id. The
	 * responsible person is flattened into responsavel_ columns with the same layout as the
	 * Unidade owner, and the composition becomes ten description/value pairs.
	 */
	private void configureTitulo() {
		Titulo proxy = PropertiesProxy.create(Titulo.class);

		// The composition pairs run from composicao_descricao1/composicao_valor1 to
		// composicao_descricao10/composicao_valor10, 20 columns in all, each value stored as
		// MONEY; a composition with more than ten items has no column to go into.
		manager.addBeanConfig(new BeanConfig(Titulo.class, "titulos")
				.pk(proxy.getId(), DBTypes.AUTOINCREMENT)
				.field(proxy.getUnidade().getId(), "id_unidade", DBTypes.LONG)
				.field(proxy.getRegistroExportacao().getId(), "id_registroexportacao", DBTypes.LONG)
				.field(proxy.getValor(), DBTypes.MONEY)
				.field(proxy.getProtesto(), DBTypes.MONEY)
				.field(proxy.getVencimento(), DBTypes.JODA_LOCALDATE)
				.field(proxy.getNumTitulo(), DBTypes.STRING)
				.field(proxy.getMes(), DBTypes.INTEGER)
				.field(proxy.getAno(), DBTypes.INTEGER)
				.field(proxy.getObservacao(), DBTypes.STRING)
				.field(proxy.getEspecie(), DBTypes.STRING)
				.field(proxy.getQuitado(), DBTypes.BOOLEAN)
				.field(proxy.getDataQuitacao(), DBTypes.JODA_LOCALDATE)
				.field(proxy.getResponsavel().getCpf(), "responsavel_cpf", DBTypes.STRING)
				.field(proxy.getResponsavel().getRg(), "responsavel_rg", DBTypes.STRING)
				.field(proxy.getResponsavel().getNome(), "responsavel_nome", DBTypes.STRING)
				.field(proxy.getResponsavel().getEmail1(), "responsavel_email1", DBTypes.STRING)
				.field(proxy.getResponsavel().getEmail2(), "responsavel_email2", DBTypes.STRING)
				.field(proxy.getResponsavel().getObservacoes(), "responsavel_observacoes", DBTypes.STRING)
				.field(proxy.getResponsavel().getContatos(), "responsavel_contatos", DBTypes.STRING)
				.field(proxy.getResponsavel().getDdd1(), "responsavel_ddd1", DBTypes.STRING)
				.field(proxy.getResponsavel().getFone1(), "responsavel_fone1", DBTypes.STRING)
				.field(proxy.getResponsavel().getDdd2(), "responsavel_ddd2", DBTypes.STRING)
				.field(proxy.getResponsavel().getFone2(), "responsavel_fone2", DBTypes.STRING)
				.field(proxy.getResponsavel().getDdd3(), "responsavel_ddd3", DBTypes.STRING)
				.field(proxy.getResponsavel().getFone3(), "responsavel_fone3", DBTypes.STRING)
				.field(proxy.getResponsavel().getDdd4(), "responsavel_ddd4", DBTypes.STRING)
				.field(proxy.getResponsavel().getFone4(), "responsavel_fone4", DBTypes.STRING)
				.field(proxy.getResponsavel().getDdd5(), "responsavel_ddd5", DBTypes.STRING)
				.field(proxy.getResponsavel().getFone5(), "responsavel_fone5", DBTypes.STRING)
				.field(proxy.getResponsavel().getFonesAdicionais(), "responsavel_fonesadicionais", DBTypes.STRING)
				.field(proxy.getComposicao().getDescricao1(), "composicao_descricao1", DBTypes.STRING)
				.field(proxy.getComposicao().getValor1(), "composicao_valor1", DBTypes.MONEY)
				.field(proxy.getComposicao().getDescricao2(), "composicao_descricao2", DBTypes.STRING)
				.field(proxy.getComposicao().getValor2(), "composicao_valor2", DBTypes.MONEY)
				.field(proxy.getComposicao().getDescricao3(), "composicao_descricao3", DBTypes.STRING)
				.field(proxy.getComposicao().getValor3(), "composicao_valor3", DBTypes.MONEY)
				.field(proxy.getComposicao().getDescricao4(), "composicao_descricao4", DBTypes.STRING)
				.field(proxy.getComposicao().getValor4(), "composicao_valor4", DBTypes.MONEY)
				.field(proxy.getComposicao().getDescricao5(), "composicao_descricao5", DBTypes.STRING)
				.field(proxy.getComposicao().getValor5(), "composicao_valor5", DBTypes.MONEY)
				.field(proxy.getComposicao().getDescricao6(), "composicao_descricao6", DBTypes.STRING)
				.field(proxy.getComposicao().getValor6(), "composicao_valor6", DBTypes.MONEY)
				.field(proxy.getComposicao().getDescricao7(), "composicao_descricao7", DBTypes.STRING)
				.field(proxy.getComposicao().getValor7(), "composicao_valor7", DBTypes.MONEY)
				.field(proxy.getComposicao().getDescricao8(), "composicao_descricao8", DBTypes.STRING)
				.field(proxy.getComposicao().getValor8(), "composicao_valor8", DBTypes.MONEY)
				.field(proxy.getComposicao().getDescricao9(), "composicao_descricao9", DBTypes.STRING)
				.field(proxy.getComposicao().getValor9(), "composicao_valor9", DBTypes.MONEY)
				.field(proxy.getComposicao().getDescricao10(), "composicao_descricao10", DBTypes.STRING)
				.field(proxy.getComposicao().getValor10(), "composicao_valor10", DBTypes.MONEY)
			);
	}

	
	/**
	 * Maps Credor to table credores. The only foreign key is id_filtro_export_titulos, read from
	 * getFiltroExportTitulos().getId(); every other property is a direct column with the name
	 * derived from the property.
	 */
	private void configureCredor() {
		Credor proxy = PropertiesProxy.create(Credor.class);

		// The fee and commission tables each use three ranged rows (De/Ate/Valor) and a fourth row
		// with only a MaiorQue bound and a value. Bounds are INTEGER, rates and prices BIGDECIMAL,
		// and the booleans honorariosFixo/honorariosPorTabela and
		// comissaoTaxaFixa/comissaoPorTabela are stored next to them as separate flags.
		manager.addBeanConfig(new BeanConfig(Credor.class, "credores")
				.pk(proxy.getId(), DBTypes.AUTOINCREMENT)
				.field(proxy.getFiltroExportTitulos().getId(), "id_filtro_export_titulos", DBTypes.LONG)
				.field(proxy.getNomeFantasia(), DBTypes.STRING)
				.field(proxy.getRazaoSocial(), DBTypes.STRING)
				.field(proxy.getCnpj(), DBTypes.STRING)
				.field(proxy.getIe(), DBTypes.STRING)
				.field(proxy.getCodigoExterno(), DBTypes.STRING)
				.field(proxy.getObservacao(), DBTypes.STRING)
				.field(proxy.getSituacao(), DBTypes.ENUMVALUE.from(SituacaoCredor.class))
				.field(proxy.getTelefones(), DBTypes.STRING)
				.field(proxy.getEndereco(), DBTypes.STRING)
				.field(proxy.getNumero(), DBTypes.STRING)
				.field(proxy.getBairro(), DBTypes.STRING)
				.field(proxy.getCidade(), DBTypes.STRING)
				.field(proxy.getCep(), DBTypes.STRING)
				.field(proxy.getUf(), DBTypes.STRING)
				.field(proxy.getNomeResponsavel(), DBTypes.STRING)
				.field(proxy.getEmailResponsavel(), DBTypes.STRING)
				.field(proxy.getTelefoneResponsavel(), DBTypes.STRING)
				.field(proxy.getCpfResponsavel(), DBTypes.STRING)
				.field(proxy.getTotalUnidades(), DBTypes.INTEGER)
				.field(proxy.getQuantidadeBlocos(), DBTypes.INTEGER)
				.field(proxy.getPadrao(), DBTypes.STRING)
				.field(proxy.getCadastroRestritivo(), DBTypes.STRING)
				.field(proxy.getEstimativaReceitaMensal(), DBTypes.MONEY)
				.field(proxy.getVencimentoCota(), DBTypes.INTEGER)
				.field(proxy.getAtividade(), DBTypes.STRING)
				.field(proxy.getRazaoSocialEmpTerc(), DBTypes.STRING)
				.field(proxy.getEnderecoEmpTerc(), DBTypes.STRING)
				.field(proxy.getEmailEmpTerc(), DBTypes.STRING)
				.field(proxy.getTelefoneEmpTerc(), DBTypes.STRING)
				.field(proxy.getResponsavelEmpTerc(), DBTypes.STRING)
				.field(proxy.getDadosBancarios(), DBTypes.STRING)
				.field(proxy.getDataRepasse(), DBTypes.INTEGER)
				.field(proxy.getDataRefRepasseDe(), DBTypes.INTEGER)
				.field(proxy.getDataRefRepasseAte(), DBTypes.INTEGER)
				.field(proxy.getContaBoleto(), DBTypes.STRING)
				.field(proxy.getCobrancaExtrajudicial(), DBTypes.BOOLEAN)
				.field(proxy.getCobrancaJudicial(), DBTypes.BOOLEAN)
				.field(proxy.getCobrancaAdimplencia(), DBTypes.BOOLEAN)
				.field(proxy.getGarantia(), DBTypes.BOOLEAN)
				.field(proxy.getCompraDeInadimplencia(), DBTypes.BOOLEAN)
				.field(proxy.getPrecoCobrancaExtrajudicial(), DBTypes.BIGDECIMAL)
				.field(proxy.getPrecoCobrancaJudicial(), DBTypes.BIGDECIMAL)
				.field(proxy.getPrecoCobrancaAdimplencia(), DBTypes.BIGDECIMAL)
				.field(proxy.getPrecoGarantia(), DBTypes.BIGDECIMAL)
				.field(proxy.getPrecoCompraDeInadimplencia(), DBTypes.BIGDECIMAL)
				.field(proxy.getFpCobrancaExtrajudicial(), DBTypes.STRING)
				.field(proxy.getFpCobrancaJudicial(), DBTypes.STRING)
				.field(proxy.getFpCobrancaAdimplencia(), DBTypes.STRING)
				.field(proxy.getFpGarantia(), DBTypes.STRING)
				.field(proxy.getFpCompraDeInadimplencia(), DBTypes.STRING)
				.field(proxy.getResponsavelComercial(), DBTypes.STRING)
				.field(proxy.getDataIniContrato(), DBTypes.JODA_LOCALDATE)
				.field(proxy.getAtrasoContratadoInadimplencia(), DBTypes.INTEGER)
				.field(proxy.getRegistroDocumentos(), DBTypes.STRING)
				.field(proxy.getDataRescisao(), DBTypes.JODA_LOCALDATE)
				.field(proxy.getMotivos(), DBTypes.STRING)
				.field(proxy.getObservacoesComerciais(), DBTypes.STRING)
				.field(proxy.getResponsavelEnvioInadimpl(), DBTypes.STRING)
				.field(proxy.getEmailInadimpl(), DBTypes.STRING)
				.field(proxy.getDiaSolicitacaoInadimpl(), DBTypes.INTEGER)
				.field(proxy.getJuros(), DBTypes.BIGDECIMAL)
				.field(proxy.getMulta(), DBTypes.BIGDECIMAL)
				.field(proxy.getTaxaJuridico(), DBTypes.BIGDECIMAL)
				.field(proxy.getTaxaContrato(), DBTypes.BIGDECIMAL)
				.field(proxy.getHonorariosFixo(), DBTypes.BOOLEAN)
				.field(proxy.getPercentHonorarioFixo(), DBTypes.BIGDECIMAL)
				.field(proxy.getHonorariosPorTabela(), DBTypes.BOOLEAN)
				.field(proxy.getHonoTab1De(), DBTypes.INTEGER)
				.field(proxy.getHonoTab1Ate(), DBTypes.INTEGER)
				.field(proxy.getHonoTab1Valor(), DBTypes.BIGDECIMAL)
				.field(proxy.getHonoTab2De(), DBTypes.INTEGER)
				.field(proxy.getHonoTab2Ate(), DBTypes.INTEGER)
				.field(proxy.getHonoTab2Valor(), DBTypes.BIGDECIMAL)
				.field(proxy.getHonoTab3De(), DBTypes.INTEGER)
				.field(proxy.getHonoTab3Ate(), DBTypes.INTEGER)
				.field(proxy.getHonoTab3Valor(), DBTypes.BIGDECIMAL)
				.field(proxy.getHonoTab4MaiorQue(), DBTypes.INTEGER)
				.field(proxy.getHonoTab4Valor(), DBTypes.BIGDECIMAL)
				.field(proxy.getJurosCom(), DBTypes.BIGDECIMAL)
				.field(proxy.getMultaCom(), DBTypes.BIGDECIMAL)
				.field(proxy.getTaxaJuridicoCom(), DBTypes.BIGDECIMAL)
				.field(proxy.getTaxaContratoCom(), DBTypes.BIGDECIMAL)
				.field(proxy.getComissaoTaxaFixa(), DBTypes.BOOLEAN)
				.field(proxy.getPercentComissaoFixo(), DBTypes.BIGDECIMAL)
				.field(proxy.getComissaoPorTabela(), DBTypes.BOOLEAN)
				.field(proxy.getComTab1De(), DBTypes.INTEGER)
				.field(proxy.getComTab1Ate(), DBTypes.INTEGER)
				.field(proxy.getComTab1Valor(), DBTypes.BIGDECIMAL)
				.field(proxy.getComTab2De(), DBTypes.INTEGER)
				.field(proxy.getComTab2Ate(), DBTypes.INTEGER)
				.field(proxy.getComTab2Valor(), DBTypes.BIGDECIMAL)
				.field(proxy.getComTab3De(), DBTypes.INTEGER)
				.field(proxy.getComTab3Ate(), DBTypes.INTEGER)
				.field(proxy.getComTab3Valor(), DBTypes.BIGDECIMAL)
				.field(proxy.getComTab4MaiorQue(), DBTypes.INTEGER)
				.field(proxy.getComTab4Valor(), DBTypes.BIGDECIMAL)
		);
	}

	/**
	 * Maps SituacaoUnidade to table situacoes with no generated id: the description itself is the
	 * primary key, so it must be set before insert and is unique per table.
	 */
	private void configureSituacaoUnidade() {
		SituacaoUnidade proxy = PropertiesProxy.create(SituacaoUnidade.class);

		// Only a pk is declared, so a row holds nothing but the description string that Unidade
		// copies into its situacao column.
		manager.addBeanConfig(new BeanConfig(SituacaoUnidade.class, "situacoes")
			.pk(proxy.getDescricao(), DBTypes.STRING)
		);
	}
	
	
}
