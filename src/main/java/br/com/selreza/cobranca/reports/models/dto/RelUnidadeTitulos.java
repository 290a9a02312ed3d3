/*
 * Collects the Titulo records of one Unidade for a report and keeps their summed value current.
 * Replacing or appending titles recomputes the sum from each title's valor and stores it as Money
 * and as formatted text. RelCredorUnidades then adds these per-unit values into its own total.
 * Identity for equals and hashCode is the unidade alone.
 */
package br.com.selreza.cobranca.reports.models.dto;

import br.com.selreza.cobranca.db.mentaextensions.types.Money;
import br.com.selreza.cobranca.entities.Titulo;
import br.com.selreza.cobranca.entities.Unidade;

import java.util.ArrayList;
import java.util.List;

public class RelUnidadeTitulos {

    private Unidade unidade;
    private List<Titulo> titulos;
    private String totalTitulos;
    private Money totalTitulosValue;

    public RelUnidadeTitulos() {
        this.titulos = new ArrayList<>();
    }
    
    public RelUnidadeTitulos(Unidade unidade) {
        this.titulos = new ArrayList<>();
        this.unidade = unidade;
    }

    public Unidade getUnidade() {
        return unidade;
    }

    public List<Titulo> getTitulos() {
        return titulos;
    }

    public void setUnidade(final Unidade unidade) {
        this.unidade = unidade;
    }

    /**
     * Keeps the caller's list itself and recomputes at once; a null list makes that recomputation
     * throw when it iterates.
     */
    public void setTitulos(List<Titulo> titulos) {
        this.titulos = titulos;
        calcularTotalTitulos();
    }

    /**
     * Each append re-sums the whole list, so adding n titles one by one costs about n*n/2
     * additions, while setTitulos needs a single pass.
     */
    public void addTitulo(final Titulo t) {
        this.titulos.add(t);
        calcularTotalTitulos();
    }

    public String getTotalTitulos() {
        return totalTitulos;
    }

    /**
     * Setting either total directly leaves the other untouched, and both are overwritten by the
     * next addTitulo or setTitulos.
     */
    public void setTotalTitulos(final String totalTitulos) {
        this.totalTitulos = totalTitulos;
    }

    public Money getTotalTitulosValue() {
        return totalTitulosValue;
    }

    public void setTotalTitulosValue(Money totalTitulosValue) {
        this.totalTitulosValue = totalTitulosValue;
    }

    /**
     * Adds each titulo.getValor() to Money.ZERO. For values 10.00 and 5.50 the Money total is
     * 15.50, and totalTitulos holds Money's formatted text for it.
     */
    public void calcularTotalTitulos() {

        Money total = Money.ZERO;

        for (Titulo titulo : titulos) {
            total = total.plus(titulo.getValor());
        }

        this.totalTitulosValue = total;
        this.totalTitulos = total.toFormattedString();
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((unidade == null) ? 0 : unidade.hashCode());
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
        RelUnidadeTitulos other = (RelUnidadeTitulos) obj;
        if (unidade == null) {
            if (other.unidade != null)
                return false;
        } else if (!unidade.equals(other.unidade)) {
            return false;
        }
        return true;
    }

}
