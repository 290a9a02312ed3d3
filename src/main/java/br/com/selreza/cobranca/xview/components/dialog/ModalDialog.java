/*
 * Provides an undecorated modal JDialog with its own title bar (title, maximize and close labels)
 * above a content panel that each subclass fills through addComponents. The constructor builds the
 * title bar, calls addComponents with its extra arguments, packs, fixes the packed size as the
 * minimum, centers on the owner and makes the dialog modal. Window handling and the dimming of the
 * owner are installed first, through WindowListenersInstaller and GlassPaneDarkComponent. rePack
 * repeats the sizing steps after content changes.
 */
package br.com.selreza.cobranca.xview.components.dialog;

import br.com.selreza.cobranca.xview.resources.AppColors;
import br.com.selreza.cobranca.xview.resources.AppIcons;
import br.com.selreza.weblaf.borders.ParcialBorder;
import br.com.selreza.weblaf.borders.WebBorder;
import br.com.selreza.weblaf.utils.LB;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsEnvironment;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

import net.miginfocom.layout.CC;
import net.miginfocom.layout.LC;
import net.miginfocom.swing.MigLayout;

public abstract class ModalDialog extends JDialog
{

	private static final String FULL_SCREEN_TERM = "Maximizar";
	private static final String EXIT_FULL_SCREEN_TERM = "Restaurar";

	private JPanel contentPanel = new JPanel();

	private JPanel titlePanel = new JPanel();
	private LB titleLabel;
	private LB lbFull;
	private LB closeLabel;

	/**
	 * Called from this constructor, before the subclass constructor body runs, so subclass field
	 * initializers have not run yet.
	 */
	public abstract void addComponents(JPanel contentPanel, Object... args);

	public ModalDialog(Window owner, String title, Object... compsArgs)
	{
		super(owner);

		setUndecorated(true);

		installWindowListeners();

		contentPanel.setOpaque(false);

		titlePanel.setOpaque(true);
		titlePanel.setBackground(AppColors.CARDS_COLOR);
		titlePanel.setBorder(new ParcialBorder().color(AppColors.BORDER_COLOR).bottom());
		titlePanel.setLayout(new MigLayout(new LC().insetsAll("15").fillX()));
		// titleLabel and lbFull are assigned here, before setTitle and any setResizable call,
		// because both overrides use them.
		titlePanel.add(titleLabel = createTitleLabel(title));
		// split(2) places the maximize and close labels together in one right-aligned cell.
		titlePanel.add(lbFull = createFullScreenLabel(), new CC().growY().alignX("right").split(2));
		titlePanel.add(createCloseLabel(), new CC().growY().alignX("right").gapLeft("15"));
		titlePanel.setCursor(new Cursor(Cursor.MOVE_CURSOR));

		setTitle(title);

		// The compsArgs given to the constructor are passed through unchanged.
		addComponents(contentPanel, compsArgs);

		super.setLayout(new BorderLayout(0, 0));
		super.add(titlePanel, BorderLayout.NORTH);
		super.add(contentPanel, BorderLayout.CENTER);

		JPanel dialogContentPane = (JPanel) getContentPane();
		dialogContentPane.setBackground(AppColors.BACK_COLOR);
		dialogContentPane.setOpaque(true);
		dialogContentPane.setBorder(new ModalBorder());

		// Sizes the dialog from the preferred sizes of the title bar and the content panel built
		// above.
		pack();

		setIconImage(((ImageIcon) AppIcons.WINDOW_ICON.icon()).getImage());
		// The packed size becomes the minimum, so the dialog cannot be shrunk below its first
		// layout.
		setMinimumSize(getSize());

		setLocationRelativeTo(owner);
		// Set last, so a later setVisible(true) blocks the caller until dispose.
		setModal(true);
	}

	protected void installWindowListeners()
	{
		WindowListenersInstaller.install(this, titlePanel);
		GlassPaneDarkComponent.installModalEffect(getOwner(), this);
	}

	@Override
	public void setTitle(String title)
	{
		super.setTitle(title);
		// Keeps the custom title label in step with the JDialog title.
		titleLabel.setText(title);
	}

	protected void setWindowIcon(AppIcons icon)
	{
		titleLabel.setIcon(icon == null ? null : icon.icon());
	}

