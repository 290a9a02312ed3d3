/*
 * Shows a modal confirmation dialog with a message, an optional collapsible details area with a
 * copy link, and Confirm/Cancel buttons, and reports which one the user chose. Styling and
 * behavior are set through chained calls after construction and before showConfirm or showModal,
 * which block while the dialog is open. Either button records the choice in confirmed. If an
 * onConfirm action is set, Confirm runs it in a TransactionalSwingWorker and closes the dialog
 * when it ends, then calls onFinish, or passes the failure to onError or to a log entry and a
 * toast.
 */
package br.com.selreza.cobranca.xview.components.dialog;

import br.com.selreza.cobranca.db.TransactionalSwingWorker;
import br.com.selreza.cobranca.utils.ExceptionUtils;
import br.com.selreza.cobranca.xview.components.toaster.Toaster;
import br.com.selreza.cobranca.xview.listeners.CopyToClipboardMouseListener;
import br.com.selreza.cobranca.xview.listeners.MousePressed;
import br.com.selreza.cobranca.xview.resources.AppColors;
import br.com.selreza.cobranca.xview.resources.AppComps;
import br.com.selreza.cobranca.xview.resources.AppIcons;
import br.com.selreza.cobranca.xview.utils.ButtonLoader;
import br.com.selreza.cobranca.xview.utils.ErrorReporterUtils;
import br.com.selreza.weblaf.borders.ParcialBorder;
import br.com.selreza.weblaf.utils.LB;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.function.Consumer;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import net.miginfocom.layout.CC;
import net.miginfocom.layout.LC;
import net.miginfocom.swing.MigLayout;

import org.apache.log4j.Logger;

public class ConfirmModal extends ModalDialog
{

	/**
	 * Used only when no onError handler is set, and by errorDetails.
	 */
	private static final Logger LOGGER = Logger.getLogger(ConfirmModal.class);

	/**
	 * Read by showConfirm after the modal loop ends; it stays false if the dialog is closed
	 * through the title bar's close label.
	 */
	private boolean confirmed;
	private JButton btnConfirm;
	private JButton btnDecline;
	/**
	 * These fields get no initializers because ModalDialog's constructor fills them through
	 * addComponents before this class's initializers would run, and an initializer would reset
	 * them.
	 */
	private JPanel detailPanel;
	private JTextArea jtaDetails;
	private JPanel panelButtons;
	private JScrollPane scrollDetails;
	private LB lbDetails;
	/**
	 * onFinish and onError are only consulted after onConfirm has run, so without onConfirm both
	 * are ignored.
	 */
	private Runnable onConfirm;
	private Runnable onFinish;
	private Consumer<Exception> onError;

	public ConfirmModal(Window owner, String message)
	{
		// The message travels as the single compsArgs element and arrives as args[0] in
		// addComponents.
		super(owner, "", message);
		// Runs after ModalDialog has packed the dialog, and also hides the maximize label through
		// the overridden setResizable.
		setResizable(false);
	}

	public ConfirmModal(Window owner, String title, String message)
	{
		super(owner, title, message);
		setResizable(false);
	}

	public ConfirmModal(Component owner, String message)
	{
		this(SwingUtilities.getWindowAncestor(owner), message);
	}

	public ConfirmModal(Component owner, String title, String message)
	{
		this(SwingUtilities.getWindowAncestor(owner), title, message);
	}

	@Override
	public void addComponents(JPanel contentPanel, Object... args)
	{
		// A null message fails in formatMsg, because replace is called on it.
		String message = (String) args[0];
		JTextArea jta = createTextArea();
		jta.setText(formatMsg(message));
		// The layout has one column, so message, details and buttons stack as rows; hideMode(3)
		// lets the hidden details panel take no space until details() shows it.
		contentPanel.setLayout(new MigLayout(new LC().gridGapY("0").fill().wrapAfter(1).insetsAll("0").hideMode(3)));
		// Minimum width 400, preferred the full width, maximum 800, and at most 550 pixels tall.
		contentPanel.add(jta, new CC().grow().width("400:100%:800").maxHeight("550"));
		contentPanel.add(createDetailsPanel(), new CC().grow());
		contentPanel.add(createButtonsPanel(), new CC().grow());
	}

