/*
 * The choices for a cell whose value is null: ignore it, use the cell's fixed value, or reuse the
 * last record's value. toString returns the display label.
 */
package br.com.selreza.cobranca.entities.importlayout;

public enum OpcaoValorNuloCelula {

    IGNORAR("Ignorar"),
    VALOR_FIXO("Usar valor fixo"),
    VALOR_ULTIMO_REGISTRO("Valor do último registro");

    private String description;

    private OpcaoValorNuloCelula(String description) {

        this.description = description;
    }


    @Override
    public String toString() {

        return description;
    }

}
