/*
 * Renders one toast as a rounded, translucent box holding the HTML message and a close icon,
 * coloured by the Toaster's type. A background countdown disposes it after the Toaster's time and
 * waits longer while the mouse is over it. Clicking the close icon disposes it at once. Disposal
 * removes it from the shared glass panel and hides that pane when no toast is left.
 */
package br.com.selreza.cobranca.xview.components.toaster;

import br.com.selreza.cobranca.xview.components.dialog.WindowListenersInstaller;
import br.com.selreza.cobranca.xview.resources.AppIcons;
import br.com.selreza.weblaf.utils.LB;

import java.awt.AlphaComposite;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JPanel;
import javax.swing.SwingWorker;

import net.miginfocom.layout.CC;
import net.miginfocom.layout.LC;
import net.miginfocom.swing.MigLayout;

class ToasterPanel extends JPanel {
    private int round = 15;
    private float alpha = .9f;

    private final Toaster toaster;

    private boolean mouseOn;

    protected ToasterPanel(final Toaster toaster) {
        this.toaster = toaster;

        WindowListenersInstaller.install(this, this);

        // The label renders HTML, so line breaks must become <br> tags to show.
        String msg = toaster.getMsg().replace("\n", "<br>");

        setBackground(toaster.getType().getBg());
        setLayout(new MigLayout(
                new LC()
                .fillX()
                .insets("15", "30", "15", "15")
        ));

        // split lets the close icon share the message's cell, while the message grows to take the
        // free width.
        add(createMsgLabel(msg), new CC().growX().split());
        add(createCloseLabel(), new CC().alignX("right").alignY("center").gapLeft("15"));
        addMouseListener(new NoDisposeWhenMouseEnterred());

        startCountDown();
    }

    private Component createMsgLabel(final String msg) {
        return new LB()
                .html(msg)
                .fg(toaster.getType().getFg())
                .font(Font.BOLD, 14f)
                .cursor(Cursor.MOVE_CURSOR)
                ;
    }

    private void startCountDown() {
        // A time of zero or less starts no countdown, so the toast stays until its close icon is
        // pressed.
        if (toaster.getTime() <= 0)
            return;

        new SwingWorker<Void, Void>() {
            @Override
            protected Void doInBackground() throws Exception {
                Thread.sleep(toaster.getTime());
                // Polls once a second while the pointer is on the toast, so a hovered toast
                // outlives its timeout.
                while (mouseOn) {
                    Thread.sleep(1000);
                }
                return null;
            }

            @Override
            protected void done() {
                // done runs on the event thread; if the sleep failed or was interrupted, get
                // throws and the toast is left in place.
                try {
                    get();
                    dispose();
                } catch (Exception ignored) { }
            }
        }.execute();
    }

    private Component createCloseLabel() {
        return new LB()
                .icon(AppIcons.CLOSE_GRAY.icon())
                .mouseListener(new CloseMouseListener())
                .cursor(Cursor.HAND_CURSOR)
                ;
    }

    @Override
    protected void paintComponent(final Graphics g) {
        Graphics2D g2d = (Graphics2D) g.create();
        g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

        // Hovered toasts are filled opaque and others at 90%; the border is then drawn fully
        // opaque, one pixel inside the bounds, so the stroke is not clipped.
        g2d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, mouseOn? 1 : alpha));
        g2d.setColor(getBackground());
        g2d.fillRoundRect(0, 0, getWidth(), getHeight(), round, round);

        g2d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 1f));
        g2d.setColor(getBackground().darker());
        g2d.drawRoundRect(0, 0, getWidth()-1, getHeight()-1, round, round);
        g2d.dispose();
    }

    protected synchronized void dispose() {
        Container parent = getParent();
        // A toast already removed by the close icon or the timer returns here, so a second call
        // does nothing.
        if (parent == null)
            return;

        parent.remove(this);
        parent.revalidate();
        parent.repaint();
        if (parent.getComponentCount() == 0)
            toaster.removeGlassPanel();
    }

    private class NoDisposeWhenMouseEnterred extends MouseAdapter {
        @Override
        public void mouseEntered(final MouseEvent e) {
            mouseOn = true;
            // Repainting the parent redraws the toast at its new opacity.
            getParent().repaint();
        }

        @Override
        public void mouseExited(final MouseEvent e) {
            mouseOn = false;
            getParent().repaint();
        }
    }

    /**
     * Inheriting the hover handling sets mouseOn again while the pointer is on the close icon,
     * where the toast itself can receive mouseExited.
     */
    private class CloseMouseListener extends NoDisposeWhenMouseEnterred {
        @Override
        public void mousePressed(final MouseEvent e) {
            dispose();
        }
    }
}
