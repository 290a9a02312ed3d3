/*
 * Unidade (condominium unit) persistence: saving with an optional situation, searching with joined
 * creditor and situation, exporting, importing spreadsheet rows and refreshing a delinquency flag.
 * Searches build on the parent's query hooks: buildFrom supplies the joined select, and buildWhere
 * supplies free-text matching over creditor, owner, tenant, block, apartment and CNPJ. Imports
 * first resolve the creditor, then look for an existing unit with the same creditor, apartment and
 * block, updating it on a single match and adding a new one otherwise.
 */
package br.com.selreza.cobranca.db.repositories;

import br.com.selreza.cobranca.db.mentaextensions.Ilike;
import br.com.selreza.cobranca.db.mentaextensions.RegexReplace;
import br.com.selreza.cobranca.db.mentaextensions.Unaccent;
import br.com.selreza.cobranca.entities.Credor;
import br.com.selreza.cobranca.entities.SituacaoUnidade;
import br.com.selreza.cobranca.entities.Unidade;
import br.com.selreza.cobranca.entities.search.ItemFiltro;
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

import org.mentabean.jdbc.QueryBuilder;
import org.mentabean.sql.conditions.NotEquals;
import org.mentabean.util.Limit;
import org.mentabean.util.PropertiesProxy;

public class UnidadeRepository extends AbstractSearchRepository<Unidade> implements ImportRepository<Unidade>, ExportRepository<Unidade> {
    /**
     * Yields one boolean row: true when the unit has at least one title that is past due (before
     * today) and not yet paid.
     */
    private static final String SQL_POSSUI_INAD = "SELECT EXISTS (SELECT 1 FROM TITULOS WHERE ID_UNIDADE = ? AND VENCIMENTO < CURRENT_DATE AND QUITADO = false)";
    @Override
    public Unidade save(Unidade uni) {
        // The situation is handled first, so by the time the unit is saved it either refers to a
        // stored situation or has none.
        saveSituacao(uni);
        // The proxy calls record the nested credor id and situacao descricao property paths that
        // are passed to the session's save.
        Unidade pxy = PropertiesProxy.create(Unidade.class);
        getSession().save(uni,
                pxy.getCredor().getId(),
                pxy.getSituacao().getDescricao()
                );
        return uni;
    }

    private void saveSituacao(Unidade u) {
        // A null situation or a blank description leaves the unit without a situation instead of
        // storing an empty situation row.
        if(u.getSituacao() != null && !StringUtils.isNullOrEmpty(u.getSituacao().getDescricao())) {
            getSession().save(u.getSituacao());
        }
        else {
            u.setSituacao(null);
        }
    }

    @Override
    public Unidade loadUnique(Unidade obj) {
        Unidade ret = super.loadUnique(obj);
        // The parent load may return only the creditor reference, so the creditor is loaded here
        // to fill its remaining fields.
        if(ret != null && ret.getCredor() != null) {
            getSession().load(ret.getCredor());
        }
        return ret;
    }

    @Override
    protected QueryBuilder.From buildFrom(QueryBuilder builder) {
        QueryBuilder.Alias<Unidade> aUni = builder.aliasTo(Unidade.class, "uni");
        QueryBuilder.Alias<Credor> aCred = builder.aliasTo(Credor.class, "cred");
        QueryBuilder.Alias<SituacaoUnidade> aSit = builder.aliasTo(SituacaoUnidade.class, "sit");
        // Left joins keep units with no creditor or situation in the result, and eqProperty places
        // each joined bean into the unit's credor or situacao property.
        return builder.select(aUni, aCred, aSit).from(aUni)
                .leftJoin(aCred).on(aCred.pxy().getId()).eq(aUni.pxy().getCredor().getId()).eqProperty(aUni.pxy().getCredor())
                .leftJoin(aSit).on(aSit.pxy().getDescricao()).eq(aUni.pxy().getSituacao().getDescricao()).eqProperty(aUni.pxy().getSituacao());
    }

