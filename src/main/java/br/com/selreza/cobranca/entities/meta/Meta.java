/*
 * A goal amount held as Money and ordered by that amount; the subclasses below add a bonus, a
 * commission, a Colaborador or a Time.
 */
package br.com.selreza.cobranca.entities.meta;

import br.com.selreza.cobranca.db.mentaextensions.types.Money;
import br.com.selreza.cobranca.entities.BasicEntity;

public class Meta extends BasicEntity implements Comparable<Meta>, Cloneable {

    private static final long serialVersionUID = -3569433653142245353L;

    protected Money valor;


    public Meta() {

    }


    public Meta(Money valor) {

        this.valor = valor;
    }


    public Money getValor() {

        return valor;
    }


    public void setValor(Money valor) {

        this.valor = valor;
    }


    @Override
    public int compareTo(Meta o) {

        // Orders by valor alone; this.valor must not be null.
        return valor.compareTo(o.valor);
    }


    @Override
    public String toString() {

        return "Meta [valor=" + valor + "]";
    }


    @Override
    public Object clone() {

        // Only valor is passed on, so the copy shares the same Money reference.
        return new Meta(valor);
    }

}
