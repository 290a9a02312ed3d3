/*
 * A goal with a Money bonus on top of the inherited valor.
 */
package br.com.selreza.cobranca.entities.meta;

import br.com.selreza.cobranca.db.mentaextensions.types.Money;

public class MetaBonus extends Meta {

    private static final long serialVersionUID = -3569433653142245353L;

    protected Money bonus;


    public MetaBonus() {

    }


    public MetaBonus(Money valor, Money bonus) {

        this.valor = valor;
        this.bonus = bonus;
    }


    public Money getBonus() {

        return bonus;
    }


    public void setBonus(Money bonus) {

        this.bonus = bonus;
    }


    @Override
    public String toString() {

        return "MetaBonus [bonus=" + bonus + ", valor=" + valor + ", id=" + id + "]";
    }


    @Override
    public Object clone() {

        // The copy gets only valor and bonus.
        return new MetaBonus(valor, bonus);
    }

}