    @Override
    protected QueryBuilder.EndClauseWhere buildWhere(QueryBuilder builder, String search) {
        String cnpjSearch = digitsSearch(search);
        // Whitespace runs become wildcards, so "joao  silva" turns into "%joao%silva%" and matches
        // the words in order with anything between them.
        search = "%"+search.replaceAll("\\s+", "%")+"%";
        QueryBuilder.Alias<Unidade> aUni = builder.aliasTo(Unidade.class, "uni");
        QueryBuilder.Alias<Credor> aCred = builder.aliasTo(Credor.class, "cred");

        // Each text field is compared accent-free and case-insensitively; the CNPJ branch instead
        // strips every non-digit from the stored CNPJ and compares it with the value from
        // digitsSearch, and only for rows whose CNPJ is neither null nor empty.
        return builder.select(aUni, aCred).from(aUni)
                .leftJoin(aCred).on(aCred.pxy().getId()).eq(aUni.pxy().getCredor().getId()).eqProperty(aUni.pxy().getCredor())
                .where()
                .clause(new Unaccent(aCred, aCred.pxy().getNomeFantasia())).condition(new Ilike(new Unaccent(search))).or()
                .clause(new Unaccent(aCred, aCred.pxy().getRazaoSocial())).condition(new Ilike(new Unaccent(search))).or()
                .clause(new Unaccent(aUni, aUni.pxy().getProprietario().getNome())).condition(new Ilike(new Unaccent(search))).or()
                .clause(new Unaccent(aUni, aUni.pxy().getLocatario().getNome())).condition(new Ilike(new Unaccent(search))).or()
                .clause(new Unaccent(aUni, aUni.pxy().getBloco())).condition(new Ilike(new Unaccent(search))).or()
                .clause(new Unaccent(aUni, aUni.pxy().getApartamento())).condition(new Ilike(new Unaccent(search))).or()
                .openPar()
                    .clause(aCred.pxy().getCnpj()).condition(new NotEquals(null))
                    .and().clause(aCred.pxy().getCnpj()).condition(new NotEquals(""))
                    .and().clause(new RegexReplace(aCred, aCred.pxy().getCnpj()).addParam("\\D").addParam("").addParam("g")).condition(new Ilike(cnpjSearch))
                .closePar()
                ;
    }

    @Override
    public List<Unidade> getExportData(List<ItemFiltro> filters) {
       // Export rows are ordered by creditor trade name, then block, then apartment.
       OrderBy<Credor> o1 = new OrderBy<>(Credor.class, pxy -> pxy.getNomeFantasia());
       OrderBy<Unidade> o2 = new OrderBy<>(Unidade.class, pxy -> pxy.getBloco());
       OrderBy<Unidade> o3 = new OrderBy<>(Unidade.class, pxy -> pxy.getApartamento());
       SearchResult<Unidade> searchResult = searchByClauses(filters, 0, 0, Arrays.asList(o1,o2,o3));
       return searchResult.getPageList();
    }

    @Override
    public PersistType persistImport(ImportResult<Unidade> imp, Map<String, Object> params) {
        PersistType type = PersistType.ADD;
        Unidade uni = imp.getObj();
        // Throws ImportException before anything is saved if the unit lacks both block and
        // apartment, has no creditor, or the creditor cannot be resolved.
        checkAndLoadCredor(uni);
        List<Unidade> loads = tryLoadEntity(uni);
        // Only an exact single match is treated as the existing record; no match or two matches
        // leave the imported unit to be added as new.
        if(loads.size() == 1) {
            try {
                Unidade loaded = loads.get(0);
                // The imported values are copied onto the loaded entity, which is then saved, so
                // the stored row is updated and not duplicated.
                imp.updateLoadedEntry(loaded);
                uni = loaded;
                type = PersistType.UPDATE;
            }
            catch (Exception e) {
                 throw new ImportException("Não foi possível atualizar o registro existente!", e);
            }
        }

        if(uni.getSituacao() != null) {
            getSession().save(uni.getSituacao());
        }
        getSession().save(uni);
        return type;
    }

    public List<Unidade> tryLoadEntity(Unidade uni) {
        // Both creditor and apartment are required to search; without either, an empty list is
        // returned and the caller adds the unit.
        if(uni.getCredor() != null && uni.getApartamento() != null) {
            Unidade proto = new Unidade();
            proto.setCredor(uni.getCredor());
            proto.setApartamento(uni.getApartamento());
            proto.setBloco(uni.getBloco());
            // Limit(2) is enough to tell a single match from an ambiguous one without loading
            // every duplicate.
            return getSession().loadList(proto, new Limit(2));
        }
        else {
            return Collections.emptyList();
        }
    }

    private void checkAndLoadCredor(Unidade uni) {
        if(uni.getBloco() == null && uni.getApartamento() == null) {
            throw new ImportException("A unidade não possui bloco ou apartamento!");
        }
        if(uni.getCredor() == null) {
            throw new ImportException("A unidade não possui dados do credor!");
        }
        // The imported creditor is replaced by the stored one that CredorRepository finds, so the
        // unit is saved against an existing creditor.
        Credor loadedCred = new CredorRepository().tryLoadEntity(uni.getCredor());
        if(loadedCred == null) {
            throw new ImportException("Não foi possível definir o credor da unidade!");
        }
        uni.setCredor(loadedCred);
    }

    public void atualizarStatusInadimplencia(Set<Unidade> unidades) throws SQLException {
        // One prepared statement is reused for every unit; each unit's possuiInadimplencia is set
        // in place from the EXISTS result, and an empty set runs no query.
        try(PreparedStatement ppst = getSession().getConnection().prepareStatement(SQL_POSSUI_INAD)){
           for(Unidade unidade : unidades) {
               ppst.setLong(1, unidade.getId());
               try(ResultSet rs = ppst.executeQuery()) {
                    if(rs.next()) {
                        unidade.setPossuiInadimplencia(rs.getBoolean(1));
                    }
               }
           }
        }
    }
}
