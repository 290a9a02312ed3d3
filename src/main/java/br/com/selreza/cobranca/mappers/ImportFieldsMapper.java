/*
 * Builds, once at class load, a lookup from seven entity classes to ordered lists of property
 * names. Each list comes from running getter lambdas against a PropertiesProxy of the class and
 * reading back the name the proxy recorded for each call, so the names come from real getters. The
 * static block fills FIELDS through populateFields, which passes each class and its extractor list
 * to addFields; getFields only reads the finished map. Entries keep the order the lambdas are
 * written in, and a chained lambda such as t.getUnidade().getBloco() yields whatever single name
 * the proxy records for that chain.
 */
package br.com.selreza.cobranca.mappers;

import br.com.selreza.cobranca.entities.Colaborador;
import br.com.selreza.cobranca.entities.Credor;
import br.com.selreza.cobranca.entities.Ligacao;
import br.com.selreza.cobranca.entities.Negociacao;
import br.com.selreza.cobranca.entities.Pagamento;
import br.com.selreza.cobranca.entities.Titulo;
import br.com.selreza.cobranca.entities.Unidade;
import br.com.selreza.cobranca.xview.components.grid.cellcomps.ValueExtractor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.mentabean.util.PropertiesProxy;

/**
 * Holds no instance state; everything is static and ready once class initialization finishes, so
 * the first call to getFields triggers the whole population run.
 */
public class ImportFieldsMapper {

    /**
     * Keyed by entity class; each value is the ordered list of names built by addFields. It is
     * written only during static initialization and read afterwards through getFields, and a later
     * put for the same class would replace the earlier list.
     */
    private static final Map<Class<?>, List<String>> FIELDS = new HashMap<>();

    static {
        // Must stay below the FIELDS declaration because static initializers run in textual order;
        // moving this block above it would make addFields run while FIELDS is still null. Any
        // exception thrown by an extractor here surfaces as an ExceptionInInitializerError on
        // first use of the class.
        populateFields();
    }

    /**
     * Returns null for any class not registered in populateFields. The list returned is the one
     * stored in FIELDS itself, so a caller that modifies it changes what every later call sees.
     */
    public static List<String> getFields(Class<?> clazz) {
        return FIELDS.get(clazz);
    }

    /**
     * Each call builds its own list under its own key, so the order of these calls does not change
     * any result. Adding a class here is what makes getFields answer for it.
     */
    private static void populateFields() {
        addFields(Titulo.class, fieldsTitulo());
        addFields(Unidade.class, fieldsUnidade());
        addFields(Credor.class, fieldsCredor());
        addFields(Colaborador.class, fieldsColaborador());
        addFields(Pagamento.class, fieldsPagamento());
        addFields(Ligacao.class, fieldsLigacao());
        addFields(Negociacao.class, fieldsNegociacao());
    }

