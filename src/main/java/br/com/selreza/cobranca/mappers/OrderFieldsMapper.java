/*
 * Defines a fixed table of sortable columns for each entity class. Each column's order position
 * and direction can be overridden by values saved in LocalProperties. Every constant builds its
 * OrderConfig list once, in its constructor, by calling loadOrderIndexes, which reads saved
 * "index;asc" strings and sorts the list by index. Callers look up a constant with getMappedFor,
 * read or reorder its live list, and write the new positions back through updateOrderConfigs. All
 * of this state sits on enum singletons, so a change made by one caller is seen by every other
 * user of the same constant.
 */
package br.com.selreza.cobranca.mappers;

import br.com.selreza.cobranca.db.repositories.OrderBy;
import br.com.selreza.cobranca.entities.BasicEntity;
import br.com.selreza.cobranca.entities.Colaborador;
import br.com.selreza.cobranca.entities.ComissaoColaborador;
import br.com.selreza.cobranca.entities.ComissaoTime;
import br.com.selreza.cobranca.entities.ConsultaSQL;
import br.com.selreza.cobranca.entities.Credor;
import br.com.selreza.cobranca.entities.FechamentoComissoes;
import br.com.selreza.cobranca.entities.Ligacao;
import br.com.selreza.cobranca.entities.Negociacao;
import br.com.selreza.cobranca.entities.Pagamento;
import br.com.selreza.cobranca.entities.Time;
import br.com.selreza.cobranca.entities.Titulo;
import br.com.selreza.cobranca.entities.Unidade;
import br.com.selreza.cobranca.entities.exportlayout.ModeloExportacao;
import br.com.selreza.cobranca.entities.exportlayout.RegistroExportacao;
import br.com.selreza.cobranca.entities.importlayout.ModeloImportacao;
import br.com.selreza.cobranca.properties.LocalProperties;
import br.com.selreza.cobranca.xview.components.ordering.OrderConfig;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

/**
 * Constants are built during enum class initialization, so LocalProperties.getInstance() must
 * already be usable when this enum is first touched.
 */
public enum OrderFieldsMapper {