	private String formatMsg(String msg)
	{
		return msg.replace("<br>", "\n");
	}

	private JTextArea createTextArea()
	{
		JTextArea jta = new JTextArea();
		jta.setFont(jta.getFont().deriveFont(14f));
		jta.setMargin(new Insets(15, 15, 15, 15));
		jta.setLineWrap(true);
		jta.setWrapStyleWord(true);
		jta.setEditable(false);
		return jta;
	}

	private JPanel createDetailsPanel()
	{
		// Cria o textarea

		jtaDetails = createTextArea();

		// Details start unwrapped, so long lines scroll sideways; details() turns wrapping on only
		// for wide text.
		jtaDetails.setLineWrap(false);
		jtaDetails.setWrapStyleWord(false);

		// Cria o scroll
		scrollDetails = new JScrollPane(jtaDetails);

		// The up arrow matches the initial expanded state of scrollDetails.
		lbDetails = new LB("Detalhes").cursor(Cursor.HAND_CURSOR).icon(AppIcons.UP_BLACK_SMALL.icon()).mouseListener(new DetailsMouseListener());

		detailPanel = new JPanel(new MigLayout(new LC().insetsAll("15").fillX()));
		detailPanel.setBorder(new ParcialBorder().color(AppColors.BORDER_COLOR).top());

		detailPanel.add(lbDetails, new CC());
		// createCopyLabel binds jtaDetails::getText when it is called, so it must run after
		// jtaDetails is assigned above.
		detailPanel.add(createCopyLabel(), new CC().alignX("right").wrap());
		// The height is fixed at 100 pixels, and the scroll pane handles any longer text.
		detailPanel.add(scrollDetails, new CC().spanX().growX().height("100!"));

		detailPanel.setVisible(false);

		return detailPanel;
	}

	private class DetailsMouseListener extends MouseAdapter
	{
		@Override
		public void mousePressed(MouseEvent e)
		{
			toggleDetails();
		}
	}

	public ConfirmModal toggleDetails()
	{
		// Guards calls made before the details area exists.
		if (scrollDetails != null)
		{
			boolean visible = scrollDetails.isVisible();
			scrollDetails.setVisible(!visible);

			// Uses the value from before the toggle: a pane that was visible is now collapsed and
			// shows the down arrow, for example.
			lbDetails.icon(visible ? AppIcons.DOWN_BLACK_SMALL.icon() : AppIcons.UP_BLACK_SMALL.icon());
		}
		return this;
	}

	private Component createCopyLabel()
	{
		return new LB("Copiar")
				.toolTip("Copiar detalhes para o clipboard")
				.fg(AppColors.LINK_COLOR)
				.cursor(Cursor.HAND_CURSOR)
				.mouseListener(new CopyToClipboardMouseListener(jtaDetails::getText));
	}

	private JPanel createButtonsPanel()
	{
		btnConfirm = AppComps.createBtn("Confirmar", null, evt -> setConfirmed(true));
		btnConfirm.setBorder(AppComps.btnBorder());

		btnDecline = AppComps.createBtn("Cancelar", null, evt -> setConfirmed(false));
		btnDecline.setBorder(AppComps.btnBorder());
		btnDecline.setOpaque(false);
		btnDecline.setForeground(AppColors.BORDER_DARK_COLOR);

		panelButtons = new JPanel(new MigLayout(new LC().insetsAll("15").noGrid().alignX("right").hideMode(3)));
		panelButtons.add(btnConfirm);
		panelButtons.add(btnDecline);

		panelButtons.setBorder(new ParcialBorder().color(AppColors.BORDER_COLOR).top());
		return panelButtons;
	}

	public ConfirmModal titleIcon(AppIcons icon)
	{
		getTitleLabel().setIcon(icon.icon());
		return this;
	}

	public ConfirmModal details(String details)
	{
		// Null is shown as an empty details area, not rejected.
		if (details == null)
			details = "";

		detailPanel.setVisible(true);
		jtaDetails.setText(details.replace("<br>", "\n"));

		// Moves the caret to the start, so the scroll pane opens at the top instead of at the end
		// of the text.
		jtaDetails.setCaretPosition(0);

		// The check reads the unwrapped width. Once wrapping is on, later calls keep it on,
		// because nothing here turns it off again.
		if (jtaDetails.getPreferredSize().width > 500)
		{
			jtaDetails.setLineWrap(true);
			jtaDetails.setWrapStyleWord(true);
		}

		// quando bota os detalhes ele já redimenciona o tamanho
		super.rePack();

		return this;
	}