    /**
     * Names for a Titulo row, including properties reached through its unidade, the unit's credor,
     * proprietario and locatario, its responsavel, and its composicao pairs one to ten. Position
     * in this list becomes position in the returned names, so inserting or reordering a lambda
     * shifts every later index.
     */
    private static List<ValueExtractor<Titulo, Object>> fieldsTitulo() {
        return Arrays.asList(
                t -> t.getAno(), t -> t.getValor(),
                t -> t.getProtesto(), t -> t.getVencimento(),
                t -> t.getDataQuitacao(), t -> t.getQuitado(),
                t -> t.getNumTitulo(), t -> t.getMes(),
                t -> t.getAno(), t -> t.getObservacao(),
                t -> t.getEspecie(), t -> t.getRegistroExportacao().getDataHoraExportacao(),
                t -> t.getUnidade().getApartamento(), t -> t.getUnidade().getBloco(),
                t -> t.getUnidade().getObservacao(), t -> t.getUnidade().getSituacao().getDescricao(),
                t -> t.getUnidade().getCredor().getNomeFantasia(), t -> t.getUnidade().getCredor().getRazaoSocial(),
                t -> t.getUnidade().getCredor().getIe(), t -> t.getUnidade().getCredor().getCnpj(),
                t -> t.getUnidade().getCredor().getCodigoExterno(), t -> t.getUnidade().getCredor().getObservacao(),
                t -> t.getUnidade().getCredor().getEndereco(), t -> t.getUnidade().getCredor().getNumero(),
                t -> t.getUnidade().getCredor().getBairro(), t -> t.getUnidade().getCredor().getCep(),
                t -> t.getUnidade().getCredor().getUf(), t -> t.getUnidade().getCredor().getCidade(),
                t -> t.getUnidade().getProprietario().getCpf(), t -> t.getUnidade().getProprietario().getRg(),
                t -> t.getUnidade().getProprietario().getNome(), t -> t.getUnidade().getProprietario().getEmail1(),
                t -> t.getUnidade().getProprietario().getEmail2(), t -> t.getUnidade().getProprietario().getObservacoes(),
                t -> t.getUnidade().getProprietario().getContatos(),
                t -> t.getUnidade().getProprietario().getDdd1(), t -> t.getUnidade().getProprietario().getFone1(),
                t -> t.getUnidade().getProprietario().getDdd2(), t -> t.getUnidade().getProprietario().getFone2(),
                t -> t.getUnidade().getProprietario().getDdd3(), t -> t.getUnidade().getProprietario().getFone3(),
                t -> t.getUnidade().getProprietario().getDdd4(), t -> t.getUnidade().getProprietario().getFone4(),
                t -> t.getUnidade().getProprietario().getDdd5(), t -> t.getUnidade().getProprietario().getFone5(),
                t -> t.getUnidade().getProprietario().getFonesAdicionais(),
                t -> t.getUnidade().getLocatario().getCpf(), t -> t.getUnidade().getLocatario().getRg(),
                t -> t.getUnidade().getLocatario().getNome(), t -> t.getUnidade().getLocatario().getEmail1(),
                t -> t.getUnidade().getLocatario().getEmail2(), t -> t.getUnidade().getLocatario().getObservacoes(),
                t -> t.getUnidade().getLocatario().getContatos(),
                t -> t.getUnidade().getLocatario().getDdd1(), t -> t.getUnidade().getLocatario().getFone1(),
                t -> t.getUnidade().getLocatario().getDdd2(), t -> t.getUnidade().getLocatario().getFone2(),
                t -> t.getUnidade().getLocatario().getDdd3(), t -> t.getUnidade().getLocatario().getFone3(),
                t -> t.getUnidade().getLocatario().getDdd4(), t -> t.getUnidade().getLocatario().getFone4(),
                t -> t.getUnidade().getLocatario().getDdd5(), t -> t.getUnidade().getLocatario().getFone5(),
                t -> t.getUnidade().getLocatario().getFonesAdicionais(),
                t -> t.getResponsavel().getCpf(), t -> t.getResponsavel().getRg(),
                t -> t.getResponsavel().getNome(), t -> t.getResponsavel().getEmail1(),
                t -> t.getResponsavel().getEmail2(), t -> t.getResponsavel().getObservacoes(),
                t -> t.getResponsavel().getContatos(),
                t -> t.getResponsavel().getDdd1(), t -> t.getResponsavel().getFone1(),
                t -> t.getResponsavel().getDdd2(), t -> t.getResponsavel().getFone2(),
                t -> t.getResponsavel().getDdd3(), t -> t.getResponsavel().getFone3(),
                t -> t.getResponsavel().getDdd4(), t -> t.getResponsavel().getFone4(),
                t -> t.getResponsavel().getDdd5(), t -> t.getResponsavel().getFone5(),
                t -> t.getResponsavel().getFonesAdicionais(),
                t -> t.getComposicao().getDescricao1(), t -> t.getComposicao().getValor1(),
                t -> t.getComposicao().getDescricao2(), t -> t.getComposicao().getValor2(),
                t -> t.getComposicao().getDescricao3(), t -> t.getComposicao().getValor3(),
                t -> t.getComposicao().getDescricao4(), t -> t.getComposicao().getValor4(),
                t -> t.getComposicao().getDescricao5(), t -> t.getComposicao().getValor5(),
                t -> t.getComposicao().getDescricao6(), t -> t.getComposicao().getValor6(),
                t -> t.getComposicao().getDescricao7(), t -> t.getComposicao().getValor7(),
                t -> t.getComposicao().getDescricao8(), t -> t.getComposicao().getValor8(),
                t -> t.getComposicao().getDescricao9(), t -> t.getComposicao().getValor9(),
                t -> t.getComposicao().getDescricao10(), t -> t.getComposicao().getValor10()
        );
    }