	/**
	 * DEFAULT is what getMappedFor returns for unmapped classes, so its single Id column is the
	 * fallback ordering.
	 */
	DEFAULT(BasicEntity.class, new OrderConfig<BasicEntity>(BasicEntity.class, "Id", (BasicEntity obj) -> obj.getId())),
	CREDOR(Credor.class, new OrderConfig<Credor>(Credor.class, "Nome Fantasia", (Credor obj) -> obj.getNomeFantasia()),
			new OrderConfig<Credor>(Credor.class, "Razão Social", (Credor obj) -> obj.getRazaoSocial()),
			new OrderConfig<Credor>(Credor.class, "Cidade", (Credor obj) -> obj.getCidade())),
	/**
	 * The class given to each OrderConfig names the entity its extractor reads, which may differ
	 * from the constant's own entity: here a Unidade listing includes a Credor column.
	 */
	UNIDADE(Unidade.class, new OrderConfig<Credor>(Credor.class, "Credor", (Credor obj) -> obj.getNomeFantasia()),
			new OrderConfig<Unidade>(Unidade.class, "Bloco", (Unidade obj) -> obj.getBloco()),
			new OrderConfig<Unidade>(Unidade.class, "Apartamento", (Unidade obj) -> obj.getApartamento()),
			new OrderConfig<Unidade>(Unidade.class, "Proprietário", (Unidade obj) -> obj.getProprietario().getNome()),
			new OrderConfig<Unidade>(Unidade.class, "Locatário", (Unidade obj) -> obj.getLocatario().getNome())),
	TITULO(Titulo.class, new OrderConfig<Credor>(Credor.class, "Credor", (Credor obj) -> obj.getNomeFantasia()),
			new OrderConfig<Unidade>(Unidade.class, "Bloco", (Unidade obj) -> obj.getBloco()),
			new OrderConfig<Unidade>(Unidade.class, "Apto.", (Unidade obj) -> obj.getApartamento()),
			new OrderConfig<Unidade>(Unidade.class, "Proprietário", (Unidade obj) -> obj.getProprietario().getNome()),
			new OrderConfig<Unidade>(Unidade.class, "Locatário", (Unidade obj) -> obj.getLocatario().getNome()),
			new OrderConfig<Titulo>(Titulo.class, "Responsável", (Titulo obj) -> obj.getResponsavel().getNome()),
			new OrderConfig<Titulo>(Titulo.class, "Valor", (Titulo obj) -> obj.getValor()),
			new OrderConfig<Titulo>(Titulo.class, "Vencimento", (Titulo obj) -> obj.getVencimento()),
			new OrderConfig<Titulo>(Titulo.class, "Quitado", (Titulo obj) -> obj.getQuitado()),
			new OrderConfig<Titulo>(Titulo.class, "Data Quitação", (Titulo obj) -> obj.getDataQuitacao())),
	MODELO_IMPORTACAO(ModeloImportacao.class, new OrderConfig<ModeloImportacao>(ModeloImportacao.class, "Importar em",
			(ModeloImportacao obj) -> obj.getEntidade()),
			new OrderConfig<ModeloImportacao>(ModeloImportacao.class, "Modelo de importação",
					(ModeloImportacao obj) -> obj.getDescricao())),
	MODELO_EXPORTACAO(ModeloExportacao.class, new OrderConfig<ModeloExportacao>(ModeloExportacao.class,
			"Exportação de", (ModeloExportacao obj) -> obj.getEntidade()), new OrderConfig<ModeloExportacao>(
					ModeloExportacao.class, "Modelo de exportação", (ModeloExportacao obj) -> obj.getDescricao())),
	REGISTRO_EXPORTACAO(RegistroExportacao.class,
			new OrderConfig<RegistroExportacao>(RegistroExportacao.class, "Exportado em",
					(RegistroExportacao obj) -> obj.getDataHoraExportacao()),
			new OrderConfig<ModeloExportacao>(ModeloExportacao.class, "Exportação de",
					(ModeloExportacao obj) -> obj.getEntidade()),
			new OrderConfig<ModeloExportacao>(ModeloExportacao.class, "Modelo de exportação",
					(ModeloExportacao obj) -> obj.getDescricao())),
	COLABORADOR(Colaborador.class, new OrderConfig<Colaborador>(Colaborador.class, "Nome",
			(Colaborador obj) -> obj.getNome()),
			new OrderConfig<Colaborador>(Colaborador.class, "Ramal", (Colaborador obj) -> obj.getRamal()),
			new OrderConfig<Colaborador>(Colaborador.class, "Data Nascimento",
					(Colaborador obj) -> obj.getDataNascimento()),
			new OrderConfig<Colaborador>(Colaborador.class, "Situação", (Colaborador obj) -> obj.getAtivo()),
			new OrderConfig<Time>(Time.class, "Time", (Time obj) -> obj.getNome())),
	PAGAMENTO(Pagamento.class, new OrderConfig<Credor>(Credor.class, "Credor", (Credor obj) -> obj.getNomeFantasia()),
			new OrderConfig<Unidade>(Unidade.class, "Bloco", (Unidade obj) -> obj.getBloco()),
			new OrderConfig<Unidade>(Unidade.class, "Apartamento", (Unidade obj) -> obj.getApartamento()),
			new OrderConfig<Titulo>(Titulo.class, "Nº Título", (Titulo obj) -> obj.getNumTitulo()),
			new OrderConfig<Pagamento>(Pagamento.class, "Recebimento", (Pagamento obj) -> obj.getDataRecebimento()),
			new OrderConfig<Pagamento>(Pagamento.class, "Total", (Pagamento obj) -> obj.getTotal()),
			new OrderConfig<Colaborador>(Colaborador.class, "Negociador", (Colaborador obj) -> obj.getNome()),
			new OrderConfig<Unidade>(Unidade.class, "Proprietário", (Unidade obj) -> obj.getProprietario().getNome())),
	LIGACAO(Ligacao.class, new OrderConfig<Ligacao>(Ligacao.class, "Data", (Ligacao obj) -> obj.getDataChamada()),
			new OrderConfig<Ligacao>(Ligacao.class, "Hora", (Ligacao obj) -> obj.getHoraChamada()),
			new OrderConfig<Ligacao>(Ligacao.class, "Duração", (Ligacao obj) -> obj.getDuracao()),
			new OrderConfig<Ligacao>(Ligacao.class, "Conversação", (Ligacao obj) -> obj.getConversacao()),
			new OrderConfig<Ligacao>(Ligacao.class, "Origem", (Ligacao obj) -> obj.getOrigem()),
			new OrderConfig<Ligacao>(Ligacao.class, "Destino", (Ligacao obj) -> obj.getDestino()),
			new OrderConfig<Ligacao>(Ligacao.class, "Status", (Ligacao obj) -> obj.getStatus())),
	NEGOCIACAO(Negociacao.class, new OrderConfig<Negociacao>(Negociacao.class, "Data Acordo", (Negociacao obj) -> obj.getDataAcordo()),
			new OrderConfig<Negociacao>(Negociacao.class, "Vencimento", (Negociacao obj) -> obj.getDataVencimento()),
			new OrderConfig<Negociacao>(Negociacao.class, "Quitação", (Negociacao obj) -> obj.getDataQuitacao()),
			new OrderConfig<Colaborador>(Colaborador.class, "Negociador", (Colaborador obj) -> obj.getNome()),
			new OrderConfig<Negociacao>(Negociacao.class, "Nº Processo", (Negociacao obj) -> obj.getNumProcesso()),
			new OrderConfig<Negociacao>(Negociacao.class, "Capital", (Negociacao obj) -> obj.getValorCapital()),
			new OrderConfig<Negociacao>(Negociacao.class, "Valor", (Negociacao obj) -> obj.getValor()),
			new OrderConfig<Negociacao>(Negociacao.class, "Status", (Negociacao obj) -> obj.getStatus())),
	FECHAMENTO_COMISSOES(FechamentoComissoes.class,
			new OrderConfig<FechamentoComissoes>(FechamentoComissoes.class, "Data Início",
					(FechamentoComissoes o) -> o.getDataHoraInicial()),
			new OrderConfig<FechamentoComissoes>(FechamentoComissoes.class, "Data Fechamento",
					(FechamentoComissoes o) -> o.getDataHoraFechamento()),
			new OrderConfig<FechamentoComissoes>(FechamentoComissoes.class, "Total Pagamentos",
					(FechamentoComissoes o) -> o.getTotalPagamentos()),
			new OrderConfig<FechamentoComissoes>(FechamentoComissoes.class, "Comissões Colaboradores",
					(FechamentoComissoes o) -> o.getTotalComissoesCol()),
			new OrderConfig<FechamentoComissoes>(FechamentoComissoes.class, "Comissões Supervisores",
					(FechamentoComissoes o) -> o.getTotalComissoesSup())),
	COMISSAO_COLABORADOR(ComissaoColaborador.class,
			new OrderConfig<Colaborador>(Colaborador.class, "Negociador",
					(Colaborador o) -> o.getNome()),
			new OrderConfig<Time>(Time.class, "Time",
					(Time o) -> o.getNome()),
			new OrderConfig<ComissaoColaborador>(ComissaoColaborador.class, "Total Individual",
					(ComissaoColaborador o) -> o.getTotalIndividual()),
			new OrderConfig<ComissaoColaborador>(ComissaoColaborador.class, "Meta Alcançada",
					(ComissaoColaborador o) -> o.getValorMetaAlcancada()),
			new OrderConfig<ComissaoColaborador>(ComissaoColaborador.class, "Comissão",
					(ComissaoColaborador o) -> o.getValorComissaoIndividual()),
			new OrderConfig<ComissaoTime>(ComissaoTime.class, "Bônus Equipe",
					(ComissaoTime o) -> o.getValorBonusEquipe()),
			new OrderConfig<ComissaoColaborador>(ComissaoColaborador.class, "Total",
					(ComissaoColaborador o) -> o.getValorTotal())),
	TIME(Time.class, new OrderConfig<Time>(Time.class, "Nome", (Time obj) -> obj.getNome()),
			new OrderConfig<Colaborador>(Colaborador.class, "Supervisor", (Colaborador obj) -> obj.getNome())),
	COMISSAO_TIME(ComissaoTime.class, new OrderConfig<Time>(Time.class, "Time", (Time obj) -> obj.getNome()),
			new OrderConfig<Colaborador>(Colaborador.class, "Supervisor", (Colaborador obj) -> obj.getNome()),
			new OrderConfig<ComissaoTime>(ComissaoTime.class, "Total Pagamentos",
					(ComissaoTime obj) -> obj.getTotalPagamentos()),
			new OrderConfig<ComissaoTime>(ComissaoTime.class, "Meta Time",
					(ComissaoTime obj) -> obj.getMetaAlcancadaTime()),
			new OrderConfig<ComissaoTime>(ComissaoTime.class, "Bônus Equipe",
					(ComissaoTime obj) -> obj.getValorBonusEquipe()),
			new OrderConfig<ComissaoTime>(ComissaoTime.class, "Meta Supervisor",
					(ComissaoTime obj) -> obj.getMetaAlcancadaSupervisor()),
			new OrderConfig<ComissaoTime>(ComissaoTime.class, "Comissão Supervisor",
					(ComissaoTime obj) -> obj.getComissaoSupervisor())),
	CONSULTA_SQL(ConsultaSQL.class, new OrderConfig<ConsultaSQL>(ConsultaSQL.class, "Nome",
			(ConsultaSQL obj) -> obj.getNome()),
			new OrderConfig<ConsultaSQL>(ConsultaSQL.class, "Identificador", (ConsultaSQL obj) -> obj.getId()));