	private void setConfirmed(boolean confirmed)
	{
		// Set before any dispose, so the value is final when showConfirm returns. With onConfirm
		// set it is already true, even if the action later fails.
		this.confirmed = confirmed;

		if (confirmed && onConfirm != null)
		{
			ButtonLoader loader = new ButtonLoader(btnConfirm).loadingIcon(AppIcons.LOADING_SMALL.icon());
			// Shows a loading icon on the Confirm button while onConfirm runs off the event
			// thread.
			loader.loading(true);

			new TransactionalSwingWorker<Void, Void>()
			{
				@Override
				protected Void runInBackground() throws Exception
				{
					onConfirm.run();
					return null;
				}

				@Override
				protected void done()
				{
					try
					{
						get();
						dispose();

						if (onFinish != null)
							onFinish.run();
					}
					catch (Exception e)
					{
						// The dialog closes on failure as well as on success, so the error is
						// shown to the user outside it.
						dispose();
						if (onError != null)
							onError.accept(e);
						else
						{
							LOGGER.error(e.getMessage(), e);

							new Toaster(getOwner()).showError(e);
						}
					}
					finally
					{
						// Runs on both paths, so the button never stays in the loading state.
						loader.loading(false);
					}
				}
			}.execute();
		}
		else
			dispose();
	}

	public boolean showConfirm()
	{
		// Blocks until dispose because ModalDialog makes the dialog modal, then reports the
		// recorded choice.
		setVisible(true);
		return confirmed;
	}

	public ConfirmModal onConfirm(Runnable onConfirm)
	{
		this.onConfirm = onConfirm;
		return this;
	}

	public ConfirmModal onFinish(Runnable onFinish)
	{
		this.onFinish = onFinish;
		return this;
	}

	/**
	 * Implement this if the ConfirmModal has a {@link #onConfirm(Runnable)} and
	 * want to handle the Exception
	 * <p>
	 * If is not implemented, ConfirmModal only will log and toast the Exception
	 */
	public ConfirmModal onError(Consumer<Exception> onError)
	{
		this.onError = onError;
		return this;
	}

	public void showModal()
	{
		// For notices only: Cancel is hidden and the result is not returned.
		onlyConfirm();
		setVisible(true);
	}

	public ConfirmModal location(Point p)
	{
		setLocation(p);
		return this;
	}

	public ConfirmModal locationRelativeTo(Component component)
	{
		setLocationRelativeTo(component);
		return this;
	}

	public ConfirmModal veryDanger()
	{
		// Reverses the usual emphasis. Confirm becomes plain red text with no border or fill, and
		// Cancel becomes the filled red button.
		btnConfirm.setForeground(AppColors.DANGER_COLOR);
		btnConfirm.setBackground(AppColors.BACK_COLOR);
		btnConfirm.setOpaque(false);
		btnConfirm.setBorderPainted(false);

		btnDecline.setBackground(AppColors.DANGER_COLOR);
		btnDecline.setForeground(AppColors.BRIGHT_TEXT_COLOR);
		btnDecline.setOpaque(true);

		jtaDetails.setForeground(AppColors.DANGER_COLOR);

		return this;
	}

	public ConfirmModal danger()
	{
		btnConfirm.setBackground(AppColors.DANGER_COLOR);
		btnDecline.setBackground(AppColors.BORDER_DARK_COLOR);
		jtaDetails.setForeground(AppColors.DANGER_COLOR);
		return this;
	}

	public ConfirmModal warning()
	{
		btnConfirm.setBackground(AppColors.WARN_COLOR);
		btnDecline.setBackground(AppColors.BORDER_DARK_COLOR);
		jtaDetails.setForeground(AppColors.WARN_COLOR);
		return this;
	}

	private ConfirmModal titlePanelWithDarkerBg(Color bg)
	{
		getTitlePanel().setBackground(bg);
		getTitleLabel().setForeground(AppColors.BRIGHT_TEXT_COLOR);
		getCloseLabel().icon(AppIcons.CLOSE_WHITE.icon());
		return this;
	}