    /**
     * Same property set as the unidade part of fieldsTitulo, but rooted at Unidade itself rather
     * than reached through a Titulo.
     */
    private static List<ValueExtractor<Unidade, Object>> fieldsUnidade() {
        return Arrays.asList(
                t -> t.getApartamento(), t -> t.getBloco(), t -> t.getObservacao(), t -> t.getSituacao().getDescricao(),
                t -> t.getCredor().getNomeFantasia(), t -> t.getCredor().getRazaoSocial(),
                t -> t.getCredor().getIe(), t -> t.getCredor().getCnpj(),
                t -> t.getCredor().getCodigoExterno(), t -> t.getCredor().getObservacao(),
                t -> t.getCredor().getEndereco(), t -> t.getCredor().getNumero(),
                t -> t.getCredor().getBairro(), t -> t.getCredor().getCep(),
                t -> t.getCredor().getUf(), t -> t.getCredor().getCidade(),
                t -> t.getProprietario().getCpf(), t -> t.getProprietario().getRg(),
                t -> t.getProprietario().getNome(), t -> t.getProprietario().getEmail1(),
                t -> t.getProprietario().getEmail2(), t -> t.getProprietario().getObservacoes(),
                t -> t.getProprietario().getContatos(),
                t -> t.getProprietario().getDdd1(), t -> t.getProprietario().getFone1(),
                t -> t.getProprietario().getDdd2(), t -> t.getProprietario().getFone2(),
                t -> t.getProprietario().getDdd3(), t -> t.getProprietario().getFone3(),
                t -> t.getProprietario().getDdd4(), t -> t.getProprietario().getFone4(),
                t -> t.getProprietario().getDdd5(), t -> t.getProprietario().getFone5(),
                t -> t.getProprietario().getFonesAdicionais(),
                t -> t.getLocatario().getCpf(), t -> t.getLocatario().getRg(),
                t -> t.getLocatario().getNome(), t -> t.getLocatario().getEmail1(),
                t -> t.getLocatario().getEmail2(), t -> t.getLocatario().getObservacoes(),
                t -> t.getLocatario().getContatos(),
                t -> t.getLocatario().getDdd1(), t -> t.getLocatario().getFone1(),
                t -> t.getLocatario().getDdd2(), t -> t.getLocatario().getFone2(),
                t -> t.getLocatario().getDdd3(), t -> t.getLocatario().getFone3(),
                t -> t.getLocatario().getDdd4(), t -> t.getLocatario().getFone4(),
                t -> t.getLocatario().getDdd5(), t -> t.getLocatario().getFone5(),
                t -> t.getLocatario().getFonesAdicionais()
        );
    }