	/**
	 * Compared with equals in getMappedFor, so each constant's class must be unique for the lookup
	 * to be unambiguous.
	 */
	private Class<? extends BasicEntity> clazz;

	/**
	 * The live, shared list handed out by getOrderConfigs; its position matches each element's
	 * order value after loading, updating or setAsFirst.
	 */
	private List<OrderConfig<?>> orderConfigs;

	private OrderFieldsMapper(Class<? extends BasicEntity> clazz, OrderConfig<?>... orderConfigs) {
		this.clazz = clazz;
		// Runs once per constant, so changes saved to LocalProperties later take effect here only
		// after a restart or through updateOrderConfigs.
		this.orderConfigs = loadOrderIndexes(orderConfigs);
	}

	/**
	 * Returns the internal list itself, so edits a caller makes to it change this constant's state
	 * directly.
	 */
	public List<OrderConfig<?>> getOrderConfigs() {
		return orderConfigs;
	}

	/**
	 * Keeps the current list order, so the first OrderBy is the primary sort key.
	 */
	public List<OrderBy<?>> getOrders() {
		return orderConfigs.stream().map(o -> o.getOrderBy()).collect(Collectors.toList());
	}

	/**
	 * Saves each config's list position as its order, together with its current direction, in the
	 * form that loadOrderIndexes parses back.
	 */
	public void updateOrderConfigs(List<OrderConfig<?>> orderConfigs, boolean persist) {
		// Adopts the caller's list as the new state, so later changes to that list are visible
		// here too.
		this.orderConfigs = orderConfigs;
		for (int i = 0; i < orderConfigs.size(); i++) {
			OrderConfig<?> config = orderConfigs.get(i);
			config.setOrder(i);

			String key = getPropKey(config);
			// For example, Cidade moved to the front of CREDOR in ascending order is stored under
			// "CREDOR_Cidade" as "0;true".
			LocalProperties.getInstance().setProperty(key, i + ";" + config.isAsc(), false);
		}
		// Properties are set inside the loop, but the store is asked to persist only once, after
		// the loop, and only when persist is true.
		if (persist)
			LocalProperties.getInstance().persist();
	}

