/*
 * Lets the user pick one file, either by dropping it on the panel or through a chooser opened by
 * the button, and passes it to the registered listeners. Both paths end in dispatchSelectedFile,
 * which stores the file and then calls each listener in the order it was added. The stored file
 * becomes the starting path of the next chooser. A DropTarget on the panel swaps the border and
 * background colours while a drag is over it, and paint draws the dashed border in the current
 * colour on top of the children.
 */
package br.com.selreza.cobranca.xview.components;

import br.com.selreza.cobranca.xview.components.dialog.ConfirmModal;
import br.com.selreza.cobranca.xview.resources.AppColors;
import br.com.selreza.cobranca.xview.resources.AppIcons;
import br.com.selreza.weblaf.utils.FileChooserUtil;
import br.com.selreza.weblaf.utils.LB;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridBagLayout;
import java.awt.Window;
import java.awt.datatransfer.DataFlavor;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetAdapter;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import net.miginfocom.layout.AC;
import net.miginfocom.layout.LC;
import net.miginfocom.swing.MigLayout;

public class PanelDragAndDrop extends JPanel{
	
	//painel que recebe um arquivo arrastado/solto ou escolhido pelo botão
	//e repassa o arquivo aos listeners registrados
	
	private List<FileSelectedListener> listeners = new ArrayList<>();
	/**
	 * Window title handed to FileChooserUtil.choose; it can be replaced through setOpenFileTitle
	 * before the button is pressed.
	 */
	private String openFileTitle = "Selecionar arquivo";

	/**
	 * Read only by paint; dragOn switches it between the normal and highlight colours.
	 */
	private Color borderColor = AppColors.BORDER_COLOR;

	/**
	 * Last file dispatched or set; it is also the initial path offered by openFile.
	 */
	private File file;

	/**
	 * Passed unchanged to the chooser as its extension filter; it starts as an empty array, not
	 * null.
	 */
	private String[] extensions = new String[0];

	private LB lbIcon;

	private LB lbTitle;

	private JButton btn;

	public PanelDragAndDrop() {
		// A null listener is ignored by addFileSelectListener, so the list starts empty.
		this(null);
	}

	public PanelDragAndDrop(FileSelectedListener listener) {
		
		addFileSelectListener(listener);
		
		btn = new JButton("Selecione um Arquivo");
		btn.addActionListener(evt -> openFile());
		
		btn.setFont(btn.getFont().deriveFont(18f));
		btn.setBackground(AppColors.MAIN_MENU_COLOR);
		btn.setForeground(AppColors.MAIN_MENU_COLOR);
		btn.setFocusable(false);
		btn.setOpaque(false);
		
		lbIcon = new LB().icon(AppIcons.UPLOAD_FILE_VERY_BYG.icon());
		
		lbTitle = new LB("Arraste/solte um arquivo aqui")
							.font(Font.BOLD, 22f)
							.fg(AppColors.DARK_TEXT_COLOR);

		
		// Single-column MigLayout: wrapAfter(1) puts icon, title, "ou" and button on separate
		// rows, all centred.
		JPanel pCenter = new JPanel();
		pCenter.setOpaque(false);
		pCenter.setLayout(
				new MigLayout(new LC().fill().insetsAll("30").wrapAfter(1).gridGapY("15")
						, new AC().align("center")));
		
		pCenter.add(lbIcon);
		pCenter.add(lbTitle);
		pCenter.add(new LB("ou").font(Font.PLAIN, 18f).fg(AppColors.DARK_TEXT_COLOR));
		pCenter.add(btn);
		
		// A GridBagLayout with one unconstrained child keeps pCenter at its preferred size,
		// centred in the panel.
		setLayout(new GridBagLayout());
		add(pCenter);
		
		setOpaque(true);
		setBackground(AppColors.BRIGHT_TEXT_COLOR);

		setDropTarget(new DropTarget(this, new DropTargetAdapter() {

			@Override
			public void drop(DropTargetDropEvent evt) {
				// The highlight is reset here as well as in dragExit, so the panel returns to its
				// normal look after a drop.
				dragOn(false);
				dropFileListener(evt);
			}

			@Override
			public void dragEnter(DropTargetDragEvent dtde) {
				dragOn(true);
			}

			@Override
			public void dragExit(DropTargetEvent dte) {
				dragOn(false);
			}
			
			//destaca a borda e o fundo enquanto um arquivo é arrastado sobre o painel
			private void dragOn(boolean dragOn) {
				borderColor = dragOn ? AppColors.MAIN_MENU_COLOR:AppColors.BORDER_COLOR;
				setBackground(dragOn ? AppColors.DROP_FILE_COLOR:AppColors.BRIGHT_TEXT_COLOR);
				// Needed because borderColor is only read in paint; without it the new colour
				// would not show until some other repaint.
				repaint();
			}
		}));
	}

