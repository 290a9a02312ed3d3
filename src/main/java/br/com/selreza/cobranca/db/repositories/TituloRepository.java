/*
 * Loads, searches, imports and exports Titulo records through a MentaBean session, extending the
 * generic search repository with joins to unit, creditor, export record and unit situation.
 * Searches share buildFrom and the filter hooks, and each result gets its composition total
 * recomputed in finalizeQuery or loadUnique. Import runs persistImport per row: it resolves
 * creditor and unit, then matches an existing title and updates it or inserts a new one, with
 * onPersistFinished as an optional settle pass. Export loads filtered titles reduced to digits and
 * links them to the saved export record with one bulk UPDATE, and totals reuse the filtered query
 * wrapped in an aggregate.
 */
package br.com.selreza.cobranca.db.repositories;

import br.com.selreza.cobranca.db.mentaextensions.BetweenJoda;
import br.com.selreza.cobranca.db.mentaextensions.Compare;
import br.com.selreza.cobranca.db.mentaextensions.CurrentDate;
import br.com.selreza.cobranca.db.mentaextensions.Ilike;
import br.com.selreza.cobranca.db.mentaextensions.Unaccent;
import br.com.selreza.cobranca.db.mentaextensions.types.Money;
import br.com.selreza.cobranca.db.repositories.importacao.QuitarTitulosImportacao;
import br.com.selreza.cobranca.db.utils.RepositoryUtils;
import br.com.selreza.cobranca.entities.Credor;
import br.com.selreza.cobranca.entities.Pagamento;
import br.com.selreza.cobranca.entities.Pessoa;
import br.com.selreza.cobranca.entities.SituacaoUnidade;
import br.com.selreza.cobranca.entities.Titulo;
import br.com.selreza.cobranca.entities.Unidade;
import br.com.selreza.cobranca.entities.dto.TotalizadorTitulos;
import br.com.selreza.cobranca.entities.exportlayout.RegistroExportacao;
import br.com.selreza.cobranca.entities.search.ConditionType;
import br.com.selreza.cobranca.entities.search.ItemFiltro;
import br.com.selreza.cobranca.entities.search.SearchEntity;
import br.com.selreza.cobranca.exceptions.ImportException;
import br.com.selreza.cobranca.sheet.importer.ImportResult;
import br.com.selreza.cobranca.utils.StringUtils;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.joda.time.LocalDate;
import org.mentabean.BeanConfig;
import org.mentabean.DBField;
import org.mentabean.jdbc.QueryBuilder;
import org.mentabean.jdbc.QueryBuilder.Alias;
import org.mentabean.jdbc.QueryBuilder.EndClauseWhere;
import org.mentabean.sql.operations.Subtract;
import org.mentabean.util.Limit;
import org.mentabean.util.PropertiesProxy;

public class TituloRepository extends AbstractSearchRepository<Titulo> implements ImportRepository<Titulo>, ExportRepository<Titulo> {

    @Override
    public Titulo save(Titulo entity) {
        // The proxy calls name unidade id, vencimento, dataQuitacao and registroExportacao id as
        // extra property arguments to the session save.
        Titulo pxy = PropertiesProxy.create(Titulo.class);
        getSession().save(entity, pxy.getUnidade().getId(), pxy.getVencimento(), pxy.getDataQuitacao(), pxy.getRegistroExportacao().getId());
        // Runs after the save because a generated number is built from the id, which a new entity
        // only has once saved.
        generateNumTitulo(entity);
        return entity;
    }

    @Override
    public Titulo loadUnique(Titulo obj) {
        // The base lookup returns the title alone, so the related unit, creditor, export record
        // and payments are filled in below before the total is computed.
        Titulo ret = super.loadUnique(obj);

        if (ret == null) {
            return null;
        }

        if (ret.getUnidade() != null) {
            getSession().load(ret.getUnidade());

            if (ret.getUnidade().getCredor() != null) {
                getSession().load(ret.getUnidade().getCredor());
            }
        }

        if (ret.getRegistroExportacao() != null) {
            RegistroExportacao rPxy = PropertiesProxy.create(RegistroExportacao.class);
            // The export record is loaded without its arquivo property, the same exclusion
            // buildFrom applies in list queries.
            getSession().loadMinus(ret.getRegistroExportacao(), rPxy.getArquivo());
        }

        loadPagamentos(ret);
        // Computed last, after payments are attached.
        ret.getComposicao().calcularTotal();
        return ret;
    }