	public ModalDialog title(String title)
	{
		setTitle(title);
		return this;
	}

	public ModalDialog windowIcon(AppIcons icon)
	{
		setWindowIcon(icon);
		return this;
	}

	public LB getTitleLabel()
	{
		return titleLabel;
	}

	@Override
	public void setResizable(boolean resizable)
	{
		super.setResizable(resizable);

		// The maximize label is hidden whenever the dialog cannot be resized.
		lbFull.setVisible(resizable);
	}

	private LB createFullScreenLabel()
	{
		LB lb = new LB().icon(AppIcons.FULLSCREEN.icon()).cursor(Cursor.HAND_CURSOR);
		lb.addMouseListener(new FullScreenMousePressed());
		lb.setToolTipText(FULL_SCREEN_TERM);
		return lb;
	}

	private JLabel createCloseLabel()
	{
		return closeLabel = new LB()
				.icon(AppIcons.CLOSE_GRAY.icon())
				.cursor(Cursor.HAND_CURSOR)
				.toolTip("Fechar")
				.mouseListener(new CloseMousePressed());
	}

	private LB createTitleLabel(String title)
	{
		return new LB(title).font(14f);
	}

	public JPanel getContentPanel()
	{
		return contentPanel;
	}

	public JPanel getTitlePanel()
	{
		return titlePanel;
	}

	public LB getCloseLabel()
	{
		return closeLabel;
	}

	private class CloseMousePressed extends MouseAdapter
	{
		@Override
		public void mouseReleased(MouseEvent e)
		{
			// The subclass hook runs before the dialog is disposed.
			onCloseDialogPressed();
			dispose();
		}
	}

	private class FullScreenMousePressed extends MouseAdapter
	{
		/**
		 * bounds and fullScreen belong to this listener instance and keep the restore rectangle
		 * between clicks.
		 */
		private Rectangle bounds;
		private boolean fullScreen;

		@Override
		public void mousePressed(MouseEvent e)
		{
			LB l = (LB) e.getComponent();
			if (fullScreen)
			{
				// voltar normal
				l.setToolTipText(FULL_SCREEN_TERM);
				l.icon(AppIcons.FULLSCREEN.icon());
				setBounds(bounds);
			}
			else
			{
				// colocar em full screen
				l.setToolTipText(EXIT_FULL_SCREEN_TERM);
				l.icon(AppIcons.FULLSCREEN_EXIT.icon());
				// Saves the current bounds so the next click can restore them.
				bounds = getBounds();
				setBounds(getFullScreenBounds());
			}
			fullScreen = !fullScreen;

			revalidate();
			repaint();
		}

		private Rectangle getFullScreenBounds()
		{
			// Width and height come from the maximum window bounds, which leave out areas such as
			// a taskbar. The origin is then moved to the current screen's origin, so a dialog on a
			// screen at x=1920 goes to x=1920.
			Rectangle r = GraphicsEnvironment.getLocalGraphicsEnvironment().getMaximumWindowBounds();
			Point p = getLocationForDevice();

			r.x = p.x;
			r.y = p.y;

			return r;
		}

		public Point getLocationForDevice()
		{
			GraphicsConfiguration conf = getGraphicsConfiguration();
			return conf.getBounds().getLocation();
		}

	}

	private class ModalBorder extends WebBorder
	{

		public ModalBorder()
		{
			super(3);
			arcSize(2);
			color(AppColors.BORDER_DARK_COLOR);
		}

		@Override
		public void paintBorder(Component c, Graphics g, int x, int y, int width, int height)
		{
			super.paintBorder(c, g, x, y, width, height);

			// The extra painting from WindowListenersInstaller is done only while the dialog is
			// resizable.
			if (isResizable())
				WindowListenersInstaller.paintResized(c, g);
		}

	}

	public void rePack()
	{
		// pack does not make the window smaller than the earlier minimum size, so together with
		// the new minimum the dialog only grows. A 400-pixel-tall dialog whose content now wants
		// 300 pixels stays 400.
		pack();
		setMinimumSize(getSize());
		// Centers the dialog again on its owner after the size change.
		setLocationRelativeTo(getOwner());
	}

	/**
	 * When clicks the close button
	 */
	protected void onCloseDialogPressed()
	{}

}
