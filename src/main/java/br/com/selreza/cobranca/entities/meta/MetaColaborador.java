/*
 * A commission goal linked to a Colaborador; valor and comissao come from MetaComissao and Meta.
 */
package br.com.selreza.cobranca.entities.meta;

import br.com.selreza.cobranca.db.mentaextensions.types.Money;
import br.com.selreza.cobranca.entities.Colaborador;

import java.math.BigDecimal;

public class MetaColaborador extends MetaComissao {

    private static final long serialVersionUID = -3569433653142245353L;

    private Colaborador colaborador;


    public MetaColaborador() {

    }


    public MetaColaborador(Money valor, BigDecimal comissao) {

        this.valor = valor;
        this.comissao = comissao;
    }


    /**
     * Leaves valor and comissao null until they are set.
     */
    public MetaColaborador(Colaborador colaborador) {

        this.colaborador = colaborador;
    }


    public Colaborador getColaborador() {

        return colaborador;
    }


    public void setColaborador(Colaborador colaborador) {

        this.colaborador = colaborador;
    }


    @Override
    public String toString() {

        return "MetaColaborador [colaborador=" + colaborador + ", comissao=" + comissao + ", valor=" + valor + ", id="
                + id + "]";
    }


    @Override
    public Object clone() {

        // Only valor and comissao are passed on, so the copy has no colaborador.
        return new MetaColaborador(valor, comissao);
    }

}