    @Override
    protected List<Titulo> finalizeQuery(QueryBuilder builder, QueryBuilder.EndClauseWhere endClause, List<OrderBy<?>> orders, int limit, int offset) {
        List<Titulo> list = super.finalizeQuery(builder, endClause, orders, limit, offset);
        // List queries never pass through loadUnique, so the composition total is computed here
        // for every returned title.
        list.forEach(t -> t.getComposicao().calcularTotal());
        return list;
    }

    private void loadPagamentos(Titulo obj) {
        Titulo pxy = PropertiesProxy.create(Titulo.class);
        // Builds one EQUALS filter on the title id so the generic payment search returns only this
        // title's payments.
        ItemFiltro clause = new ItemFiltro();
        clause.setEntity(SearchEntity.TITULO);
        clause.setConditionType(ConditionType.EQUALS);
        clause.setPropertyPxy(pxy.getId());
        clause.setValue(obj.getId());

        List<ItemFiltro> clauses = Arrays.asList(clause);
        List<OrderBy<?>> orders = Arrays.asList(
                new OrderBy<>(Pagamento.class, p -> p.getDataBaixa()),
                new OrderBy<>(Pagamento.class, p -> p.getDataRecebimento()),
                new OrderBy<>(Pagamento.class, p -> p.getTotal())
        );

        PagamentoRepository rep = new PagamentoRepository();
        // Passes a limit of 100 and offset 0, sorted by write-off date, receipt date, then total.
        obj.setPagamentos(rep.searchByClauses(clauses, 100, 0, orders).getPageList());
    }

    @Override
    protected QueryBuilder.From buildFrom(QueryBuilder builder) {
        Alias<Titulo> aTit = builder.aliasTo(Titulo.class, "tit");
        Alias<Unidade> aUni = builder.aliasTo(Unidade.class, "uni");
        Alias<Credor> aCredor = builder.aliasTo(Credor.class, "cred");
        Alias<RegistroExportacao> aReg = builder.aliasTo(RegistroExportacao.class, "reg");
        // The arquivo property is excluded from the selected export record columns.
        aReg.setReturnMinus(aReg.pxy().getArquivo());
        Alias<SituacaoUnidade> aSit = builder.aliasTo(SituacaoUnidade.class, "sit");

        // Every join is a left join, so titles without unit, creditor, export record or situation
        // still appear, and eqProperty ties each joined row back onto the owning bean's property.
        return builder.select(aTit, aUni, aCredor, aReg, aSit)
                .from(aTit)
                .leftJoin(aUni).on(aUni.pxy().getId()).eq(aTit.pxy().getUnidade().getId()).eqProperty(aTit.pxy().getUnidade())
                .leftJoin(aCredor).on(aCredor.pxy().getId()).eq(aUni.pxy().getCredor().getId()).eqProperty(aUni.pxy().getCredor())
                .leftJoin(aReg).on(aReg.pxy().getId()).eq(aTit.pxy().getRegistroExportacao().getId()).eqProperty(aTit.pxy().getRegistroExportacao())
                .leftJoin(aSit).on(aSit.pxy().getDescricao()).eq(aUni.pxy().getSituacao().getDescricao()).eqProperty(aUni.pxy().getSituacao());
    }

    @Override
    protected QueryBuilder.EndClauseWhere buildWhere(QueryBuilder builder, String search) {
        // Runs of whitespace become wildcards: "ana   silva" turns into "%ana%silva%", which
        // matches words with any text between them.
        search = "%" + search.replaceAll("\\s+", "%") + "%";

        Alias<Titulo> aTit = builder.aliasTo(Titulo.class, "tit");
        Alias<Unidade> aUni = builder.aliasTo(Unidade.class, "uni");
        Alias<Credor> aCredor = builder.aliasTo(Credor.class, "cred");
        Alias<RegistroExportacao> aReg = builder.aliasTo(RegistroExportacao.class, "reg");
        aReg.setReturnMinus(aReg.pxy().getArquivo());

        // Unlike buildFrom, the free-text query does not join the unit situation.
        return builder.select(aTit, aUni, aCredor, aReg)
                .from(aTit)
                .leftJoin(aUni).on(aUni.pxy().getId()).eq(aTit.pxy().getUnidade().getId()).eqProperty(aTit.pxy().getUnidade())
                .leftJoin(aCredor).on(aCredor.pxy().getId()).eq(aUni.pxy().getCredor().getId()).eqProperty(aUni.pxy().getCredor())
                .leftJoin(aReg).on(aReg.pxy().getId()).eq(aTit.pxy().getRegistroExportacao().getId()).eqProperty(aTit.pxy().getRegistroExportacao())
                .where()

                .clause(new Unaccent(aCredor, aCredor.pxy().getNomeFantasia())).condition(new Ilike(new Unaccent(search)))
                .or().clause(new Unaccent(aCredor, aCredor.pxy().getRazaoSocial())).condition(new Ilike(new Unaccent(search)))
                .or().clause(new Unaccent(aUni, aUni.pxy().getProprietario().getNome())).condition(new Ilike(new Unaccent(search)))
                .or().clause(new Unaccent(aUni, aUni.pxy().getLocatario().getNome())).condition(new Ilike(new Unaccent(search)))
                .or().clause(new Unaccent(aTit, aTit.pxy().getResponsavel().getNome())).condition(new Ilike(new Unaccent(search)))
                .or().clause(new Unaccent(aTit, aTit.pxy().getNumTitulo())).condition(new Ilike(new Unaccent(search)));
    }

