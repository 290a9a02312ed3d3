/*
 * Marks as paid every stored title of a creditor that an import batch left out. Imported titles
 * are grouped by their unit's creditor, each creditor's stored titles are loaded through
 * TituloRepository, and any title whose id is absent from that creditor's imports and not already
 * paid is set paid and saved. Each such title is returned as an extra ImportResult with status
 * UPDATE, so callers can report it together with the imported rows.
 */
package br.com.selreza.cobranca.db.repositories.importacao;

import br.com.selreza.cobranca.db.repositories.PersistType;
import br.com.selreza.cobranca.db.repositories.SearchResult;
import br.com.selreza.cobranca.db.repositories.TituloRepository;
import br.com.selreza.cobranca.entities.Credor;
import br.com.selreza.cobranca.entities.Titulo;
import br.com.selreza.cobranca.entities.Unidade;
import br.com.selreza.cobranca.entities.search.ConditionType;
import br.com.selreza.cobranca.entities.search.ItemFiltro;
import br.com.selreza.cobranca.entities.search.SearchEntity;
import br.com.selreza.cobranca.sheet.importer.ImportResult;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.mentabean.util.PropertiesProxy;

public class QuitarTitulosImportacao {
    private TituloRepository tituloRep;

    public QuitarTitulosImportacao(TituloRepository tituloRep) {
        this.tituloRep = tituloRep;
    }

    public List<ImportResult<Titulo>> quitarTitulos(List<ImportResult<Titulo>> imports) {
        // Only creditors that appear in the imports are processed; stored titles of other
        // creditors are left as they are.
        Map<Credor, List<ImportResult<Titulo>>> map = mapCredores(imports);
        List<ImportResult<Titulo>> extraImports = new ArrayList<>();
        for(Map.Entry<Credor, List<ImportResult<Titulo>>> entry : map.entrySet()) {
             extraImports.addAll( quitarPorCredor(entry.getKey(), entry.getValue()));
        }
        return extraImports;
    }

    private List<ImportResult<Titulo>> quitarPorCredor(Credor credor, List<ImportResult<Titulo>> importResults) {

        List<ImportResult<Titulo>> extraImports = new ArrayList<>();
        for(Titulo titulo : getTitulosCredor(credor)) {

            ImportResult<Titulo> imp = searchImportResult(titulo, importResults);
            // A title matched by id in the import is kept as imported; one already paid is
            // skipped, so repeated runs do not save it again.
            if(imp == null && !titulo.isTituloQuitado()) {
                titulo.setQuitado(true);
                tituloRep.save(titulo);
                extraImports.add(createExtraImport(titulo));
            }
        }

        return extraImports;
    }

    private ImportResult<Titulo> createExtraImport(Titulo titulo) {
        // The extra result has no errors, since the title came from the database and not from a
        // sheet row.
        ImportResult<Titulo> imp = new ImportResult<>(titulo, Collections.emptyList());
        imp.setPersistStatus(PersistType.UPDATE);//SERA ATUALIZADO PARA QUITADO
        return imp;
    }

    private ImportResult<Titulo> searchImportResult(Titulo bd, List<ImportResult<Titulo>> importResults) {
        for(ImportResult<Titulo> importResult : importResults) {
            Titulo imp = importResult.getObj();
            // Matching is by id only; for an imported title without an id this comparison is
            // false, so such titles never match a stored one.
            if(bd.getId().equals(imp.getId())) {
                return importResult;
            }
        }

        return null;
    }

    private List<Titulo> getTitulosCredor(Credor credor) {
        ItemFiltro c = new ItemFiltro();
        c.setConditionType(ConditionType.EQUALS);
        c.setEntity(SearchEntity.CREDOR);
        c.setValue(credor.getId());
        Credor pxy = PropertiesProxy.create(Credor.class);
        c.setPropertyPxy(pxy.getId());

        // Fetches every title whose creditor id equals the given creditor, with no extra ordering.
        SearchResult<Titulo> searchRes = tituloRep.searchByClauses(Arrays.asList(c), 0, 0, Collections.emptyList());
        return searchRes.getPageList();
    }

    private Map<Credor, List<ImportResult<Titulo>>> mapCredores(List<ImportResult<Titulo>> imports) {
        Map<Credor, List<ImportResult<Titulo>>> map = new HashMap<>();
        for(ImportResult<Titulo> importResult : imports) {
            Credor cred = getCredor(importResult);
            // Imports without a unit, a creditor or a positive creditor id are left out of the
            // grouping and cannot protect any title.
            if(cred == null) {continue;}

            if(!map.containsKey(cred)) {
                map.put(cred, new ArrayList<>());
            }

            map.get(cred).add(importResult);
        }

        return map;
    }

    private Credor getCredor(ImportResult<Titulo> importResult) {
        Unidade unidade = importResult.getObj().getUnidade();
        if(unidade != null && unidade.getCredor() != null && unidade.getCredor().getId() != null && unidade.getCredor().getId() > 0) {
            return unidade.getCredor();
        }
        return null;
    }
}
