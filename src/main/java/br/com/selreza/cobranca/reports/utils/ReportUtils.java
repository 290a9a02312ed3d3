/*
 * Turns a list of beans into a PDF report and opens it in the desktop's default viewer. The JRXML
 * template is read from the classpath under reports/ and compiled. It is then filled with the
 * beans and the given parameters, exported to the target path and finally opened.
 */
package br.com.selreza.cobranca.reports.utils;

import java.awt.Desktop;
import java.io.File;
import java.io.InputStream;
import java.util.List;
import java.util.Map;

import net.sf.jasperreports.engine.JRDataSource;
import net.sf.jasperreports.engine.JasperCompileManager;
import net.sf.jasperreports.engine.JasperExportManager;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperReport;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;
import net.sf.jasperreports.engine.design.JasperDesign;
import net.sf.jasperreports.engine.xml.JRXmlLoader;

public class ReportUtils {

    /**
     * The template is compiled again on every call. Any failure while loading, filling, writing or
     * opening propagates to the caller as an Exception.
     */
    public static void exportReportToPdfFile(final List<?> data,
                                             final Map<String, Object> params,
                                             final String jrxmlResFile,
                                             final String pdfFile) throws Exception {
        
        JRDataSource dataSource = new JRBeanCollectionDataSource(data);

        JasperDesign design = JRXmlLoader.load(getReportInputStream(jrxmlResFile));

        JasperReport report = JasperCompileManager.compileReport(design);

        JasperPrint jprint = JasperFillManager.fillReport(report, params, dataSource);

        JasperExportManager.exportReportToPdfFile(jprint, pdfFile);
        
        // Needs a desktop environment; in a headless run this step throws after the PDF has
        // already been written.
        Desktop.getDesktop().open(new File(pdfFile));
    }

    /**
     * Resolves names under the reports/ classpath folder, so "x.jrxml" becomes reports/x.jrxml; a
     * missing resource yields null.
     */
    public static InputStream getReportInputStream(String jrxmlResFile) {
        return ReportUtils.class.getClassLoader().getResourceAsStream("reports/" + jrxmlResFile);
    }

}
