/*
 * Groups per-unit title summaries (RelUnidadeTitulos) under one Credor for a report and keeps a
 * running total of their amounts. Whenever the unit list is replaced or a unit is appended, the
 * total is rebuilt from each unit's own Money total. It is kept both as a Money value and as
 * formatted text. Equality and hashing depend only on the credor, so two groups for the same
 * Credor are equal whatever units they hold.
 */
package br.com.selreza.cobranca.reports.models.dto;

import br.com.selreza.cobranca.db.mentaextensions.types.Money;
import br.com.selreza.cobranca.entities.Credor;

import java.util.ArrayList;
import java.util.List;

public class RelCredorUnidades {
   
    private Credor credor;
    private List<RelUnidadeTitulos> unidades;
    private String totalTitulos;
    private Money totalTitulosValue;
    
    /**
     * Starts with an empty, mutable list so addUnidade can append right away; both totals stay
     * null until a unit is added or calcularTotalTitulos is called.
     */
    public RelCredorUnidades() {
        this.unidades = new ArrayList<>();
    }
    
    public RelCredorUnidades(Credor credor) {
        this.unidades = new ArrayList<>();
        this.credor = credor;
    }

    public Credor getCredor() {
        return credor;
    }

    public void setCredor(final Credor credor) {
        this.credor = credor;
    }

    public List<RelUnidadeTitulos> getUnidades() {
        return unidades;
    }

    /**
     * The caller's list is stored itself, not copied, so later changes made through that reference
     * are not reflected in the total until calcularTotalTitulos runs again.
     */
    public void setUnidades(final List<RelUnidadeTitulos> unidades) {
        this.unidades = unidades;
        calcularTotalTitulos();
    }
    
    public void addUnidade(final RelUnidadeTitulos unidade) {
        this.unidades.add(unidade);
        calcularTotalTitulos();
    }
    
    public String getTotalTitulos() {
        return totalTitulos;
    }

    public void setTotalTitulos(final String totalTitulos) {
        this.totalTitulos = totalTitulos;
    }
    
    /**
     * Starts from Money.ZERO and adds each unit's totalTitulosValue, so with no units both totals
     * become zero. Unit values are read as they stand; RelUnidadeTitulos refreshes its own value
     * on every addTitulo or setTitulos.
     */
    public void calcularTotalTitulos() {
        
        Money total = Money.ZERO;
        
        for (RelUnidadeTitulos uni : unidades) {
            total = total.plus(uni.getTotalTitulosValue());
        }

        this.totalTitulosValue = total;
        this.totalTitulos = total.toFormattedString();
    }

    /**
     * Hashes only credor, matching equals, so instances can key a map or set by Credor alone.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((credor == null) ? 0 : credor.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        RelCredorUnidades other = (RelCredorUnidades) obj;
        if (credor == null) {
            if (other.credor != null)
                return false;
        } else if (!credor.equals(other.credor)) {
            return false;
        }
        return true;
    }

    public Money getTotalTitulosValue() {
        return totalTitulosValue;
    }

    public void setTotalTitulosValue(Money totalTitulosValue) {
        this.totalTitulosValue = totalTitulosValue;
    }

}
