/*
 * Models one spreadsheet cell in an import layout: where it sits, how its row moves as repeated
 * blocks are read, and which fields its value fills. addCampo flattens a field and its follow-on
 * parts into the campos list and points each one back at this cell. popularObjeto passes a raw
 * cell value to the first field, remembers the last non-null value, and returns that field's
 * splits. incrementarLinha moves every cell except FIXO cells. Until the cell has an id, equality
 * and hashing fall back to its row and column.
 */
package br.com.selreza.cobranca.entities.importlayout;

import br.com.selreza.cobranca.entities.BasicEntity;
import br.com.selreza.cobranca.exceptions.ImportException;

import java.util.ArrayList;
import java.util.List;

/**
 * The cell's position (linha, coluna) and tipo must be set before incrementarLinha,
 * popularObjeto's error message or position-based equality are used.
 */
public class CelulaImportacao extends BasicEntity {

    private static final long serialVersionUID = -2854632959750223757L;

    private ModeloImportacao modelo; // modelo ao qual a celula pertence
    private Integer linha; // linha: se for FIXO refere-se a linha atual, caso contrário refere-se a linha inicial da
                           // repetição
    private Integer coluna;
    private TipoCelula tipo;
    private OpcaoValorNuloCelula opcaoValorNulo; // opção a ser usado quando o valor da célula é nulo
    private String valorQuandoNulo; // valor padrão caso opcaoValorNulo == VALOR_FIXO
    /**
     * Only popularObjeto writes this field, and it never sets it back to null.
     */
    private String valorUltimoRegistro; // campo lembra do valor (usado quando opcaoValorNulo == VALOR_ULTIMO_REGISTRO)
    private List<CampoImportacao> campos; // lista de campos mapeados ao campo desta celula


    // gets and sets
    public ModeloImportacao getModelo() {

        return modelo;
    }


    public void setModelo(ModeloImportacao modelo) {

        this.modelo = modelo;
    }


    public Integer getLinha() {

        return linha;
    }


    public void setLinha(Integer linha) {

        this.linha = linha;
    }


    public Integer getColuna() {

        return coluna;
    }


    public void setColuna(Integer coluna) {

        this.coluna = coluna;
    }


    public TipoCelula getTipo() {

        return tipo;
    }


    public void setTipo(TipoCelula tipo) {

        this.tipo = tipo;
    }


    public List<CampoImportacao> getCampos() {

        return campos;
    }


    public void setCampos(List<CampoImportacao> campos) {

        this.campos = campos;
    }


    public OpcaoValorNuloCelula getOpcaoValorNulo() {

        return opcaoValorNulo;
    }


    public void setOpcaoValorNulo(OpcaoValorNuloCelula opcaoValorNulo) {

        this.opcaoValorNulo = opcaoValorNulo;
    }


    public String getValorQuandoNulo() {

        return valorQuandoNulo;
    }


    public void setValorQuandoNulo(String valorQuandoNulo) {

        this.valorQuandoNulo = valorQuandoNulo;
    }


    public String getValorUltimoRegistro() {

        return valorUltimoRegistro;
    }


    // metodos
    public void addCampo(CampoImportacao campo) {

        // A null argument ends the recursion, because a field without follow-on parts hands back
        // null for them.
        if (campo == null)
            return;

        if (campos == null)
            this.campos = new ArrayList<>();

        // The back-reference is set before the add, so every field reached through the chain knows
        // which cell owns it.
        campo.setCelula(this);
        campos.add(campo);

        // The chain is walked depth-first with part 1 before part 2: for A with parts B and C,
        // where B has part D, the list becomes A, B, D, C.
        addCampo(campo.getProxCampoParte1());
        addCampo(campo.getProxCampoParte2());
    }


    public List<ImportSplit> popularObjeto(Object obj, String value) {

        // Fails fast when no field is mapped; for linha 3 and coluna 5 the message names cell
        // '3x5'.
        if (campos == null || campos.isEmpty())
            throw new ImportException("A celula '" + linha + "x" + coluna + "' não possui campos configurados!");

        // A null value leaves the previously remembered value in place.
        if (value != null)
            valorUltimoRegistro = value;

        // Only the first field in the list is called here; this method never calls the follow-on
        // parts that addCampo appended.
        CampoImportacao cImport = campos.get(0);
        cImport.popularObjeto(obj, value);

        // Returns whatever splits the first field holds after it has been populated.
        return cImport.getSplits();
    }


    /**
     * FIXO cells never move; REPETIR and FIXO_POR_REPETICAO cells shift by incremento. tipo must
     * not be null, and linha must not be null for a cell that moves.
     */
    public void incrementarLinha(int incremento) {

        if (!tipo.equals(TipoCelula.FIXO))
            this.linha += incremento;
    }


    @Override
    public int hashCode() {

        // A saved cell hashes like any BasicEntity; an unsaved one also mixes in its column and
        // row, matching equals below.
        if (id != null)
            return super.hashCode();

        final int prime = 31;
        int result = super.hashCode();
        result = prime * result + ((coluna == null) ? 0 : coluna.hashCode());
        result = prime * result + ((linha == null) ? 0 : linha.hashCode());
        return result;
    }


    @Override
    public boolean equals(Object obj) {

        // Once an id exists, equality is left entirely to BasicEntity; otherwise two cells match
        // only if BasicEntity's check passes and their row and column match.
        if (id != null)
            return super.equals(obj);

        if (this == obj)
            return true;

        if (!super.equals(obj))
            return false;

        if (getClass() != obj.getClass())
            return false;

        CelulaImportacao other = (CelulaImportacao) obj;

        // Comparison that handles nulls: two null columns count as equal, and a null against a
        // value does not.
        if (coluna == null) {

            if (other.coluna != null)
                return false;
        } else if (!coluna.equals(other.coluna))
            return false;

        if (linha == null) {

            if (other.linha != null)
                return false;
        } else if (!linha.equals(other.linha))
            return false;

        return true;
    }


    @Override
    public String toString() {

        return "CelulaImportacao [id_modelo=" + (modelo == null ? null : modelo.getId()) + ", linha=" + linha
                + ", coluna=" + coluna + ", tipo=" + tipo + ", num_campos="
                + (campos == null ? null : campos.size()) + "]";
    }
}
