/*
 * Picks the import-parameter handler for an entity: only TITULO gets one, and any other entity,
 * including null, yields null.
 */
package br.com.selreza.cobranca.xview.forms.importacao.parametros;

import br.com.selreza.cobranca.entities.Entidade;

public class ImportParamsFactory {

    public static ImportParamsHandler create(Entidade entidade) {

        if (Entidade.TITULO.equals(entidade)) {
            return new ImportParamsTitulo();
        }

        return null;
    }
}