    /**
     * Uses only direct getters of Credor with no chained access, so each extractor makes exactly
     * one proxy call. The Hono and Com table getters are kept as De, Ate, Valor triples followed
     * by a MaiorQue and Valor pair, and that adjacency carries into the returned order.
     */
    private static List<ValueExtractor<Credor, Object>> fieldsCredor() { 
        return Arrays.asList(
                obj -> obj.getCnpj(), obj -> obj.getIe(), obj -> obj.getRazaoSocial(), obj -> obj.getNomeFantasia(),
                obj -> obj.getCodigoExterno(), obj -> obj.getObservacao(),
                obj -> obj.getTelefones(), obj -> obj.getSituacao(),
                obj -> obj.getEndereco(), obj -> obj.getNumero(),
                obj -> obj.getBairro(), obj -> obj.getCidade(), obj -> obj.getCep(), obj -> obj.getUf(),
                obj -> obj.getNomeResponsavel(), obj -> obj.getEmailResponsavel(), obj -> obj.getTelefoneResponsavel(), 
                obj -> obj.getCpfResponsavel(), obj -> obj.getTotalUnidades(), obj -> obj.getQuantidadeBlocos(),
                obj -> obj.getPadrao(), obj -> obj.getCadastroRestritivo(), obj -> obj.getEstimativaReceitaMensal(),
                obj -> obj.getVencimentoCota(), obj -> obj.getAtividade(), obj -> obj.getRazaoSocialEmpTerc(),
                obj -> obj.getEnderecoEmpTerc(), obj -> obj.getEmailEmpTerc(), obj -> obj.getTelefoneEmpTerc(),
                obj -> obj.getResponsavelEmpTerc(), obj -> obj.getDadosBancarios(), obj -> obj.getDataRepasse(),
                obj -> obj.getDataRefRepasseDe(), obj -> obj.getDataRefRepasseAte(), obj -> obj.getContaBoleto(),
                obj -> obj.getCobrancaExtrajudicial(), obj -> obj.getCobrancaJudicial(),
                obj -> obj.getCobrancaAdimplencia(), obj -> obj.getGarantia(), obj -> obj.getCompraDeInadimplencia(),
                obj -> obj.getPrecoCobrancaExtrajudicial(), obj -> obj.getPrecoCobrancaJudicial(),
                obj -> obj.getPrecoCobrancaAdimplencia(), obj -> obj.getPrecoGarantia(), obj -> obj.getPrecoCompraDeInadimplencia(),
                obj -> obj.getFpCobrancaExtrajudicial(), obj -> obj.getFpCobrancaJudicial(), obj -> obj.getFpCobrancaAdimplencia(),
                obj -> obj.getFpGarantia(), obj -> obj.getFpCompraDeInadimplencia(),
                obj -> obj.getResponsavelComercial(), obj -> obj.getDataIniContrato(),
                obj -> obj.getAtrasoContratadoInadimplencia(), obj -> obj.getRegistroDocumentos(),
                obj -> obj.getDataRescisao(), obj -> obj.getMotivos(),
                obj -> obj.getObservacoesComerciais(), obj -> obj.getResponsavelEnvioInadimpl(),
                obj -> obj.getEmailInadimpl(), obj -> obj.getDiaSolicitacaoInadimpl(),
                obj -> obj.getJuros(), obj -> obj.getMulta(), obj -> obj.getTaxaJuridico(), obj -> obj.getTaxaContrato(),
                obj -> obj.getHonorariosFixo(), obj -> obj.getPercentHonorarioFixo(), obj -> obj.getHonorariosPorTabela(),
                obj -> obj.getHonoTab1De(), obj -> obj.getHonoTab1Ate(), obj -> obj.getHonoTab1Valor(),
                obj -> obj.getHonoTab2De(), obj -> obj.getHonoTab2Ate(), obj -> obj.getHonoTab2Valor(),
                obj -> obj.getHonoTab3De(), obj -> obj.getHonoTab3Ate(), obj -> obj.getHonoTab3Valor(),
                obj -> obj.getHonoTab4MaiorQue(), obj -> obj.getHonoTab4Valor(),
                obj -> obj.getJurosCom(), obj -> obj.getMultaCom(), obj -> obj.getTaxaJuridicoCom(), obj -> obj.getTaxaContratoCom(),
                obj -> obj.getComissaoTaxaFixa(), obj -> obj.getPercentComissaoFixo(), obj -> obj.getComissaoPorTabela(),
                obj -> obj.getComTab1De(), obj -> obj.getComTab1Ate(), obj -> obj.getComTab1Valor(),
                obj -> obj.getComTab2De(), obj -> obj.getComTab2Ate(), obj -> obj.getComTab2Valor(),
                obj -> obj.getComTab3De(), obj -> obj.getComTab3Ate(), obj -> obj.getComTab3Valor(),
                obj -> obj.getComTab4MaiorQue(), obj -> obj.getComTab4Valor()                
                );
    }

    /**
     * Nine direct getters, so getFields(Colaborador.class) returns nine names; index 0 is the name
     * recorded for getAtivo() and index 8 the one for getObservacoes().
     */
    private static List<ValueExtractor<Colaborador, Object>> fieldsColaborador() {
        return Arrays.asList(
                obj -> obj.getAtivo(), obj -> obj.getNome(), obj -> obj.getCpf(), obj -> obj.getRamal(),
                obj -> obj.getLoginCubo(), obj -> obj.getDataNascimento(), obj -> obj.getDataAdmissao(),
                obj -> obj.getDataDesligamento(), obj -> obj.getObservacoes()
        );
    }