    //-----------------------------------IMPORT
    @Override
    public List<ImportResult<Titulo>> onPersistFinished(List<ImportResult<Titulo>> imports, Map<String, Object> m) {
        // Only an explicit TRUE runs the settling pass; a missing or false flag yields an empty
        // list.
        if (Boolean.TRUE.equals(m.get("QUITAR_NAO_LISTADOS"))) {
            return new QuitarTitulosImportacao(this).quitarTitulos(imports);
        }
        return Collections.emptyList();
    }

    @Override
    public PersistType persistImport(ImportResult<Titulo> imp, Map<String, Object> params) {
        Titulo t = imp.getObj();
        // A null quitado is normalised to FALSE before matching, so later checks read a definite
        // value.
        if (t.getQuitado() == null) {
            t.setQuitado(Boolean.FALSE);
        }
        // Throws ImportException when unit or creditor can't be resolved to exactly one record,
        // which stops this row before any write.
        loadUnidade(t);

        Titulo loaded = existTitulo(t);
        if (loaded != null) {
            updateTitulo(loaded, t, params);
            return PersistType.UPDATE;
        } else {
            importNewTitulo(t);
            return PersistType.ADD;
        }
    }

    /**
     * Only fields the import may change are copied onto the stored title; the rest of the stored
     * values stay as they are.
     */
    private void updateTitulo(Titulo loaded, Titulo t, Map<String, Object> params) {
        Boolean atualizarDataQuitacao = (Boolean) params.get("ATUALIZAR_DATA_QUITACAO");
        if (Boolean.TRUE.equals(atualizarDataQuitacao)) {
            loaded.setDataQuitacao(t.getDataQuitacao());
        }

        if (permiteAlterarStatusQuitacao(loaded.isTituloQuitado(), params)) {
            // The title counts as paid when the imported row says so or carries a payment date.
            loaded.setQuitado(t.isTituloQuitado() || t.getDataQuitacao() != null);
        }

        if (t.getObservacao() != null) {
            loaded.setObservacao(t.getObservacao());
        }

        Titulo pxy = PropertiesProxy.create(Titulo.class);
        // Saves the stored title, naming dataQuitacao as an extra property argument.
        getSession().save(loaded, pxy.getDataQuitacao());
    }

    /**
     * Status may flip in one direction per flag: an already paid title needs
     * PERMITE_DESFAZER_QUITACAO, an unpaid one needs PERMITE_QUITACAO. With only PERMITE_QUITACAO
     * set, an unpaid title may become paid but a paid one stays paid.
     */
    private boolean permiteAlterarStatusQuitacao(boolean tituloJaQuitado, Map<String, Object> params) {
        Boolean permiteDesfazerQuitacao = (Boolean) params.get("PERMITE_DESFAZER_QUITACAO");
        Boolean permiteQuitacao = (Boolean) params.get("PERMITE_QUITACAO");

        return (tituloJaQuitado && Boolean.TRUE.equals(permiteDesfazerQuitacao))
                || (!tituloJaQuitado && Boolean.TRUE.equals(permiteQuitacao));
    }

    private void importNewTitulo(Titulo t) {
        // A payment date on a new title forces quitado to true.
        if (t.getDataQuitacao() != null && !Boolean.TRUE.equals(t.getQuitado())) {
            t.setQuitado(true);
        }

        getSession().save(t);
        generateNumTitulo(t);
    }