	public ConfirmModal error()
	{
		btnConfirm.setBackground(AppColors.DANGER_COLOR);
		btnDecline.setBackground(AppColors.BORDER_DARK_COLOR);
		jtaDetails.setForeground(AppColors.DANGER_COLOR);
		titlePanelWithDarkerBg(AppColors.DANGER_COLOR);
		return this;
	}

	public ConfirmModal onlyConfirm()
	{
		btnDecline.setVisible(false);
		return this;
	}

	public ConfirmModal confirmText(String text)
	{
		btnConfirm.setText(text);

		return this;
	}

	public ConfirmModal errorDetails(Exception e)
	{
		// Logs the full exception before the message search, so the details show only the
		// extracted text.
		e.printStackTrace();
		LOGGER.error(e.getMessage(), e);

		ExceptionUtils.ExceptionSearchResult res = ExceptionUtils.findErrorMessage(e);
		String exceptionMsg = res.getMsg();

		details(exceptionMsg);

		// Internal errors get the error style and a report link; any other failure is shown as a
		// warning.
		if (res.isInternalError())
		{
			setTitleIfNull("Erro");
			error();
			showSendError();
		}
		else
		{
			setTitleIfNull("Ops..");
			warning();
		}

		// Both branches rename the Confirm button to "OK".
		confirmText("OK");

		return this;
	}

	private void setTitleIfNull(String title)
	{
		// Only a blank title is replaced, so a title given to the constructor is kept.
		if (getTitleLabel().getText().trim().isEmpty())
			getTitleLabel().setText(title);
	}

	private void showSendError()
	{
		// Both labels are inserted at index 0, so the final order is the report link, a spacer
		// 100% wide, then Confirm and Cancel, with the spacer pushing the buttons right. Each call
		// adds another pair.
		panelButtons.add(new LB(" "), new CC().width("100%"), 0);
		panelButtons.add(createSendErrorLabel(), new CC(), 0);
	}

	private Component createSendErrorLabel()
	{
		return new LB("Reportar erro")
				.toolTip("Envia detalhes do erro para o suporte técnico")
				.fg(AppColors.LINK_COLOR)
				.cursor(Cursor.HAND_CURSOR)
				.mouseListener(MousePressed.of(this::sendError));
	}

	private void sendError(MouseEvent evt)
	{
		// Called before the send dialog opens, so the capture shows this dialog as it is now.
		ErrorReporterUtils.saveScreen();

		// The cast holds because sendError is attached only to the LB made in
		// createSendErrorLabel.
		LB lb = (LB) evt.getComponent();
		new ModalSendError(ConfirmModal.this, evt.getComponent())
				.onStart(obs ->
				{
					// desativa o label enquanto o envio acontece
					MouseListener[] listeners = lb.getMouseListeners();
					// Removing every mouse listener stops the link from starting a second send.
					for (MouseListener mouseListener : listeners)
						lb.removeMouseListener(mouseListener);

					// A null cursor makes the label inherit its parent's cursor instead of the
					// hand.
					lb.setCursor(null);
					lb.setToolTipText(null);
					lb.setForeground(AppColors.DARK_TEXT_COLOR);
					lb.setText("Enviando...");
				})
				.onFinished(success ->
				{
					if (success)
					{
						lb.setForeground(AppColors.SUCCESS_FG);
						lb.setText("Enviado com sucesso!");
					}
					else
					{
						lb.setForeground(AppColors.ERROR_FG);
						lb.setText("Não foi possível enviar :(");
					}
				})
				.setVisible(true);
	}

	public static boolean confirmDelete(Window owner)
	{
		return confirmDelete(owner, null);
	}

	public static boolean confirmDelete(Window owner, Component locationRelativeTo)
	{
		String title = "Confirmar exclusão";
		String msg = "Tem certeza que deseja remover?";
		// A null locationRelativeTo passes null to setLocationRelativeTo, which centers the dialog
		// on the screen instead of on the owner.
		return new ConfirmModal(owner, title, msg)
				.titleIcon(AppIcons.DELETE_GRAY)
				.danger()
				.locationRelativeTo(locationRelativeTo)
				.showConfirm();
	}

	public JPanel getPanelButtons()
	{
		return panelButtons;
	}

}