	/**
	 * The key is built from the constant name and the visible label, so renaming a label drops its
	 * saved setting, and two labels that are equal within one constant would share a key.
	 */
	private String getPropKey(OrderConfig<?> orderConfig) {
		return name() + "_" + orderConfig.getDescription();
	}

	// Applies the locally saved order/direction ("index;asc") to each config, then sorts by order
	private List<OrderConfig<?>> loadOrderIndexes(OrderConfig<?>[] orderConfigs) {

		// This counter advances only for configs that have no saved value, so default positions
		// are counted separately from saved ones.
		int i = 0;
		for (OrderConfig<?> orderConfig : orderConfigs) {
			String key = getPropKey(orderConfig);
			// A null value means this column has never been saved; the column then keeps its
			// default direction and gets the next default position.
			String localCustom = LocalProperties.getInstance().getProperty(key);

			if (localCustom != null) {
				// A saved value with no semicolon makes split[1] throw, and a non-numeric index
				// makes Integer.valueOf throw, which would fail the enum's initialization.
				String[] split = localCustom.split(";");
				orderConfig.setOrder(Integer.valueOf(split[0]));
				// Boolean.valueOf yields true only for "true", ignoring case; any other text sets
				// descending.
				orderConfig.setAsc(Boolean.valueOf(split[1]));
			} else {
				// Example: for columns A, B and C, where only B has saved "0;false", A gets 0, B
				// gets 0 from its saved value, and C gets 1.
				orderConfig.setOrder(i++);
			}
		}

		// Sorting a sequential stream is stable, so equal order values keep declaration order; in
		// the A, B, C example the result is A, B, C.
		return Arrays.asList(orderConfigs)
				.stream()
				.sorted((o1, o2) -> (o1.getOrder().compareTo(o2.getOrder())))
				.collect(Collectors.toList());
	}

