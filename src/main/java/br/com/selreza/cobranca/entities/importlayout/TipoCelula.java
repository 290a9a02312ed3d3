package br.com.selreza.cobranca.entities.importlayout;

/**
 * How a cell's row behaves as the import moves through repeated blocks.
 */
public enum TipoCelula {

    REPETIR("Intervalo"), // célula dentro da repetição
    FIXO("Fixo"), // célula fixa a ser preenchida 1 vez
    FIXO_POR_REPETICAO("Fixo por intervalo"); // célula fixa a ser preenchida 1 vez por repetição

    private String description;

    private TipoCelula(String description) {

        this.description = description;
    }


    @Override
    public String toString() {

        return description;
    }

}
