/*
 * Shows a borderless, always-on-top dialog where the user can type optional notes about an error
 * and press Enviar to send them through ErrorReporterUtils.sendErrorLog. Pressing the button reads
 * the notes, disposes the dialog and passes the notes to the onStart callback. It then runs the
 * send on a SwingWorker thread and reports success or failure to the onFinished callback on the
 * event thread. Both callbacks are called without null checks, so both must be registered before
 * the user can press the button.
 */
package br.com.selreza.cobranca.xview.components.dialog;

import br.com.selreza.cobranca.xview.components.PositionMode;
import br.com.selreza.cobranca.xview.components.popupmenu.PopupMenu;
import br.com.selreza.cobranca.xview.listeners.WindowDisposeOnFocusLost;
import br.com.selreza.cobranca.xview.resources.AppColors;
import br.com.selreza.cobranca.xview.resources.AppComps;
import br.com.selreza.cobranca.xview.utils.ErrorReporterUtils;
import br.com.selreza.weblaf.WebTheme;
import br.com.selreza.weblaf.utils.LB;

import java.awt.Component;
import java.awt.Window;
import java.util.function.Consumer;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingWorker;
import javax.swing.border.LineBorder;

import net.miginfocom.layout.CC;
import net.miginfocom.layout.LC;
import net.miginfocom.swing.MigLayout;

import org.apache.log4j.Logger;

public class ModalSendError extends JDialog {

	private static final Logger LOGGER = Logger.getLogger( ModalSendError.class );

	private JTextArea jtaObservacoes;
	/**
	 * Anchor the dialog is positioned against when shown; it is also repainted after every
	 * visibility change.
	 */
	private Component component;
	private JButton btnDone;
	private Consumer<String> initConsumer;
	public Consumer<Boolean> finishedConsumer;

	public ModalSendError(Window owner, Component component) {
		super(owner);
		this.component = component;
		setUndecorated(true);
		setAlwaysOnTop(true);
		addWindowFocusListener(new WindowDisposeOnFocusLost());
		GlassPaneDarkComponent.installModalEffect(owner, this);

		btnDone = AppComps.createBtn("Enviar", null, e -> sendError());
		btnDone.setBorder(AppComps.btnBorder());

		jtaObservacoes = new JTextArea();
		jtaObservacoes.setWrapStyleWord(true);
		jtaObservacoes.setLineWrap(true);

		JPanel contentPanel = (JPanel) getContentPane();
		contentPanel.setOpaque(true);
		contentPanel.setBackground(AppColors.CARDS_COLOR);
		contentPanel.setBorder(new LineBorder(WebTheme.FOCUS));
		contentPanel.setLayout(new MigLayout(new LC().insetsAll("15").gridGapY("5").fillX().wrapAfter(1)));
		contentPanel.add(new LB("Observa\u00e7\u00f5es sobre o erro (opcional):"), new CC());
		contentPanel.add(new JScrollPane(jtaObservacoes), new CC().minHeight("100").minWidth("300").growX());
		contentPanel.add(btnDone, new CC().alignX("right").gapTop("10"));
		pack();
		// Locks the packed size as the minimum, so the dialog cannot be resized smaller than its
		// laid-out content.
		setMinimumSize(getSize());

	}
	
	public ModalSendError onStart(Consumer<String> initConsumer){
		this.initConsumer = initConsumer;
		return this;
	}

	public ModalSendError onFinished(Consumer<Boolean> finishedConsumer){
		this.finishedConsumer = finishedConsumer;
		return this;
	}

	private void sendError() {
		// The text is read before dispose so the worker gets a fixed copy; the start callback runs
		// on the event thread before the send begins.
		String obs = jtaObservacoes.getText();
		dispose();
		initConsumer.accept( obs );
		new SwingWorker<Void, Void>() {

			@Override
			protected Void doInBackground() throws Exception {
				ErrorReporterUtils.sendErrorLog( obs );
				return null;
			}

			@Override
			protected void done() {
				try {
					get();
					finishedConsumer.accept( true );
				} catch ( Exception e ) {
					LOGGER.error( "Erro send bug reporter! ", e );
					finishedConsumer.accept( false );
				}
			}

		}.execute();
	}

	@Override
	public void setVisible(boolean b) {
		if ( b ) {
			// Re-packs on every show so the size fits the current content before the position is
			// computed from the anchor.
			pack();
			setLocation( PositionMode.TOP.getPosition( component, this ) );
		}
		super.setVisible( b );
		PopupMenu.checkPopupOutOffScreen( this );
		component.repaint();
	}

}