	/**
	 * Matches the class exactly, so a subclass of a mapped entity, or a null argument, falls
	 * through to DEFAULT.
	 */
	public static OrderFieldsMapper getMappedFor(Class<? extends BasicEntity> clazz) {
		for (OrderFieldsMapper mapp : OrderFieldsMapper.values()) {
			// Constants are scanned in declaration order and the first match is returned.
			if (mapp.clazz.equals(clazz)) {
				return mapp;
			}
		}
		return DEFAULT;
	}

	/**
	 * Matching is exact and case-sensitive against the label text, and the first match in the
	 * current order wins.
	 */
	public OrderConfig<?> getOrderConfigByName(String label) {
		for (OrderConfig<?> o : orderConfigs) {
			if (o.getDescription().equals(label))
				return o;
		}
		// Callers must handle null when no column has that label.
		return null;
	}

	/**
	 * Changes order in memory only; nothing is written to LocalProperties unless
	 * updateOrderConfigs is called afterwards.
	 */
	public void setAsFirst(OrderConfig<?> orderConfig) {
		// Removes the first element equal to the argument; if none is found, the config is still
		// inserted at the head, so the list grows by one.
		orderConfigs.remove(orderConfig);
		orderConfigs.add(0, orderConfig);
		// Renumbers every element so each order value again equals its index, keeping getOrders
		// and any later save consistent with the list.
		for (int i = 0; i < orderConfigs.size(); i++) {
			orderConfigs.get(i).setOrder(i);
		}
	}

}
