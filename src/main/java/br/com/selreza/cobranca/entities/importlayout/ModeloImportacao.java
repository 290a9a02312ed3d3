/*
 * Describes how one sheet of a spreadsheet maps to an entity: which cells to read, and how a
 * repeated block is detected and advanced. Cells join through addCelula, which links each one back
 * to this model. While rows are read, fimDaRepeticao looks for the end marker; when it finds it,
 * the rows of REPETIR and FIXO_POR_REPETICAO cells are moved forward in place for the next block.
 * popularCelulasFixas fills an object from every cell that is not REPETIR. Because row numbers in
 * celulas change as blocks end, the cell list holds the current reading position.
 */
package br.com.selreza.cobranca.entities.importlayout;

import br.com.selreza.cobranca.entities.BasicEntity;
import br.com.selreza.cobranca.entities.Entidade;
import br.com.selreza.cobranca.exceptions.ImportException;
import br.com.selreza.cobranca.namesbinding.Name;

import java.util.ArrayList;
import java.util.List;
import java.util.NoSuchElementException;

public class ModeloImportacao extends BasicEntity {

    private static final long serialVersionUID = 3016842364602231853L;

    @Name("Descrição")
    private String descricao;
    private Entidade entidade;
    private Integer indicePlanilha;
    private Integer colunaIdentFinalRep; // informar a coluna onde se encontra o indentificador que marca este final de
                                          // repetização (deve ser null se repetição for finalizada ao fim da
                                          // planilha), caso contrário, deve ser >= 0
    private String valorIdentFinalRep;
    /**
     * Added to the rows of the REPETIR and FIXO_POR_REPETICAO cells when a block ends, so it must
     * be non-null before fimDaRepeticao can return true.
     */
    private Integer intervaloRepeticao;
    private byte[] arquivoModelo;
    private String nomeArquivoModelo;
    private List<CelulaImportacao> celulas;


    public ModeloImportacao() {}


    /**
     * The entity is derived from the given class by Entidade.fromClass.
     */
    public ModeloImportacao(Class<?> clazz) {

        this.entidade = Entidade.fromClass(clazz);
    }


    public String getDescricao() {

        return descricao;
    }


    public void setDescricao(String descricao) {

        this.descricao = descricao;
    }


    public Entidade getEntidade() {

        return entidade;
    }


    public void setEntidade(Entidade entidade) {

        this.entidade = entidade;
    }


    public Integer getColunaIdentFinalRep() {

        return colunaIdentFinalRep;
    }


    public void setColunaIdentFinalRep(Integer colunaIdentFinalRep) {

        this.colunaIdentFinalRep = colunaIdentFinalRep;
    }


    public String getValorIdentFinalRep() {

        return valorIdentFinalRep;
    }


    public void setValorIdentFinalRep(String valorIdentFinalRep) {

        this.valorIdentFinalRep = valorIdentFinalRep;
    }


    public Integer getIntervaloRepeticao() {

        return intervaloRepeticao;
    }


    public void setIntervaloRepeticao(Integer intervaloRepeticao) {

        this.intervaloRepeticao = intervaloRepeticao;
    }


    public List<CelulaImportacao> getCelulas() {

        return celulas;
    }


    public void setCelulas(List<CelulaImportacao> celulas) {

        this.celulas = celulas;
    }


    public Integer getIndicePlanilha() {

        return indicePlanilha;
    }


    public void setIndicePlanilha(Integer indicePlanilha) {

        this.indicePlanilha = indicePlanilha;
    }


    public byte[] getArquivoModelo() {

        return arquivoModelo;
    }


    public void setArquivoModelo(byte[] arquivoModelo) {

        this.arquivoModelo = arquivoModelo;
    }


    public String getNomeArquivoModelo() {

        return nomeArquivoModelo;
    }


    public void setNomeArquivoModelo(String nomeArquivoModelo) {

        this.nomeArquivoModelo = nomeArquivoModelo;
    }


    /**
     * celula must not be null; the list is created the first time a cell is added.
     */
    public void addCelula(CelulaImportacao celula) {

        if (celulas == null)
            this.celulas = new ArrayList<>();

        celula.setModelo(this);
        celulas.add(celula);
    }


    /**
     * Returns the first cell in list order that matches row, column and type, or null if none
     * matches. Some cell must already be set or added, since streaming a null list throws.
     */
    public CelulaImportacao getCelula(int linha, int coluna, TipoCelula tipo) {

        try {
            return celulas.stream()
                    .filter(c -> c.getLinha().equals(linha) && c.getColuna().equals(coluna) && c.getTipo().equals(tipo))
                    .findFirst().get();
        } catch (NoSuchElementException e) {
            return null;
        }
    }


    public boolean fimDaRepeticao(String[] cols, int repDataSize) {

        // With no end marker configured (column null or negative, or value null), this always
        // returns false, so the repetition runs to the end of the sheet.
        if (colunaIdentFinalRep == null || colunaIdentFinalRep < 0 || valorIdentFinalRep == null)
            return false;

        // For a row of 3 columns, a marker column of 3 or more raises an ImportException.
        if (colunaIdentFinalRep > cols.length - 1)
            throw new ImportException("A coluna identificadora do final da repetição esta fora do intervalo!");

        String cell = cols[colunaIdentFinalRep];
        // The match is a substring test: a marker "TOTAL" also matches a cell reading "TOTAL
        // GERAL".
        if (cell != null && cell.contains(valorIdentFinalRep)) {

            // The cell rows are shifted before true is returned, so each call that detects the end
            // moves the layout once.
            incrementarLinhasFimRepeticao(repDataSize);
            return true;
        } else
            return false;
    }


    /**
     * Example: with intervaloRepeticao 2 and 5 records in the last block, a FIXO_POR_REPETICAO
     * cell on row 10 moves to 17 and a REPETIR cell on row 12 moves to 14; FIXO cells keep their
     * row.
     */
    private void incrementarLinhasFimRepeticao(int qtdRegistrosUltRepeticao) {

        for (CelulaImportacao c : celulas) {

            if (c.getTipo().equals(TipoCelula.FIXO_POR_REPETICAO))
                c.setLinha(c.getLinha() + intervaloRepeticao + qtdRegistrosUltRepeticao);
            else if (c.getTipo().equals(TipoCelula.REPETIR))
                c.setLinha(c.getLinha() + intervaloRepeticao);
        }
    }


    /**
     * Fills obj from every FIXO and FIXO_POR_REPETICAO cell and concatenates their splits in cell
     * order.
     */
    public List<ImportSplit> popularCelulasFixas(Object obj, String[][] grid) {

        List<ImportSplit> splits = new ArrayList<>();
        for (CelulaImportacao c : celulas) {

            if (c.getTipo().equals(TipoCelula.REPETIR))
                continue;

            // grid is indexed [row][column]; a cell outside the grid throws
            // ArrayIndexOutOfBoundsException.
            String cell = grid[c.getLinha()][c.getColuna()];
            splits.addAll(c.popularObjeto(obj, cell));
        }
        return splits;
    }


    @Override
    public String toString() {

        return "ModeloImportacao [descricao=" + descricao + ", entidade=" + entidade + ", indicePlanilha="
                + indicePlanilha + ", colunaIdentFinalRep=" + colunaIdentFinalRep + ", valorIdentFinalRep="
                + valorIdentFinalRep + ", intervaloRepeticao=" + intervaloRepeticao + ", nomeArquivoModelo="
                + nomeArquivoModelo + ", id=" + id + "]";
    }

}
