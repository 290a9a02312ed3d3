/*
 * Shows short-lived message toasts over a window's root pane. A Toaster is configured through
 * chained setters, and show() builds a ToasterPanel from that state. It adds the panel to the
 * single shared ToasterGlassPanel and installs that glass panel on the root pane. The panel keeps
 * a reference to its Toaster, reads the timeout from it and calls removeGlassPanel once the last
 * toast is gone. The show helpers reuse the same instance, so type, message, time and disposeAll
 * carry over between calls.
 */
package br.com.selreza.cobranca.xview.components.toaster;

import br.com.selreza.cobranca.utils.ExceptionUtils;
import br.com.selreza.cobranca.xview.resources.AppComps;

import java.awt.Component;
import java.awt.Window;

import javax.swing.JRootPane;

import net.miginfocom.layout.CC;

public class Toaster {
    private static final org.apache.log4j.Logger LOGGER = org.apache.log4j.Logger.getLogger(Toaster.class);

    private final Window window;
    private String msg = "";
    private ToasterType type = ToasterType.INFO;
    private long time = 5000;
    private boolean disposeAll;

    public Toaster(final Window window) {
        this.window = window;
    }

    public Toaster msg(final String msg) {
        // A null message keeps the previous text.
        if (msg != null)
            this.msg = msg;
        return this;
    }

    public Toaster timeInMillis(final long time) {
        this.time = time;
        return this;
    }

    public Toaster type(final ToasterType type) {
        this.type = type;
        return this;
    }

    public Toaster disposeAll() {
        disposeAll = true;
        return this;
    }

    public void show() {
        JRootPane rootPane = AppComps.getRootPanel(window);
        // Without a root pane nothing is shown.
        if (rootPane == null)
            return;

        ToasterGlassPanel gp = ToasterGlassPanel.getInstance();

        if (disposeAll)
            gp.disposeAll();

        ToasterPanel tp = new ToasterPanel(this);
        // Index 0 puts the newest toast in the first row of the one-column glass panel layout.
        gp.add(tp, getCC(tp), 0);

        rootPane.setGlassPane(gp);
        gp.setVisible(true);
        gp.revalidate();
        gp.repaint();
    }

    private CC getCC(final ToasterPanel tp) {
        CC cc = new CC();

        int w = tp.getMinimumSize().width;

        // Toasts whose minimum width is under half the window width get a maximum of 50%; wider
        // ones get no maximum.
        if (w < window.getWidth()/2) {
            cc = cc.maxWidth("50%");
        }

        return cc;
    }

    public Window getWindow() {
        return window;
    }

    public String getMsg() {
        return msg;
    }

    public ToasterType getType() {
        return type;
    }

    public long getTime() {
        return time;
    }

    public boolean isDisposeAll() {
        return disposeAll;
    }

    protected void removeGlassPanel() {
        JRootPane rootPane = AppComps.getRootPanel(window);
        if (rootPane == null)
            return;

        Component glassPane = rootPane.getGlassPane();
        // Only a toaster glass pane is hidden, so a glass pane installed by other code is left as
        // it is.
        if (glassPane != null && glassPane instanceof ToasterGlassPanel) {
            glassPane.setVisible(false);
        }
    }

    public String showError(final Throwable e) {
        LOGGER.error(e == null ? "NULL" : e.getMessage(), e);
        ExceptionUtils.ExceptionSearchResult res = ExceptionUtils.findErrorMessage(e);
        String exceptionMsg = res.getMsg();
        // Internal errors are shown as ERROR toasts and anything else as WARN; the message is also
        // returned to the caller.
        if (res.isInternalError()) {
            showError(exceptionMsg);
        } else {
            showWarning(exceptionMsg);
        }
        return exceptionMsg;
    }

    public void showError(final String msg) {
        show(ToasterType.ERROR, msg);
    }

    public void showWarning(final String msg) {
        show(ToasterType.WARN, msg);
    }

    public void showInfo(final String msg) {
        show(ToasterType.INFO, msg);
    }

    public void showSuccess(final String msg) {
        show(ToasterType.SUCCESS, msg);
    }

    public void show(final ToasterType type, final String msg) {
        type(type).msg(msg).show();
    }
}
