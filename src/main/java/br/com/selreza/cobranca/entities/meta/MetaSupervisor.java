/*
 * A commission goal linked to a Time, with valor and comissao inherited from MetaComissao.
 */
package br.com.selreza.cobranca.entities.meta;

import br.com.selreza.cobranca.db.mentaextensions.types.Money;
import br.com.selreza.cobranca.entities.Time;

import java.math.BigDecimal;

public class MetaSupervisor extends MetaComissao {

    private static final long serialVersionUID = -3569433653142245353L;

    private Time time;


    public MetaSupervisor() {

    }


    public MetaSupervisor(Money valor, BigDecimal comissao) {

        this.valor = valor;
        this.comissao = comissao;
    }


    public MetaSupervisor(Time time) {

        // Goes through setTime; valor and comissao remain null.
        setTime(time);
    }


    public Time getTime() {

        return time;
    }


    public void setTime(Time time) {

        this.time = time;
    }


    @Override
    public String toString() {

        return "MetaSupervisor [time=" + time + ", comissao=" + comissao + ", valor=" + valor + ", id=" + id + "]";
    }


    @Override
    public Object clone() {

        // Only valor and comissao are copied, so the copy's time is null.
        return new MetaSupervisor(valor, comissao);
    }

}
