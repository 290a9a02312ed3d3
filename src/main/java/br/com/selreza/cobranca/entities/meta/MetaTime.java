/*
 * A bonus goal linked to a Time, with valor and bonus inherited from MetaBonus.
 */
package br.com.selreza.cobranca.entities.meta;

import br.com.selreza.cobranca.db.mentaextensions.types.Money;
import br.com.selreza.cobranca.entities.Time;

public class MetaTime extends MetaBonus {

    private static final long serialVersionUID = -3569433653142245353L;

    private Time time;


    public MetaTime() {

    }


    public MetaTime(Money valor, Money bonus) {

        this.valor = valor;
        this.bonus = bonus;
    }


    public MetaTime(Time time) {

        // valor and bonus remain null until they are set.
        this.time = time;
    }


    public Time getTime() {

        return time;
    }


    public void setTime(Time time) {

        this.time = time;
    }


    @Override
    public String toString() {

        return "MetaTime [time=" + time + ", bonus=" + bonus + ", valor=" + valor + ", id=" + id + "]";
    }


    @Override
    public Object clone() {

        // Only valor and bonus are copied, so the copy's time is null.
        return new MetaTime(valor, bonus);
    }

}
