/*
 * A serializable pair of a field name and a split string. CelulaImportacao.popularObjeto returns
 * these, and ModeloImportacao.popularCelulasFixas collects them.
 */
package br.com.selreza.cobranca.entities.importlayout;

import java.io.Serializable;

public class ImportSplit implements Serializable {

    private static final long serialVersionUID = 845254868911006051L;
    private String field;
    private String split;


    /**
     * Stores both arguments exactly as given, with no checks.
     */
    public ImportSplit(String field, String split) {

        this.field = field;
        this.split = split;
    }


    public String getField() {

        return field;
    }


    public void setField(String field) {

        this.field = field;
    }


    public String getSplit() {

        return split;
    }


    public void setSplit(String split) {

        this.split = split;
    }


    @Override
    public String toString() {

        return "ImportSplit [field=" + field + ", split=" + split + "]";
    }

}