    /**
     * Matches by title number inside the unit when one is given; otherwise by unit, value and due
     * date. A number of "   " is blank, so the value and due date path is taken.
     */
    private Titulo existTitulo(Titulo t) {
        Titulo proto = new Titulo();
        proto.setUnidade(t.getUnidade());
        String numTit = t.getNumTitulo();
        boolean existNumTit = numTit != null && !numTit.trim().isEmpty();

        if (existNumTit) {
            proto.setNumTitulo(numTit);
        } else {
            proto.setValor(t.getValor());
            proto.setVencimento(t.getVencimento());
        }

        // A limit of two is enough to tell one match from several.
        List<Titulo> list = getSession().loadList(proto, new Limit(2));

        if (list.size() == 1) {
            Titulo loaded = list.get(0);
            // Copies the stored id onto the imported object so callers see the persisted identity.
            t.setId(loaded.getId());
            return loaded;
        } else if (!list.isEmpty()) {
            throw new ImportException("Existe mais de um título cadastrado com as mesmas características!");
        } else {
            return null;
        }
    }

    private void generateNumTitulo(Titulo t) {
        // Only a null or blank number is replaced; it is set from a fixed prefix plus the id and
        // saved a second time.
        if (t.getNumTitulo() == null || t.getNumTitulo().trim().isEmpty()) {
            t.setNumTitulo("result" + t.getId());
            getSession().save(t);
        }
    }

    private void loadUnidade(Titulo t) {
        if (t.getUnidade() == null) {
            throw new ImportException("O título não possui informações da unidade!");
        }

        // The creditor is resolved first so the unit lookup below receives the unit carrying the
        // loaded creditor.
        loadCredor(t.getUnidade());

        // Exactly one unit must match; zero or several abort this import row with distinct
        // messages.
        List<Unidade> unidades = new UnidadeRepository().tryLoadEntity(t.getUnidade());
        if (unidades.isEmpty()) {
            throw new ImportException("Não foi possível definir a unidade! Nenhum registro encontrado com os dados informados.");
        } else if (unidades.size() > 1) {
            throw new ImportException("Não foi possível definir a unidade! Mais de um registro encontrado com os dados informados.");
        } else {
            t.setUnidade(unidades.get(0));
        }
    }

    private void loadCredor(Unidade uni) {
        if (uni.getCredor() == null) {
            throw new ImportException("O título não contém os dados do credor!");
        }

        CredorRepository rep = new CredorRepository();
        // A null result means no creditor matched the imported data.
        Credor loadCred = rep.tryLoadEntity(uni.getCredor());
        if (loadCred == null) {
            throw new ImportException("Não foi possível definir o credor!");
        } else {
            uni.setCredor(loadCred);
        }
    }

    //-----------------------------------EXPORT

    public List<Titulo> anularDataExportacaoDepoisDe(LocalDate dataInicial) {
        QueryBuilder builder = getSession().buildQuery();

        Alias<Titulo> aTit = builder.aliasTo(Titulo.class, "tit");
        Alias<RegistroExportacao> aReg = builder.aliasTo(RegistroExportacao.class, "reg_exp");

        // An inner join, so only titles that already have an export record are considered.
        List<Titulo> data = builder.selectFrom(aTit)
                .join(aReg).on(aReg.pxy().getId()).eq(aTit.pxy().getRegistroExportacao().getId())
                .where().clause(aReg.pxy().getDataHoraExportacao()).condition(new BetweenJoda(dataInicial.toDateTimeAtStartOfDay(), null))
                .executeQuery();

        Titulo pxy = PropertiesProxy.create(Titulo.class);

        for (Titulo titulo : data) {
            titulo.setRegistroExportacao(null);
            // Saves each title with the registroExportacao id named as an extra property argument,
            // so the now null link is part of the save.
            getSession().save(titulo, pxy.getRegistroExportacao().getId());
        }

        return data;
    }

