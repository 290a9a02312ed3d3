/*
 * Supplies optional extra summary content for the import result dialog, chosen by entity. Only
 * TITULO gets a handle. That handle walks the importer's results and sums each title's valor into
 * an overall total and into one total per persist status. It adds each non-zero total to the
 * dialog as a coloured counter and puts a tooltip on the extra-count label.
 */
package br.com.selreza.cobranca.xview.forms.importacao;

import br.com.selreza.cobranca.db.mentaextensions.types.Money;
import br.com.selreza.cobranca.entities.Entidade;
import br.com.selreza.cobranca.entities.Titulo;
import br.com.selreza.cobranca.sheet.importer.ImportResult;
import br.com.selreza.cobranca.sheet.importer.SheetImporter;
import br.com.selreza.cobranca.xview.resources.AppColors;

import java.awt.Color;

public class ExtraImportResumeMapper {
    
    /**
     * Returns null for any entity without extra content. The cast is unchecked, so for TITULO the
     * caller's T must be Titulo.
     */
    public static <T> ModalImportResume.ExtraImportResumeHandle<T> buildExtraImportHandle(Entidade entidade){
        switch(entidade){
            case TITULO: return (ModalImportResume.ExtraImportResumeHandle<T>) buildExtraTitulo();
            default: return null;
        }
    }
    
    private static ModalImportResume.ExtraImportResumeHandle<Titulo> buildExtraTitulo(){
        return (modal) -> {
            SheetImporter<Titulo> importer = modal.getImporter();
            
            Money total = Money.ZERO;
            Money totalImportado = Money.ZERO;
            Money totalNaoImportado = Money.ZERO;
            Money totalAlterados = Money.ZERO;
            
            // Null values count as zero. Example: results of 100 (ADD), 50 (NOT_PERSISTED) and
            // null (UPDATE) give total 150, imported 100, not imported 50 and changed 0.
            for(ImportResult<Titulo> impRes : importer.getImportResults()){
                Money v = impRes.getObj().getValor();
                total = total.plus(Money.zeroIfNull(v));
                
                // A status outside these three cases adds only to the overall total.
                switch(impRes.getPersistStatus()){
                    case ADD:               totalImportado = totalImportado.plus(Money.zeroIfNull(v));
                                            break;
                    case NOT_PERSISTED:     totalNaoImportado = totalNaoImportado.plus(Money.zeroIfNull(v));
                                            break;
                    case UPDATE:            totalAlterados = totalAlterados.plus(Money.zeroIfNull(v));
                }
            }
            
            // Counters are added in this order. addCounter skips zero totals, such as the changed
            // 0 above.
            addCounter(modal, "Valor Total", total, AppColors.BLACK_TEXT_COLOR);            
            addCounter(modal, "Total Importados", totalImportado, AppColors.SUCCESS_FG);
            addCounter(modal, "Total Não Importados", totalNaoImportado, AppColors.ERROR_FG);
            addCounter(modal, "Total Alterados", totalAlterados, AppColors.WARN_FG);
            
            // The label may be absent, so the tooltip is set only when it exists.
            if (modal.getLabelToExtraCount() != null){
                modal.getLabelToExtraCount().setToolTipText("<html>Títulos do mesmo credor que foram quitados <br>por não estarem na planilha importada.</html>");
            }
        };
    }
    
    private static void addCounter(ModalImportResume<Titulo> modal, String text, Money valor, Color fg){
        if (valor == null || valor.isZero())
            return;
        
        modal.addCounter(text, valor.toFormattedString(), fg);
    }
    
}