    /**
     * Mixes direct Pagamento getters with chains through getTitulo() down to the unit's owner,
     * tenant and credor, and through getNegociador(). Each chain yields one entry, so the list
     * length equals the lambda count regardless of chain depth.
     */
    private static List<ValueExtractor<Pagamento, Object>> fieldsPagamento() {
        return Arrays.asList(
                obj -> obj.getCodigoCubo(), obj -> obj.getDataRecebimento(), obj -> obj.getDataBaixa(),
                obj -> obj.getNumProcesso(), obj -> obj.getDataImportCubo(), obj -> obj.getMes(), obj -> obj.getAno(),
                obj -> obj.getEspecie(), obj -> obj.getLocalPagamento(), obj -> obj.getStatus(),
                obj -> obj.getCapital(), obj -> obj.getDesconto(), obj -> obj.getProtesto(), obj -> obj.getJuros(),
                obj -> obj.getMulta(), obj -> obj.getTaxaAd(), obj -> obj.getTaxaOutras(),
                obj -> obj.getJuroRetido(), obj -> obj.getHonorario(), obj -> obj.getTotal(),
                obj -> obj.getTaxaContrato(), obj -> obj.getTaxaPagDireto(),
                obj -> obj.getTitulo().getNumTitulo(), obj -> obj.getTitulo().getVencimento(),
                obj -> obj.getTitulo().getValor(),
                obj -> obj.getTitulo().getUnidade().getApartamento(), obj -> obj.getTitulo().getUnidade().getBloco(),
                obj -> obj.getTitulo().getUnidade().getProprietario().getNome(), obj -> obj.getTitulo().getUnidade().getProprietario().getCpf(),
                obj -> obj.getTitulo().getUnidade().getLocatario().getNome(), obj -> obj.getTitulo().getUnidade().getLocatario().getCpf(),
                obj -> obj.getTitulo().getUnidade().getCredor().getNomeFantasia(), obj -> obj.getTitulo().getUnidade().getCredor().getRazaoSocial(),
                obj -> obj.getTitulo().getUnidade().getCredor().getCnpj(),
                obj -> obj.getNegociador().getNome(), obj -> obj.getNegociador().getCpf(), obj -> obj.getNegociador().getRamal(),
                obj -> obj.getNegociador().getLoginCubo(), obj -> obj.getNegociador().getAtivo()
        );
    }

    /**
     * Seventeen entries: seven direct getters, then five each for getColaboradorOrigem() and
     * getColaboradorReceptivo(), reading the same five properties from both.
     */
    private static List<ValueExtractor<Ligacao, Object>> fieldsLigacao() {
        return Arrays.asList(
                obj -> obj.getOrigem(), obj -> obj.getDestino(), obj -> obj.getStatus(), obj -> obj.getDataChamada(), obj -> obj.getHoraChamada(),
                obj -> obj.getDuracao(), obj -> obj.getConversacao(),
                obj -> obj.getColaboradorOrigem().getNome(), obj -> obj.getColaboradorOrigem().getCpf(), obj -> obj.getColaboradorOrigem().getRamal(),
                obj -> obj.getColaboradorOrigem().getLoginCubo(), obj -> obj.getColaboradorOrigem().getAtivo(),
                obj -> obj.getColaboradorReceptivo().getNome(), obj -> obj.getColaboradorReceptivo().getCpf(), obj -> obj.getColaboradorReceptivo().getRamal(),
                obj -> obj.getColaboradorReceptivo().getLoginCubo(), obj -> obj.getColaboradorReceptivo().getAtivo()
        );
    }

    /**
     * Sixteen entries: twelve direct Negociacao getters followed by four read through
     * getNegociador().
     */
    private static List<ValueExtractor<Negociacao, Object>> fieldsNegociacao() {
        return Arrays.asList(
                obj -> obj.getNumProcesso(), obj -> obj.getStatus(), obj -> obj.getDataAcordo(), obj -> obj.getDataVencimento(), obj -> obj.getDataQuitacao(),
                obj -> obj.getValor(), obj -> obj.getValorCapital(), obj -> obj.getValorJuros(),
                obj -> obj.getValorMora(), obj -> obj.getValorMulta(), obj -> obj.getValorHonorario(),
                obj -> obj.getValorTaxa(),
                obj -> obj.getNegociador().getNome(), obj -> obj.getNegociador().getCpf(), obj -> obj.getNegociador().getRamal(),
                obj -> obj.getNegociador().getLoginCubo()
        );
    }    

    // Each extractor is run against a proxy that records the last property accessed
    private static <T> void addFields(Class<T> clazz, List<ValueExtractor<T, Object>> extractors) {
        // One proxy serves the whole list; extractors only call getters on it and their return
        // values are discarded, so the proxy's own property values never reach the result.
        T pxy = PropertiesProxy.create(clazz);
        List<String> fields = new ArrayList<>();
        // Runs extractors in list order, so fields ends up index-aligned with extractors; for
        // Colaborador, extractor 2 (getCpf()) produces fields.get(2).
        for (ValueExtractor<T, Object> extractor : extractors) {
            // The call matters only for the access the proxy records. In a chain like
            // t.getUnidade().getBloco(), each intermediate getter must return a non-null object,
            // or this line throws a NullPointerException during class initialization.
            extractor.extractValue(pxy);
            // Read immediately after each extractor, since getPropertyName is a static call
            // reporting the most recently recorded access; running another extractor first would
            // lose this one's name.
            fields.add(PropertiesProxy.getPropertyName());
        }
        // Stores the freshly built ArrayList; registering the same class again would overwrite it
        // rather than append.
        FIELDS.put(clazz, fields);
    }

}