	protected void dropFileListener(DropTargetDropEvent evt) {
		try {
			// The drop is accepted as a copy before the transfer data is read.
			evt.acceptDrop(DnDConstants.ACTION_COPY);
			
			//somente o primeiro arquivo solto é usado
			@SuppressWarnings("unchecked")
			List<File> droppedFiles = (List<File>)evt.getTransferable().getTransferData(DataFlavor.javaFileListFlavor);
			
			// An empty list leaves the stored file and the listeners untouched.
			if(droppedFiles.isEmpty()) return;
			
			// Only the first file is taken: with three files dropped, files two and three are
			// ignored.
			dispatchSelectedFile(droppedFiles.get(0));
		} catch (Exception ex) {
			// Any failure, such as data without the file-list flavour, is only printed, and no
			// listener is called.
			ex.printStackTrace();
		}
	}
	
	private void dispatchSelectedFile(File file) {
		// The file is stored before notifying, so a listener that calls getFile already sees the
		// new file.
		this.file = file;
		for(FileSelectedListener l: listeners)
			l.fileSelected(file);
	}

	//escolha do arquivo pela janela de seleção
	private void openFile() {
		Window owner = SwingUtilities.getWindowAncestor(this);
		// The previous file's path becomes the chooser's starting point; null when nothing was
		// chosen yet.
		String path = file == null? null:file.toString();
		String filePath = FileChooserUtil.choose(owner, openFileTitle, path, 0, extensions);
		
		// A cancelled chooser (null or empty path) changes nothing.
		if(filePath == null || filePath.isEmpty()) return;

		try {
			File file = new File(filePath);
			dispatchSelectedFile(file);
		} catch (Exception e) {
			// An exception thrown by a listener during dispatch ends up here and is shown in an
			// error modal on the owner window.
			new ConfirmModal(owner, "Não foi possível carregar o arquivo!").errorDetails(e).showModal();
		}
	}

	//desenha a borda tracejada por cima do conteúdo
	@Override
	public void paint(Graphics g) {
		// Children are painted first so the dashed border lies on top of them.
		super.paint(g);
		// Stroke and colour are changed on a copy, which is disposed, so they do not leak into
		// later painting.
		Graphics2D g2d = (Graphics2D) g.create();
		// 4px wide line; the single dash value of 10 repeats as 10px drawn and 10px skipped.
		BasicStroke stroke = new BasicStroke(4f, BasicStroke.CAP_SQUARE,
	            BasicStroke.JOIN_BEVEL, 0.0f, new float[]{10.0f}, 0.0f);
	    g2d.setStroke(stroke);
	    g2d.setColor(borderColor);
	    // The rectangle runs from 0,0 to width,height, so the stroke is centred on the panel edges
	    // and only its inner half, about 2px, is visible.
	    g2d.drawRect(0, 0, getWidth(), getHeight());
		g2d.dispose();
	}

	public String getOpenFileTitle() {
		return openFileTitle;
	}

	public void setOpenFileTitle(String openFileTitle) {
		this.openFileTitle = openFileTitle;
	}
	
	public File getFile() {
		return file;
	}
	
	/**
	 * Only replaces the stored file; listeners are not notified.
	 */
	public void setFile(File file) {
		this.file = file;
	}
	
	public String[] getExtensions() {
		return extensions;
	}
	
	public void setExtensions(String[] extensions) {
		this.extensions = extensions;
	}
	
	/**
	 * No duplicate check: a listener added twice is called twice per selection.
	 */
	public void addFileSelectListener(FileSelectedListener listener) {
		if(listener != null)
			listeners.add(listener);
	}

	
	public LB getIconLabel() {
		return lbIcon;
	}

	public LB getTitleLabel() {
		return lbTitle;
	}

	public JButton getButton() {
		return btn;
	}
	
	//recebe o arquivo escolhido ou solto no painel
	public interface FileSelectedListener{
		void fileSelected(File file);
	}
}
