/*
 * A goal carrying a commission as a BigDecimal alongside the inherited Money valor.
 */
package br.com.selreza.cobranca.entities.meta;

import br.com.selreza.cobranca.db.mentaextensions.types.Money;

import java.math.BigDecimal;

public class MetaComissao extends Meta {

    private static final long serialVersionUID = -3569433653142245353L;

    protected BigDecimal comissao;


    public MetaComissao() {

    }


    public MetaComissao(Money valor, BigDecimal comissao) {

        this.valor = valor;
        this.comissao = comissao;
    }


    public BigDecimal getComissao() {

        return comissao;
    }


    public void setComissao(BigDecimal comissao) {

        this.comissao = comissao;
    }


    @Override
    public String toString() {

        return "MetaComissao [comissao=" + comissao + ", valor=" + valor + ", id=" + id + "]";
    }


    @Override
    public Object clone() {

        // The copy gets only valor and comissao, sharing both references.
        return new MetaComissao(valor, comissao);
    }

}
