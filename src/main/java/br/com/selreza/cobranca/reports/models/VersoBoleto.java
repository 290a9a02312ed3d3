/*
 * Fills the verso_boleto template with the sender's address fields and logo from the company data
 * and exports it as a PDF, with the titles passed directly as the data source. The filters
 * argument is not used here. After a search, the hook asks the repository to update the
 * delinquency status of the titles that were found.
 */
package br.com.selreza.cobranca.reports.models;

import br.com.selreza.cobranca.db.repositories.TituloRepository;
import br.com.selreza.cobranca.entities.DadosEmpresa;
import br.com.selreza.cobranca.entities.Titulo;
import br.com.selreza.cobranca.reports.utils.ReportUtils;
import br.com.selreza.cobranca.xview.resources.AppIcons;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VersoBoleto implements ReportBuilder {
	
	@Override
	public void build(List<Titulo> data, String pdfFile, DadosEmpresa infos, Object ... filters) throws Exception {
		//PARAMETROS
		Map<String, Object> params = new HashMap<>();
		
		//DADOS DA EMPRESA
		params.put("REMETENTE_NOME", infos.getRazaoSocial());
		params.put("REMETENTE_LOGRADOURO", infos.getLogradouro());
		params.put("REMETENTE_COMPLEMENTO", infos.getComplemento());
		params.put("REMETENTE_NUMERO", infos.getNumero());
        params.put("REMETENTE_BAIRRO", infos.getBairro());
        params.put("REMETENTE_CIDADE", infos.getCidade());
        params.put("REMETENTE_UF", infos.getUf());
        params.put("REMETENTE_CEP", infos.getCep());
        
        params.put("LOGO", AppIcons.getLogoImage(infos.getLogo()));

        //JRXML
        String jrxmlFile = "verso_boleto.jrxml";
		
		//EXPORTAR RELATORIO
		ReportUtils.exportReportToPdfFile(data, params, jrxmlFile, pdfFile);
	}
	
	@Override
	public void onSearchFinished(TituloRepository rep, List<Titulo> list) {
		try {
			// The update's checked exceptions are wrapped in RuntimeException because the
			// interface method declares none, so a failure reaches whoever calls the hook.
			rep.atualizarStatusInadimplencia(list);
		} catch(Exception e) {
			throw new RuntimeException("Erro ao atualizar status inadimplencia!", e);
		}
	}

}