    /**
     * Reduces the CPF of the responsible person, owner and tenant, and the creditor's CNPJ and
     * CEP, to digits only for export.
     */
    private void removeDigits(Titulo titulo) {
        try {
            ajustCpfPessoa(titulo.getResponsavel());

            // Without a unit there is no owner, tenant or creditor to adjust.
            if (titulo.getUnidade() == null) {
                return;
            }

            ajustCpfPessoa(titulo.getUnidade().getProprietario());
            ajustCpfPessoa(titulo.getUnidade().getLocatario());

            if (titulo.getUnidade().getCredor() != null) {
                String cnpj = titulo.getUnidade().getCredor().getCnpj();
                titulo.getUnidade().getCredor().setCnpj(StringUtils.onlyDigits(cnpj));

                String cep = titulo.getUnidade().getCredor().getCep();
                titulo.getUnidade().getCredor().setCep(StringUtils.onlyDigits(cep));
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Null people are skipped.
     */
    private void ajustCpfPessoa(Pessoa p) {
        if (p == null) {
            return;
        }

        p.setCpf(StringUtils.onlyDigits(p.getCpf()));
    }

    @Override
    public void onHistorySaved(List<Titulo> data, RegistroExportacao register) {
        updateRegistroExp(data, register);
    }

    private void updateRegistroExp(List<Titulo> data, RegistroExportacao reg) {
        // Returning on an empty list also keeps getIds from being called, where substring(0, -1)
        // would throw.
        if (data == null || data.isEmpty()) {
            return;
        }

        String sql = getUpdateSQL(data);
        try (PreparedStatement ppst = getSession().getConnection().prepareStatement(sql)) {
            // The single placeholder is the foreign key value; the ids are already inlined in the
            // SQL text.
            ppst.setLong(1, reg.getId());
            ppst.executeUpdate();
        } catch (Exception ex) {
            throw new RuntimeException("Erro ao vincular títulos ao registro de exportação!", ex);
        }
    }

    /**
     * Column and table names come from the MentaBean mapping, so the statement follows the
     * configured names. With ids 5 and 9 the result is "UPDATE <table> SET <fk column>=? WHERE <pk
     * column> IN (5,9)".
     */
    private String getUpdateSQL(List<Titulo> data) {
        BeanConfig config = getSession().getConfigFor(Titulo.class);
        String table = config.getTableName();
        Titulo pxy = PropertiesProxy.create(Titulo.class);
        DBField fk = config.getField(getProp(pxy.getRegistroExportacao().getId()));
        DBField pk = config.getField(getProp(pxy.getId()));

        return "UPDATE " + table + " SET " + fk.getDbName() + "=? WHERE " + pk.getDbName() + " IN (" + getIds(data) + ")";
    }

    /**
     * The argument expression is evaluated before the call, and that proxy getter chain records
     * the property; getPropertyName then returns the recorded name.
     */
    private String getProp(Object prop) {
        return PropertiesProxy.getPropertyName();
    }

    private String getIds(List<Titulo> data) {
        StringBuilder sb = new StringBuilder();
        for (Titulo t : data) {
            sb.append(t.getId()).append(",");
        }
        String ids = sb.toString();
        // Drops the trailing comma, so ids 5 and 9 yield "5,9"; needs a non-empty list.
        return ids.substring(0, ids.length() - 1);
    }

    @Override
    public List<Titulo> getExportData(List<ItemFiltro> filters) {
        OrderBy<Credor> o1 = new OrderBy<>(Credor.class, pxy -> pxy.getNomeFantasia());
        OrderBy<Unidade> o2 = new OrderBy<>(Unidade.class, pxy -> pxy.getBloco());
        OrderBy<Unidade> o3 = new OrderBy<>(Unidade.class, pxy -> pxy.getApartamento());
        OrderBy<Titulo> o4 = new OrderBy<>(Titulo.class, pxy -> pxy.getVencimento());

        // Sorted by creditor trade name, block, apartment and due date, with 0 passed for both
        // limit and offset.
        SearchResult<Titulo> searchResult = searchByClauses(filters, 0, 0, Arrays.asList(o1, o2, o3, o4));
        List<Titulo> data = searchResult.getPageList();

        for (Titulo titulo : data) {
            removeDigits(titulo);
        }

        return data;
    }

    @Override
    protected EndClauseWhere buildEndClauseWhere(ItemFiltro clauseWhere, QueryBuilder builder, QueryBuilder.Where where) {
        // diasAtraso and atrasoMaiorContratado are computed filters handled here; every other
        // property goes to the generic builder.
        if (getDiasAtrasoPropName().equals(clauseWhere.getProperty())) {
            return buildDiasAtrasoClause(clauseWhere, builder, where);
        } else if (getAtrasoMaiorContratadoPropName().equals(clauseWhere.getProperty())) {
            return buildAtrasoMaiorContratadoClause(clauseWhere, builder, where);
        } else {
            return super.buildEndClauseWhere(clauseWhere, builder, where);
        }
    }

    private String getDiasAtrasoPropName() {
        Titulo pxy = PropertiesProxy.create(Titulo.class);
        // The getter call makes the proxy record the property name read on the next line.
        pxy.getDiasAtraso();
        return PropertiesProxy.getPropertyName();
    }

    private String getAtrasoMaiorContratadoPropName() {
        Titulo pxy = PropertiesProxy.create(Titulo.class);
        pxy.getAtrasoMaiorContratado();
        return PropertiesProxy.getPropertyName();
    }

    private EndClauseWhere buildDiasAtrasoClause(ItemFiltro clauseWhere, QueryBuilder builder, QueryBuilder.Where where) {
        // Reuses the title alias already registered on this builder instead of creating a new one.
        Alias<Titulo> alias = (Alias<Titulo>) RepositoryUtils.getAliasFor(builder, Titulo.class);

        // The filtered expression is the current date minus the due date, so a value condition
        // such as greater than 30 selects titles more than 30 days overdue by that difference.
        return where.clause(new Subtract().param(new CurrentDate()).param(alias, alias.pxy().getVencimento()))
                .condition(clauseWhere.createCondition());
    }

    private EndClauseWhere buildAtrasoMaiorContratadoClause(ItemFiltro clauseWhere, QueryBuilder builder, QueryBuilder.Where where) {
        Alias<Titulo> aTit = (Alias<Titulo>) RepositoryUtils.getAliasFor(builder, Titulo.class);
        Alias<Credor> aCred = (Alias<Credor>) RepositoryUtils.getAliasFor(builder, Credor.class);

        // Compares the days since due date with the creditor's contracted delinquency delay, then
        // applies the filter's condition to that comparison.
        return where.clause(new Compare()
                .param1(new Subtract().param(new CurrentDate()).param(aTit, aTit.pxy().getVencimento()))
                .param2(aCred, aCred.pxy().getAtrasoContratadoInadimplencia()))
                .condition(clauseWhere.createCondition());
    }

    /**
     * Builds the same FROM and filtered WHERE as a normal search, so the totals cover exactly the
     * titles such a search would return.
     */
    public TotalizadorTitulos getTotalizador(List<ItemFiltro> clauses) throws SQLException {
        QueryBuilder builder = getSession().buildQuery();
        QueryBuilder.From from = buildFrom(builder);
        QueryBuilder.EndClauseWhere endClause = buildWhere(clauses, from, builder);
        String sql = endClause.prepare().toString();
        return executeQuery(sql);
    }

    private TotalizadorTitulos executeQuery(String sql) throws SQLException {
        // Keeps the text from the first "FROM" onward and swaps the select list for id, unit id
        // and value, so the joined entity columns are not fetched.
        sql = sql.substring(sql.indexOf("FROM"), sql.length());
        sql = "SELECT tit.id, tit.id_unidade, tit.valor " + sql;

        TotalizadorTitulos t = new TotalizadorTitulos();
        // Wraps the filtered rows as a subquery: row count, distinct unit count and value sum.
        sql = "SELECT count(1) titulos, count(distinct id_unidade) unidades, sum(valor) total FROM("
                + sql + ") as query";

        try (PreparedStatement ppst = getSession().getConnection().prepareStatement(sql);
                ResultSet rs = ppst.executeQuery()) {
            // An aggregate without GROUP BY returns one row; with no matching titles the counts
            // are zero and the sum is SQL NULL.
            if (rs.next()) {
                t.setQtdTitulos(rs.getInt(1));
                t.setQtdUnidades(rs.getInt(2));
                t.setValorTotal(new Money(rs.getBigDecimal(3)));
            }
        }

        return t;
    }

    public void atualizarStatusInadimplencia(List<Titulo> titulos) throws SQLException {
        // The set collapses titles sharing an equal unit, so each unit is updated once.
        Set<Unidade> unidades = titulos.stream()
                .map(Titulo::getUnidade)
                .collect(Collectors.toSet());

        new UnidadeRepository().atualizarStatusInadimplencia(unidades);

        // Copies the recomputed flag from each updated unit onto the unit object of every title
        // whose unit equals it, as titles may hold separate instances.
        for (Unidade unidade : unidades) {
            for (Titulo t : titulos) {
                if (t.getUnidade().equals(unidade)) {
                    t.getUnidade().setPossuiInadimplencia(unidade.getPossuiInadimplencia());
                }
            }
        }
    }
}
