package br.com.selreza.cobranca.xview.components;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;
import javax.swing.JPanel;
import javax.swing.SwingWorker;

/**
 * Componente que tem por objetivo mostrar uma imagem com alta qualidade de
 * exibição.
 *
 */
public class JPanelImage extends JPanel {

	private BufferedImage image;
	private Position imagePosition = Position.ADJUSTED;
	private VerticalAlignment imageVerticalAlignment = VerticalAlignment.CENTER;
	private HorizontalAlignment imageHorizontalAlignment = HorizontalAlignment.CENTER;
	private float imageTransparency = 1f;
	private BufferedImage nullImage;
	private Position nullImagePosition = Position.ADJUSTED;
	private VerticalAlignment nullImageVerticalAlignment = VerticalAlignment.CENTER;
	private HorizontalAlignment nullImageHorizontalAlignment = HorizontalAlignment.CENTER;
	private float nullImageTransparency = 1f;
	private String imageDirectory;
	private String text;
	private String loadingText;

	private Dimension imageMaximumSize;
	private final List<ImageChangeListener> listeners = new ArrayList<ImageChangeListener>();
	private final List<ImageChangeListener> clearListeners = new ArrayList<ImageChangeListener>();

	private boolean maximumQuality;
	private boolean useMaxQuality;
	private long lastResize;
	private boolean inDelay;
	private boolean autoDetectImageType = true;
	private FadeInWorker fadeIn;
	private Rectangle lastRec = new Rectangle();
	private Image imageMaximumQuality;
	private BufferedImage currentImage;
	private ImageType imageType = ImageType._INT_RGB;
	private ScaleType scaleType = ScaleType.AVERAGING;

	/**
	 * 
	 * Construtor padrão.
	 *
	 */
	public JPanelImage() {
		setOpaque(false);
		setBackground(new Color(20, 20, 20)); // cor default
		addImageChangeListener(new ImageChangeListener() {
			@Override
			public void imageChanged(ImageChangeEvent event) {
				// Resetting lastRec to an empty rectangle forces the next paint to see a size
				// change and rebuild imageMaximumQuality for the new image. Without this the old
				// image's scaled copy would be drawn.
				lastRec = new Rectangle();
			}
		});
		setMaximumQuality(true);
		setImageMaximumSize(new Dimension(1920, 1080));
		setFont(getFont().deriveFont(Font.BOLD, 16));
	}

	/**
	 * 
	 * Efetua a configuração da imagem interna através de um byte array.
	 * 
	 * @param imageData
	 * 
	 */
	public JPanelImage(byte[] imageData) {
		this();
		setImage(imageData);
	}

	/**
	 * 
	 * Efetua a configuração da imagem interna através de um BufferedImage.
	 * 
	 * @param bufferedImage
	 * 
	 */
	public JPanelImage(BufferedImage bufferedImage) {
		this();
		setImage(bufferedImage);
	}

	/**
	 * 
	 * Efetua a configuração da imagem interna através de um byte array.
	 * 
	 * @param imageData
	 * 
	 */
	public void setImage(byte[] imageData) {
		try {
			if ((imageData != null) && (imageData.length > 0))
				setImage(byteToImage(imageData));
			else
				clear();
		} catch (Exception e) {
			e.printStackTrace();
			clear();
		}
	}

	/**
	 * 
	 * Efetua a configuração da imagem interna.
	 * 
	 * @param image
	 * 
	 */
	public synchronized void setImage(BufferedImage image) {
		// apenas para ter refencia de mudança
		ImageChangeEvent event = new ImageChangeEvent(this.image, image);

		if (image != null) {
			// When auto-detection is on, imageType follows the latest image, reporting ARGB if it
			// has alpha and RGB otherwise. That type then governs resizing and export format.
			if (autoDetectImageType)
				imageType = getImageType(image);

			if ((image.getWidth() > 0) && (image.getHeight() > 0)) {
				// imagem ajustada se houver tamanho máximo ajustado
				if (imageMaximumSize != null)
					this.image = adjustForMaximumSize(image, imageMaximumSize, imageType, scaleType);
				else
					this.image = image;
			} else {
				this.image = null;
				System.err.println("Imagem sem tamanho! Valor nulo atribuido.");
			}
		} else
			this.image = null;

		// notifica qualquer mudança
		synchronized (listeners) {
			for (ImageChangeListener l : listeners)
				try {
					l.imageChanged(event);
				} catch (Exception e) {
					e.printStackTrace();
				}
		}

		repaint();
	}

	/**
	 * 
	 * Definine a posição da imagem de acordo com o tamanho do componente.
	 * 
	 * @param position
	 * 
	 */
	public void setImagePosition(Position position) {
		this.imagePosition = position;
		repaint();
	}

	/**
	 * 
	 * Efetua o alinhamento vertical da imagem.
	 * 
	 * @param verticalAlignment
	 * 
	 */
	public void setImageVerticalAlignment(VerticalAlignment verticalAlignment) {
		this.imageVerticalAlignment = verticalAlignment;
		repaint();
	}

	/**
	 * 
	 * Efetua o alinhamento horizontal da imagem.
	 * 
	 * @param horizontalAlignment
	 * 
	 */
	public void setImageHorizontalAlignment(HorizontalAlignment horizontalAlignment) {
		this.imageHorizontalAlignment = horizontalAlignment;
		repaint();
	}

	/**
	 * 
	 * Efetua o ajuste de transparencia da imagem.
	 * 
	 * @param imageTransparency
	 * 
	 */
	public void setImageTransparency(float imageTransparency) {
		// Transparency is clamped to the 0–1 range that AlphaComposite.getInstance accepts; values
		// outside it would make painting fail.
		if (imageTransparency > 1)
			imageTransparency = 1;
		else if (imageTransparency < 0)
			imageTransparency = 0;
		this.imageTransparency = imageTransparency;
		repaint();
	}

	/**
	 * 
	 * Efetua o ajuste do tamanho máximo que a imagem deve ter. Quando a imagem
	 * for sobrescrita, a nova imagem será redimencionada de acordo com o
	 * tamanho informado neste método. Valor null seta a imagem sem chance de
	 * ter redimensionamentos.
	 * 
	 * Caso seja informado um novo tamanho máximo menor do que o já ajustado, o
	 * mesmo só terá efeito sobre a próxima imagem que for setada. A imagem
	 * atual permanecerá com o ajuste difinido pelo parametro anterior deste
	 * método.
	 * 
	 * 
	 * @param imageMaximumSize
	 * 
	 */
	public void setImageMaximumSize(Dimension imageMaximumSize) {
		this.imageMaximumSize = imageMaximumSize;
	}

	/**
	 *
	 * Pega o tamanho máximo que a imagem pode ter.
	 *
	 *
	 * @return
	 * 
	 */
	public Dimension getImageMaximumSize() {
		return imageMaximumSize;
	}

	/**
	 * 
	 * Seta a imagem que deve aparecer quando a imagem interna estiver nulla
	 * 
	 * @param nullImage
	 * 
	 */
	public void setNullImage(BufferedImage nullImage) {
		this.nullImage = nullImage;
		// An image with a non-positive size is discarded. This keeps paintImage from dividing by a
		// zero dimension in the Position ratio calculations.
		if ((nullImage != null) && ((nullImage.getWidth() <= 0) || (nullImage.getHeight() <= 0))) {
			this.nullImage = null;
			System.err.println("NullImage sem tamanho!" + "Valor nulo atribuido.");
		}
		repaint();
	}

	/**
	 * 
	 * Definine a posição da imagem de acordo com o tamanho do componente.
	 * 
	 * 
	 * @param nullImagePosition
	 * 
	 */
	public void setNullImagePosition(Position nullImagePosition) {
		this.nullImagePosition = nullImagePosition;
		repaint();
	}

	/**
	 * 
	 * Efetua o alinhamento vertical da imagem.
	 * 
	 * 
	 * @param verticalAlignment
	 * 
	 */
	public void setNullImageVerticalAlignment(VerticalAlignment verticalAlignment) {
		this.nullImageVerticalAlignment = verticalAlignment;
		repaint();
	}

	/**
	 * 
	 * Efetua o alinhamento horizontal da imagem.
	 * 
	 * 
	 * @param horizontalAlignment
	 * 
	 */
	public void setNullImageHorizontalAlignment(HorizontalAlignment horizontalAlignment) {
		this.nullImageHorizontalAlignment = horizontalAlignment;
		repaint();
	}

	/**
	 * 
	 * Efetua o ajuste de transparencia da imagem.
	 * 
	 * 
	 * @param nullImageTransparency
	 * 
	 */
	public void setNullImageTransparency(float nullImageTransparency) {
		if (nullImageTransparency > 1)
			nullImageTransparency = 1;
		else if (nullImageTransparency < 0)
			nullImageTransparency = 0;
		this.nullImageTransparency = nullImageTransparency;
		repaint();
	}

	/**
	 * 
	 * Adiciona um listener para notificação de mudança de imagem interna.
	 * 
	 * 
	 * @param listener
	 * 
	 */
	public void addImageChangeListener(ImageChangeListener listener) {
		synchronized (listeners) {
			if (listener != null)
				listeners.add(listener);
		}
	}

	/**
	 * 
	 * Adiciona um listener para notificação de limpeza de imagem interna.
	 * 
	 * 
	 * @param listener
	 * 
	 */
	public void addImageClearListener(ImageChangeListener listener) {
		synchronized (clearListeners) {
			if (listener != null)
				clearListeners.add(listener);
		}
	}

	/**
	 * 
	 * Remove todos os listeners de mudança de imagem.
	 * 
	 * 
	 */
	public void removeImageChangeListeners() {
		synchronized (listeners) {
			listeners.clear();
		}
	}

	/**
	 * 
	 * Remove todos os listeners de limpeza de imagem.
	 * 
	 * 
	 */
	public void removeImageClearListeners() {
		synchronized (clearListeners) {
			clearListeners.clear();
		}
	}

	/**
	 * 
	 * Retorna o objeto que captura os eventos de mudança de imagem no JPanel.
	 * 
	 * 
	 * @return
	 * 
	 */
	public List<ImageChangeListener> getImageChangeListeners() {
		// Returns the live internal list, so callers that change it share the same list and must
		// lock on it as this class does.
		return listeners;
	}

	/**
	 * 
	 * Retorna o objeto que captura os eventos de limpeza de imagem no JPanel.
	 * 
	 * 
	 * @return
	 * 
	 */
	public List<ImageChangeListener> getClearImageListeners() {
		return clearListeners;
	}

	/**
	 * 
	 * Efetua a configuração do texto a ser mostrado quando não houver imagem.
	 * 
	 * 
	 * @param text
	 * 
	 */
	public void setText(String text) {
		this.text = text;
		repaint();
	}

	/**
	 * 
	 * Retorna o tipo de imagem de um BufferedImage.
	 * 
	 * @param img
	 * @return
	 * 
	 */
	public static ImageType getImageType(BufferedImage img) {
		if ((img != null) && (img.getColorModel() != null)) {
			if (img.getColorModel().hasAlpha())
				return ImageType._INT_ARGB;
			return ImageType._INT_RGB;
		}
		return null;
	}

	/**
	 * 
	 * Obtém a imagem processada como byte array.
	 * 
	 * 
	 * @param image
	 * @param resized
	 * @return
	 * 
	 */
	public byte[] getImageAsByteArray(BufferedImage image, boolean resized) {
		if (image != null) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			adjustBufferedImage(image, resized, out);
			return out.toByteArray();
		}
		return null;
	}

	/**
	 * 
	 * Obtém a imagem do componente como byte array.
	 * 
	 * 
	 * @param resized
	 * @return
	 * 
	 */
	public byte[] getImageAsByteArray(boolean resized) {
		return getImageAsByteArray(image, resized);
	}

	/**
	 * 
	 * Retorna o BufferedImage interno.
	 * 
	 * 
	 * @param resized
	 *            ajusta a imagem de acordo com a posição de exibição do
	 *            componente.
	 * @return
	 * 
	 */
	public BufferedImage getImage(boolean resized) {
		return image != null ? (resized ? adjustBufferedImage(image, true, null) : image) : null;
	}

	/**
	 * 
	 * Efetua a limpeza da imagem interna.
	 * 
	 */
	public void clear() {
		try {
			setImage((BufferedImage) null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 
	 * Metodo executa a animação de aparecimento de um imagem.
	 * 
	 * 
	 * @param delay
	 *            tempo de execução de cada tick.
	 * 
	 */
	public void fadeIn(long delay) {
		// A new fade starts only when the panel is visible, an image exists, and no earlier fade
		// is still running. Overlapping workers would fight over imageTransparency.
		if (isVisible() && (image != null) && ((fadeIn == null) || (fadeIn.isDone()))) {
			fadeIn = new FadeInWorker(delay);
			fadeIn.execute();
		}
	}

	/**
	 * 
	 * Método executa a animação de aparecimento de um imagem com o delay
	 * default de 25ms.
	 * 
	 */
	public void fadeIn() {
		fadeIn(25);
	}

	/**
	 * 
	 * Retorna o caminho do diretório de imagens, ou vazio se não houver.
	 * 
	 * 
	 * @return
	 * 
	 */
	public String getImageDirectory() {
		return imageDirectory == null ? "" : imageDirectory;
	}

	// -- MAXIMUM QUALITY -- //

	/**
	 * 
	 * Efetua a configuração para se ter a visualização da imagem com máxima
	 * qualidade. Com este parametro ativo, um delay de reconfiguração da
	 * imagem(caso seja feito alguma alteração) será aplicado para que a máxima
	 * qualidade visual seja obtida.
	 * 
	 * <b>Em caso de várias instancias do mesmo objeto {@link JPanelImage}, o uso
	 * desta máxima qualidade pode não ser desejado</b>
	 * 
	 * 
	 * @param maximumQuality
	 * 
	 */
	public void setMaximumQuality(boolean maximumQuality) {
		this.maximumQuality = maximumQuality;
		useMaxQuality = maximumQuality;
		// Resetting lastRec makes the next paint re-evaluate the delay and scaling under the new
		// quality setting.
		lastRec = new Rectangle();
		repaint();
	}

	/**
	 * 
	 * Retorna o status da configuração de máxima qualidade.
	 * 
	 * 
	 * @return
	 * 
	 */
	public boolean isMaximumQuality() {
		return useMaxQuality;
	}

	/**
	 * Configura o Graphics2D para desenho da imagem com a melhor qualidade
	 * possivel.
	 * 
	 */
	private static void configureMaximumQuality(Graphics2D g2d) {
		try {
			RenderingHints rh = g2d.getRenderingHints();
			rh.put(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
			rh.put(RenderingHints.KEY_ALPHA_INTERPOLATION, RenderingHints.VALUE_ALPHA_INTERPOLATION_QUALITY);
			rh.put(RenderingHints.KEY_COLOR_RENDERING, RenderingHints.VALUE_COLOR_RENDER_QUALITY);
			rh.put(RenderingHints.KEY_DITHERING, RenderingHints.VALUE_DITHER_ENABLE);
			rh.put(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_ON);
			rh.put(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);
			rh.put(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
			rh.put(RenderingHints.KEY_STROKE_CONTROL, RenderingHints.VALUE_STROKE_NORMALIZE);

			g2d.setRenderingHints(rh);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 
	 * Retorna a imagem ajustada para a tamanho do painel ou do mesmo tamanho da
	 * imagem original.
	 * 
	 * @param image
	 *            imagem a ser analisada.
	 * @param resized
	 *            verdade para ajustar imagem à posição de exibição do
	 *            respectivo componente.
	 * @param out
	 *            stream para escrita da imagem ajusta. Se null, simplesmente
	 *            retorna o BufferedImage com o ajuste.
	 * @return imagem ajustada.
	 */
	private BufferedImage adjustBufferedImage(BufferedImage image, boolean resized, ByteArrayOutputStream out) {
		try {
			Rectangle r;
			Dimension dbi;

			if (resized) {
				// Uses the panel's current size and position mode, then drops the offset, so the
				// exported image is just the visible scaled size. A zero-sized panel makes the
				// BufferedImage constructor throw, which is rethrown as a RuntimeException.
				r = imagePosition.create(getSize(), image, imageHorizontalAlignment, imageVerticalAlignment);
				r.y = 0;
				r.x = 0;

				dbi = new Dimension(r.width, r.height);
			} else {
				dbi = new Dimension(image.getWidth(), image.getHeight());
				r = new Rectangle(0, 0, dbi.width, dbi.height);
			}

			BufferedImage bi = new BufferedImage(dbi.width, dbi.height, imageType.getType());
			Graphics2D g2d = (Graphics2D) bi.getGraphics();

			// White fill only when the type was set manually to RGB. Auto-detected RGB images are
			// drawn over the default black buffer instead.
			if (!autoDetectImageType && ImageType._INT_RGB.equals(imageType)) {
				g2d.setColor(Color.white);
				g2d.fillRect(0, 0, r.width, r.height);
			}

			if (useMaxQuality) {
				configureMaximumQuality(g2d);
				Image img = image.getScaledInstance(r.width, r.height, scaleType.getType());
				g2d.drawImage(img, r.x, r.y, null);
			} else
				g2d.drawImage(image, r.x, r.y, r.width, r.height, null);

			g2d.dispose();

			if (out != null)
				ImageIO.write(bi, imageType.getFormat().name(), out);
			return bi;
		} catch (OutOfMemoryError ofm) {
			// Out-of-memory errors are turned into a RuntimeException, so callers of getImage and
			// getImageAsByteArray receive an exception instead of null.
			throw new RuntimeException("Memória insuficiente!");
		} catch (Exception e) {
			e.printStackTrace();
			throw new RuntimeException("Erro ao ajustar imagem! \n" + e.getMessage());
		}

	}

	@Override
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		// Painting works on a copy of the Graphics. The composite and hints set here therefore do
		// not leak into borders or children painted with g afterwards.
		Graphics2D g2d = (Graphics2D) g.create();

		// pintamos a imagem da forma mais adequada
		if (image != null)
			paintImage(g2d, image, imagePosition, imageHorizontalAlignment, imageVerticalAlignment, imageTransparency);
		// a nullImage deve ter suas configurações de exibição default
		else if (nullImage != null)
			paintImage(g2d, nullImage, nullImagePosition, nullImageHorizontalAlignment, nullImageVerticalAlignment, nullImageTransparency);
		// sem texto nem imagem
		else if ((text != null) || (loadingText != null))
			paintText(g2d, loadingText != null ? loadingText : text);

		g2d.dispose();

		// círculo ?
		if (enabledCircleImage) {
			paintCircle(g);
		}
	}

	/**
	 * 
	 * Desenha uma imagem com a melhor qualidade possivel.
	 * 
	 * @param i
	 * @param t
	 * 
	 */
	private void paintImage(Graphics2D g2d, BufferedImage i, Position p, HorizontalAlignment ha, VerticalAlignment va, float t) {
		try {
			currentImage = i;
			g2d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, t));

			Rectangle r = (p == null ? Position.ADJUSTED : p).create(getSize(), i, ha == null ? HorizontalAlignment.CENTER : ha,
					va == null ? VerticalAlignment.CENTER : va);
			// A changed target rectangle means the panel was resized or the image changed. The
			// resize time is recorded and the delayed high-quality rescale is armed, so the
			// expensive scaling runs once after resizing stops rather than on every frame.
			if (!lastRec.equals(r)) {
				lastResize = System.currentTimeMillis();
				if (maximumQuality && (image != null))
					startDelay();
			}
			lastRec = r;

			// desenhamos a melhor mas apenas se a imagem for a original
			// ou seja, as outras simplesmente serão exibida sem ajustes
			// de máxima qualidade.
			if ((image != null) && maximumQuality && !inDelay) {
				configureMaximumQuality(g2d);

				g2d.drawImage(imageMaximumQuality, r.x, r.y, null);
			} else
				// o layout deve estar ajustado
				g2d.drawImage(i, r.x, r.y, r.width, r.height, null);

			// desenhamos o texto de loading por ultimo.
			if (loadingText != null)
				paintText(g2d, loadingText);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Pinta o texto a ser exibido. Para imagens e loading.
	 * 
	 */
	private void paintText(Graphics2D g2d, String text) {
		try {
			g2d.setFont(getFont());
			Rectangle2D r2d = g2d.getFontMetrics().getStringBounds(text, g2d);
			int cont = 0;
			// texto não cabe no componente?
			while (((r2d.getWidth() > getWidth()) || (r2d.getHeight() > getHeight())) && (cont < 500)) {
				g2d.setFont(new Font(g2d.getFont().getFontName(), g2d.getFont().getStyle(), g2d.getFont().getSize() - 1));
				r2d = g2d.getFontMetrics().getStringBounds(text, g2d);
				cont++;
			}
			// posição do texto no componente
			int x = (int) ((getWidth() / 2) - (r2d.getWidth() / 2.0));
			int y = (int) ((getHeight() / 2) - (r2d.getHeight() / 2.0));

			g2d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, .5f));
			g2d.setColor(Color.gray);
			// Compares by reference to detect the loading text. Loading dims the whole panel at
			// half opacity, while other text gets a gray drop shadow offset by (-2, +2).
			if (text == loadingText)
				g2d.fillRect(0, 0, getWidth(), getHeight());
			else
				g2d.drawString(text, x - 2, y + 2);

			g2d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 1f));
			g2d.setColor(getForeground() != null ? getForeground() : Color.white);
			g2d.drawString(text, x, y);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 
	 * Inicia o delay para reconfiguração da imagem para mostrar na forma de
	 * melhor qualidade.
	 * 
	 */
	private synchronized void startDelay() {
		// The flag stops several concurrent waiters from starting while paints arrive during a
		// resize. Only one worker is pending at a time.
		if (!inDelay) {
			inDelay = true;
			new SwingWorker<Void, Void>() {
				@Override
				protected Void doInBackground() throws Exception {
					try {
						// aguarda até que o componente pare de ser redimensionado
						while (System.currentTimeMillis() - lastResize < 750)
							Thread.sleep(60);
					} catch (Exception e) {
						return null;
					} finally {
						// This runs in finally so that inDelay is always released, even after an
						// interrupt; otherwise startDelay would never arm again and the
						// high-quality image would never be rebuilt.
						inDelay = false;
						// The scale uses the last painted rectangle. A zero-sized rectangle, such
						// as right after lastRec was reset, is skipped because getScaledInstance
						// rejects zero dimensions.
						if ((currentImage != null) && (lastRec.width > 0) && (lastRec.height > 0))
							imageMaximumQuality = currentImage.getScaledInstance(lastRec.width, lastRec.height, scaleType.getType());
					}
					return null;
				}

				@Override
				protected void done() {
					// done runs on the event thread. Repainting there shows the newly scaled image
					// once it exists.
					repaint();
				}

			}.execute();
		}
	}

	/**
	 * 
	 * Retorna a imagem ajustada para a tamanho máximo passado.
	 * 
	 * Este método
	 * {@link br.com.selreza.cobranca.xview.components.JPanelImage#adjustForMaximumSize(java.awt.image.BufferedImage, java.awt.Dimension, br.com.selreza.cobranca.xview.components.JPanelImage.ImageType, br.com.selreza.cobranca.xview.components.JPanelImage.ScaleType)}
	 * é usado para redimencionar a imagem definida como padrão para um
	 * tamanho MÁXIMO ajustado. Desta forma, uma imagem enviada com um tamanho
	 * muito grande não iria comprometer o desempenho da tela pois a mesma seria
	 * ajustada para o tamanho máximo permitido.
	 * 
	 * @param image
	 * @param mx
	 * @param imageType
	 *            ({@link ImageType}).
	 * @param scaleType
	 *            ({@link ScaleType}).
	 * @return
	 */
	public static BufferedImage adjustForMaximumSize(BufferedImage image, Dimension mx, ImageType imageType, ScaleType scaleType) {

		try {
			// The image is scaled only when one of its sides exceeds the limit; images within the
			// limit are returned as the same instance. mx must not be null. The ADJUSTED position
			// keeps the aspect ratio inside mx.
			if ((image != null) && ((image.getWidth() > mx.getWidth()) || (image.getHeight() > mx.getHeight()))) {
				if (imageType == null)
					imageType = getImageType(image);
				if (scaleType == null)
					scaleType = ScaleType.AVERAGING;

				Rectangle r = Position.ADJUSTED.create(mx, image, HorizontalAlignment.CENTER, VerticalAlignment.CENTER);

				BufferedImage bi = new BufferedImage(r.width, r.height, imageType.getType());
				Graphics2D g2d = (Graphics2D) bi.getGraphics();
				// caso o tipo seja RGB, definimos a cor de fundo.
				// pois o BufferedImage não define automaticamente
				// a cor de fundo caso a mesma seja RGB
				if (ImageType._INT_RGB.equals(imageType)) {
					g2d.setColor(Color.white);
					g2d.fillRect(0, 0, r.width, r.height);
				}
				configureMaximumQuality(g2d);
				Image img = image.getScaledInstance(r.width, r.height, scaleType.getType());
				g2d.drawImage(img, 0, 0, null);

				g2d.dispose();
				return bi;
			}
			return image;
		} catch (OutOfMemoryError ofm) {
			System.err.println("Memória insuficiente para redimencionar imagem!");
		} catch (Exception e) {
			System.err.println("Erro ao redimencionar imagem para tamanho máximo! \n" + e.getMessage());
			e.printStackTrace();
		}
		// Returns null after an out-of-memory error or any other failure. setImage stores that
		// null, so the panel then shows nullImage or text instead.
		return null;
	}

	/**
	 * 
	 * Configura o tipo da nova imagem a ser configurada.
	 * 
	 * @param imageType
	 * 
	 */
	public void setImageType(ImageType imageType) {
		this.imageType = imageType;
		lastRec = new Rectangle();
		repaint(); // força ajuste
	}

	/**
	 * 
	 * Define o tipo de redimensionamento feito com a imagem.
	 * 
	 * @param scaleType
	 * 
	 */
	public void setScaleType(ScaleType scaleType) {
		this.scaleType = scaleType;
		lastRec = new Rectangle();
		repaint(); // força ajuste
	}

	/**
	 * Retorna o scaleType que deve ser usado de acordo com a necessidade do
	 * usuário.
	 * 
	 * @return
	 */
	public ScaleType getScaleType() {
		return scaleType;
	}

	/**
	 * Retorna o tipo da imagem a ser configurada.
	 * 
	 * @return
	 */
	public ImageType getImageType() {
		return imageType;
	}

	/**
	 * Desliga esquema de loading.
	 * 
	 */
	protected void loadingOff() {
		loadingText = null;
		repaint();
	}

	/**
	 * Liga esquema de loading.
	 * 
	 */
	protected void loadingOn(String string) {
		loadingText = string;
		repaint();
	}

	/**
	 * 
	 * Converte o byte[] de uma image em BufferedImage.
	 * 
	 * @param bytes
	 * @return
	 * 
	 */
	public static BufferedImage byteToImage(byte[] bytes) {
		try {
			return ImageIO.read(new ByteArrayInputStream(bytes));
		} catch (Exception e) {
			e.printStackTrace();
			throw new InvalidParameterException("Erro ao ler bytes da imagem! \n" + e.getMessage());
		}
	}

	/**
	 * 
	 * Converte uma BufferedImage em byte[] no formato correspondente ao tipo
	 * detectado da imagem.
	 * 
	 * @param image
	 * @return
	 * 
	 */
	public static byte[] imageToByte(BufferedImage image) {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			// The format comes from auto-detection: PNG if the image has alpha, JPG otherwise. A
			// null image makes getImageType return null and the call fail, which is wrapped in
			// InvalidParameterException.
			ImageIO.write(image, getImageType(image).format.toString(), out);
			return out.toByteArray();
		} catch (Exception e) {
			e.printStackTrace();
			throw new InvalidParameterException("Erro ao ler bytes da imagem! \n" + e.getMessage());
		}
	}

	/**
	 * Efetua a deteção automaticamente do tipo de imagem. Este método
	 * isAutoDetectImageType está definido por default como verdadeiro. O mesmo
	 * quer dizer que a deteção da instancia da imagem interna será completamente
	 * automatica. Porém, quando setImage está sendo invocado desta forma, o
	 * método
	 * {@link br.com.selreza.cobranca.xview.components.JPanelImage#setImage(java.awt.image.BufferedImage)}ira
	 * efetuar a deteção do tipo da imagem externa.
	 * <br>
	 * No caso do valor ser setado para false, o tipo será baseado de acordo
	 * com o que está configurado através do método
	 * {@link br.com.selreza.cobranca.xview.components.JPanelImage#setImageType(br.com.selreza.cobranca.xview.components.JPanelImage.ImageType)}
	 * 
	 * @return boolean.
	 */
	public boolean isAutoDetectImageType() {
		return autoDetectImageType;
	}

	/**
	 * 
	 * Define este esquema de auto - deteção.
	 * 
	 * @param autoImageType
	 * 
	 */
	public void setAutoDetectImageType(boolean autoImageType) {
		this.autoDetectImageType = autoImageType;
	}

	// ---- ENUMS ----

	/**
	 * 
	 * Tipos de formatos para escrita de imagens.
	 * 
	 * 
	 */
	public enum Format {

		PNG, JPG, GIF
	}

	/**
	 * 
	 * Enum para o ajuste da imagem ao componente {@link JPanelImage}
	 * ilustrar.
	 * 
	 * 
	 * 
	 */
	public enum Position {

		/**
		 * 
		 * Esta configuração permite que a imagem não seja maior do que o
		 * componente que mostrará a mesma, mantendo a proporção original, ou
		 * seja, o ajuste é feito de forma que não se tenha a impressão de
		 * estar-se distorcendo a imagem. Imagens menores que o componente são
		 * mostradas no tamanho original. A opção ADJUST é a mais adequada para
		 * exibições de forma harmoniosa.
		 * 
		 */
		ADJUSTED {

			// Images smaller than the panel in both directions keep their native size. Otherwise
			// the smaller of the width and height ratios is used, so the whole image fits.
			// Example: a 400x300 panel and an 800x400 image give ratios 0.5 and 0.75; 0.5 yields a
			// 400x200 image centered at y = 50.
			@Override
			public Rectangle create(Dimension cd, BufferedImage i, HorizontalAlignment hA, VerticalAlignment vA) {
				// imagem menor que o componente: mantém o tamanho original.
				if ((i.getWidth() < cd.getWidth()) && (i.getHeight() < cd.getHeight()))
					return ORIGINAL.create(cd, i, hA, vA);
				// mesma diferença de tamanho para que o ajuste seja o melhor
				return porcentAdjust(Math.min(getPorcentHDif(cd, i), getPorcentVDif(cd, i)), cd, i, hA, vA);
			}
		},
		/**
		 * 
		 * Preenche o componente por completo deixando partes da imagem sendo
		 * mostradas fora da visão do mesmo caso seja necessário. É feito o
		 * ajuste igual teriamos em uma revista, isto é, preenchemos a folha
		 * com uma imagem porém a mesma corre o risco de ter partes da figura
		 * ocultas.
		 * 
		 */
		FILLED {

			// The larger ratio is used, so the image covers the panel and overflows on one axis.
			// With the 800x400 example, 0.75 gives 600x300 at x = -100.
			@Override
			public Rectangle create(Dimension cd, BufferedImage i, HorizontalAlignment hA, VerticalAlignment vA) {
				// ajusta pela maior porcentagem, assim todo o componente
				// fica preenchido
				return porcentAdjust(Math.max(getPorcentHDif(cd, i), getPorcentVDif(cd, i)), cd, i, hA, vA);
			}
		},
		/**
		 *
		 * <b> Cuidado. Está propriedade distorce completamente a imagem!</b>
		 * <br>
		 * <br>
		 * 
		 * A figura inteira será mostrada dentro da area do compoente, porém não
		 * mantendo o ajuste correto da mesma. Neste caso, a imagem é simplismante
		 * ajustada de forma que a mesma nunca fique fora da area de visualização
		 * do componente. É ideal somente para casos onde uma borda será
		 * empregada, ou seja, a distorção será umas de certa forma despercebida
		 * caso a borda seja bem colocada ou outros efeitos sejam usados para
		 * disfarçar a estrutura correta da imagem.
		 * 
		 */
		EXTENDED {

			@Override
			public Rectangle create(Dimension cd, BufferedImage i, HorizontalAlignment hA, VerticalAlignment vA) {
				return new Rectangle(0, 0, cd.width, cd.height);
			}
		},
		/**
		 *
		 * Simplismente a mantém na posição original de tamanho, apenas
		 * alinhada conforme (
		 * {@link br.com.selreza.cobranca.xview.components.JPanelImage.HorizontalAlignment }e
		 * {@link br.com.selreza.cobranca.xview.components.JPanelImage.VerticalAlignment}
		 * ). Nenhum ajuste é feito na figura
		 * 
		 */
		ORIGINAL {

			@Override
			public Rectangle create(Dimension cd, BufferedImage i, HorizontalAlignment hA, VerticalAlignment vA) {
				double x = hA.getX(cd.getWidth(), i.getWidth());
				double y = vA.getY(cd.getHeight(), i.getHeight());
				return new Rectangle((int) x, (int) y, i.getWidth(), i.getHeight());
			}
		};

		public abstract Rectangle create(Dimension cd, BufferedImage i, HorizontalAlignment hA, VerticalAlignment vA);

		/**
		 * 
		 * Ajusta o tamanho baseado na porcentagem informada. Ou seja aplicação
		 * o ajuste de 100% o tamanho será o msm da figura. Caso ajuste seja de
		 * 200%, a figura original será mostrada o dobro de seu tamanho.
		 * 
		 * @param p
		 * @param cd
		 * @param i
		 * @param hA
		 * @param vA
		 * @return
		 * 
		 */
		protected Rectangle porcentAdjust(double p, Dimension cd, BufferedImage i, HorizontalAlignment hA, VerticalAlignment vA) {
			double w = i.getWidth() * p;
			double h = i.getHeight() * p;
			// The result is truncated to int, so sizes and offsets lose fractions. Negative
			// offsets are possible when the image is larger than the panel.
			return new Rectangle((int) hA.getX(cd.getWidth(), w), (int) vA.getY(cd.getHeight(), h), (int) w, (int) h);
		}

		/**
		 * 
		 * Retorna a diferença em % da largura do componente em relação a
		 * largura da imagem.
		 * 
		 * @param cd
		 * @param i
		 * @return
		 * 
		 */
		protected double getPorcentHDif(Dimension cd, BufferedImage i) {
			// This is simply the ratio of panel width to image width; multiplying and dividing by
			// 100 cancel out. Example: 400 / 800 = 0.5.
			return ((cd.getWidth() * 100.0) / i.getWidth()) / 100.0;
		}

		/**
		 * 
		 * Retorna a diferença em % da altura do componente em relação a
		 * altura da imagem.
		 * 
		 * @param cd
		 * @param i
		 * @return
		 * 
		 */
		protected double getPorcentVDif(Dimension cd, BufferedImage i) {
			return ((cd.getHeight() * 100.0) / i.getHeight()) / 100.0;
		}

	}

	/**
	 * 
	 * Esta enum provê o tipo de alinhamento da imagem para exibição.
	 * 
	 * 
	 */
	public enum VerticalAlignment {

		/**
		 * Centraliza verticalmente a imagem.
		 * 
		 */
		CENTER {

			@Override
			public double getY(double cH, double iH) {
				// The result can be negative when the image is taller than the panel, which
				// centers the overflow equally above and below.
				return ((cH / 2) - (iH / 2));
			}
		},
		/**
		 * 
		 * o alinhamento será mostrado na parte superior do componente.
		 * 
		 */
		TOP {

			@Override
			public double getY(double cH, double iH) {
				return 0;
			}
		},
		/**
		 * o alinhamento será mostrado na parte inferior do componente.
		 * 
		 * 
		 */
		BOTTON {

			@Override
			public double getY(double cH, double iH) {
				return cH - iH;
			};
		};

		public abstract double getY(double cH, double iH);

	}

	public enum HorizontalAlignment {

		/**
		 * Centraliza horizontalmente a imagem.
		 * 
		 */
		CENTER {

			@Override
			public double getX(double cW, double iW) {
				return ((cW / 2) - (iW / 2));
			}
		},
		/**
		 * 
		 * o alinhamento será mostrado na parte esquerda do componente.
		 * 
		 */
		LEFT {

			@Override
			public double getX(double cW, double iW) {
				return 0;
			}

		},
		/**
		 * o alinhamento será mostrado na parte direita do componente.
		 * 
		 * 
		 */
		RIGTH {

			@Override
			public double getX(double cW, double iW) {
				return cW - iW;
			}
		};

		public abstract double getX(double cW, double iW);
	}

	/**
	 * Esta enum tem por finalidade dizer o tipo de imagem que será colocado
	 * dentro do BufferedImage. Por default o tipo utilizado é o <b>INT_RGB</b>.
	 * <br>
	 * <br>
	 * Dependendo do tipo de imagem a ser colocada no BufferedImage, a qualidade
	 * e fidelidade da imagem pode variar purque dependendo do tipo da classe de
	 * cor, alguns desenhos perdem sua precisão de cores caso a classe de cor
	 * seja do tipo RGB. Por exemplo, um logotipo de empresa ou um desenho no
	 * formato png, o possivel uso de tranparencia é perdido quando é usada o
	 * tipo de cor RGB pois não a evidencia correta do canal ALPHA.
	 * <br>
	 * <br>
	 * 
	 * Por isso deve-se estar atento quanto a utilização do correto campo ref a
	 * parametrização deste BufferedImage pois o mesmo é importante quando se
	 * trata em renderização de imagens do tipo gráficas (como ícones) ou
	 * fotografias.
	 * 
	 */
	public enum ImageType {
		/**
		 * Representa a imagem com componentes de cor BGR de 8 bits
		 * armazenados em bytes, sem alpha.
		 * 
		 */
		_3BYTE_BGR(5, "3BYTE_BGR", Format.JPG),
		/**
		 * Representa a imagem com componentes de cor RGBA de 8 bits
		 * armazenados em bytes na ordem ABGR, com alpha não pré-multiplicado.
		 * 
		 */
		_4BYTE_ABGR(6, "4BYTE_ABGR", Format.PNG),
		/**
		 * Representa a imagem com 8-bit RGBA color componentes layout para
		 * bytes DataBuffer . A ordem dos bytes s ao definidos como ABGR. Os
		 * dados desta imagem são considerados pré-multiplicados.
		 * 
		 */
		_4BYTE_ABGR_PRE(7, "4BYTE_ABGR_PRE", Format.PNG),

		/**
		 * Representa a  1- 2- ou 4-bit por pixel formatado em uma
		 * imagem do tipo indexado. Os bits de cor informados são usados para
		 * their ordem. Por exemplo, com bits=2, pixel 0 estará localizado no
		 * indíce do bit 6 até o indice do bit 7 de DataBuffer element 0, e o pixel
		 * 1 no indíce até o 5. Um {@code IndexColorModel} deve ser usado com esta
		 * imagem type.
		 * 
		 */
		_BYTE_BINARY(12, "BYTE_BINARY", Format.JPG),
		/**
		 * Representa a imagem de 8 bits em tons de cinza, sem alpha.
		 * 
		 */
		_BYTE_GRAY(10, "BYTE_GRAY", Format.JPG),

		/**
		 * Representa a imagem com alguns tipos de entradas de cor indexados.
		 * Este tipo usa o tamanho 8-, 4- ou 1-bit. Um
		 * {@code IndexColorModel} deve ser usado com está imagem.
		 * 
		 */
		_BYTE_INDEXED(13, "BYTE_INDEXED", Format.JPG),
		/**
		 * Imagens com outro tipo que nenão listado acima são do tipo
		 * {@code TYPE_CUSTOM}. Elas não podem ser manipuladas como a maioria
		 * das funções BufferedImage e Raster podem lançar
		 * {@code UnsupportedImageTypeException} se presentes com tipo.
		 * 
		 */
		_CUSTOM(0, "CUSTOM", Format.JPG),

		/**
		 * 
		 * Represents image with 8-bit RGBA color components packed into integer
		 * pixels.
		 */
		_INT_ARGB(2, "INT_ARGB", Format.PNG),

		/**
		 * Represents image with 8-bit RGBA color components packed into integer
		 * pixels, The color data in this image is considered premultiplied.
		 * 
		 * 
		 */
		_INT_ARGB_PRE(3, "INT_ARGB_PRE", Format.PNG),

		/**
		 * Represents image with 8-bit RGB color components, corresponding to a
		 * BGR color model, with the colors Blue, Green, and Red packed into
		 * integer pixels. There is no alpha.
		 * 
		 */
		_INT_BGR(4, "INT_BGR", Format.JPG),

		/**
		 * Represents image with 8-bit RGB color components packed into integer
		 * pixels. There is no alpha.
		 * 
		 */
		_INT_RGB(1, "INT_RGB", Format.JPG),

		/**
		 * Represents image with 5-5-5 RGB color components (5-bits red, 5-bits
		 * green, 5-bits blue) with no alpha. All of these bits exist in each
		 * short pixel.
		 * 
		 */
		_USHORT_555_RGB(9, "USHORT_555_RGB", Format.JPG),
		/**
		 * Represents image with 5-6-5 RGB color components (5-bits red, 6-bits
		 * green, 5-bits blue) with no alpha. This image has a
		 * {@code ColorModel} without alpha. All of these bits exist in each
		 * short pixel.
		 * 
		 */
		_USHORT_565_RGB(8, "USHORT_565_RGB", Format.JPG),
		/**
		 * Represents an unsigned short grayscale image, non-indexed, with no
		 * alpha.
		 * 
		 */
		_USHORT_GRAY(11, "USHORT_GRAY", Format.JPG);

		private int type;
		private String descricao;
		private Format format;

		private ImageType(int type, String descricao, Format format) {
			this.type = type;
			this.descricao = descricao;
			this.format = format;
		}

		/**
		 * 
		 * Type código a ser usado nas configurações de BufferedImage.
		 * 
		 * @return
		 * 
		 */
		public int getType() {
			return type;
		}

		/**
		 * 
		 * Recube um tipo de imagem através do valor constante
		 * {@link java.awt.image.BufferedImage} existente.
		 * 
		 * @param type
		 * 
		 * @return o valor Enum existente ou null se não o tiver.
		 * 
		 */
		public static ImageType getByType(int type) {
			// Linear lookup by BufferedImage type constant. Returns null for constants not listed
			// here.
			for (ImageType it : values())
				if (it.type == type)
					return it;
			return null;
		}

		@Override
		public String toString() {
			return descricao;
		}

		/**
		 * 
		 * Formato para escrita do tipo.
		 * 
		 * @return
		 * 
		 */
		public Format getFormat() {
			return format;
		}

	}

	/**
	 * 
	 * Enum que determina o algoritmo que deve ser usado no
	 * redimensionamento da imagem.
	 * 
	 */
	public enum ScaleType {
		/**
		 * Calcula cada pixel da imagem de saída por uma média ponderada dos
		 * pixels da imagem de origem. Origem AWT:
		 * <p>
		 * {@link java.awt.Image#SCALE_AREA_AVERAGING}
		 */
		AVERAGING(java.awt.Image.SCALE_AREA_AVERAGING, "AVERAGING"),
		/**
		 * Define a opção de escalonamento padrão para o algoritmo de
		 * reamostragem de imagem. origem AWT:
		 * <p>
		 * {@link java.awt.Image#SCALE_DEFAULT}
		 * 
		 */
		DEFAULT(java.awt.Image.SCALE_DEFAULT, "DEFAULT"),
		/**
		 * Utilize o algoritmo de escalonamento mais rápido possível.
		 * <p>
		 * Escolhe a opção de escalonamento de alta velocidade em detrimento da
		 * suavidade da imagem resultante. Origem da AWT:
		 * <p>
		 * {@link java.awt.Image#SCALE_FAST}
		 */
		FAST(java.awt.Image.SCALE_FAST, "FAST"),
		/**
		 * Utilizar a replicação de pixels para ampliação. O resultado é um
		 * tamanho maior mais bloqueado, mas é rápido.
		 * <p>
		 * Origem da AWT:
		 * <p>
		 * {@link java.awt.Image#SCALE_REPLICATE}
		 */
		REPLICATE(java.awt.Image.SCALE_REPLICATE, "REPLICATE"),
		/**
		 * Priorize a suavidade da imagem sobre a velocidade de escalonamento.
		 * <p>
		 * Selects uma opção de escalonamento de prioridade na qual a qualidade
		 * da imagem resultante é considerada mais importante do que a velocidade
		 * do algoritmo de escala.
		 * 
		 * <p>
		 * Origem AWT:
		 * <p>
		 * {@link java.awt.Image#SCALE_SMOOTH}
		 */
		SMOOTH(java.awt.Image.SCALE_SMOOTH, "SMOOTH");

		private int type;
		private String descricao;

		private ScaleType(int type, String descricao) {
			this.type = type;
			this.descricao = descricao;
		}

		/**
		 * 
		 * Código de escala a ser usado em Image.getScaledInstance.
		 * 
		 * @return
		 * 
		 */
		public int getType() {
			return type;
		}

		/**
		 * 
		 * Recupera o tipo de scala através do valor constante
		 * {@link java.awt.Image} existente.
		 * 
		 * @param type
		 * 
		 * @return o valor Enum existente ou null se não o tiver.
		 * 
		 */
		public static ScaleType getByType(int type) {
			for (ScaleType it : values())
				if (it.type == type)
					return it;
			return null;
		}

		@Override
		public String toString() {
			return descricao;
		}

	}

	// ---- ESPAÇOS PARA INNER CLASS ----

	/**
	 * 
	 * Objetos que façam verificam mudanças na exibição da imagem deve
	 * implementar este classe.
	 * 
	 * 
	 */
	public interface ImageChangeListener {

		/**
		 * 
		 * Event que representa a mudança de referência da imagem interna.
		 * 
		 * @param event
		 * 
		 */
		public void imageChanged(ImageChangeEvent event);
	}

	/**
	 * 
	 * Objeto que representa a mudança de imagem no ao componente.
	 * 
	 * 
	 */
	public class ImageChangeEvent {

		private BufferedImage oldImage;
		private BufferedImage newImage;
		private JPanelImage source;

		/**
		 * 
		 * Construtor.
		 * 
		 * @param oldImage
		 * @param newImage
		 * 
		 */
		public ImageChangeEvent(BufferedImage oldImage, BufferedImage newImage) {
			super();
			this.oldImage = oldImage == null ? null : oldImage;
			this.newImage = newImage == null ? null : newImage;
			this.source = JPanelImage.this;
		}

		/**
		 * 
		 * Retorna a imagem anterior, antes da mudança.
		 * 
		 * @return
		 * 
		 */
		public BufferedImage getOldImage() {
			return oldImage;
		}

		/**
		 * 
		 * Retorna a nova imagem, atual.
		 * 
		 * @return
		 * 
		 */
		public BufferedImage getNewImage() {
			return newImage;
		}

		public JPanelImage getSource() {
			return source;
		}

	}

	/**
	 * 
	 * Esta classe é responsável pela animação da exibição da imagem. Apenas
	 * efeito de fade.
	 * 
	 */
	private class FadeInWorker extends SwingWorker<Void, Void> {

		private long delay;

		/**
		 * 
		 * Construtor
		 * 
		 * @param delay
		 * 
		 */
		public FadeInWorker(long delay) {
			this.delay = delay;
		}

		@Override
		protected Void doInBackground() throws Exception {
			float old = imageTransparency;
			boolean oldMQ = maximumQuality;
			try {
				// High quality is turned off during the fade, so each frame uses a fast drawImage.
				// Otherwise every paint would start a resize delay and show the stale scaled copy.
				maximumQuality = false; // desliga para mostrar fade in
				imageTransparency = 0f; // carrega para imagem totalmente sumida
				// vai aparecendo a imagem
				while ((imageTransparency < old) && (imageTransparency < .95)) {
					imageTransparency = imageTransparency + .05f;
					Thread.sleep(delay);
					// redesenha a cada ciclo
					publish();
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// The original transparency and quality are restored in finally even if the sleep
				// is interrupted. Clearing lastRec then forces a fresh high-quality rescale on the
				// next paint.
				imageTransparency = old;
				// ativa qualidade se estiver ligada
				maximumQuality = oldMQ;
				if (maximumQuality)
					lastRec = new Rectangle();
			}
			return null;
		}

		@Override
		protected void process(List<Void> chunks) {
			repaint();
		}

		@Override
		protected void done() {
			repaint();
		}
	}

	private float porcentRaio = 0.4f;
	private boolean contornarCirculo;
	private float espessuraContorno = 2;
	private boolean enabledCircleImage;

	/**
	 * 
	 * Set a porcentagem do raio do círculo da imagem.
	 * 
	 * @param porcentRaio
	 * 
	 */
	public void setPorcentRaio(float porcentRaio) {
		this.porcentRaio = porcentRaio;
	}

	/**
	 * 
	 * Fazer um contorno no círculo da imagem.
	 * 
	 * @param contornarCirculo
	 * 
	 */
	public void setContornarCirculo(boolean contornarCirculo) {
		this.contornarCirculo = contornarCirculo;
	}

	/**
	 * 
	 * Set a espessura do contorno do círculo.
	 * 
	 * @param espessuraContorno
	 * 
	 */
	public void setEspessuraContorno(float espessuraContorno) {
		this.espessuraContorno = espessuraContorno;
	}

	/**
	 * 
	 * Cobre a área fora do círculo com a cor de fundo, deixando a imagem
	 * interna no formato circular.
	 * 
	 */
	private void paintCircle(Graphics g) {
		try {
			// pegando a cor do objeto base abaixo
			// dessa forma NÃO ESTOU desenhando algo
			// fora do que deve
			Color color = getDeepColor(this);

			// color null quer dizer que NÃO HÁ ALGO ABAIXO
			// por isso nada será desenhado
			if (color == null)
				return;

			Graphics2D g2d = (Graphics2D) g.create();
			g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
			GeneralPath gp = new GeneralPath();
			// The rectangle and the circle go into one path so that filling it covers only the
			// area between them. The circle stays unpainted and the image shows through it, with
			// everything outside painted in the color behind the panel.
			drawRect(gp);
			drawCircle(gp);
			g2d.setColor(color);
			g2d.fill(gp);
			if (contornarCirculo) {
				GeneralPath gp2 = new GeneralPath();
				drawCircle(gp2);
				g2d.setColor(getForeground());
				g2d.setStroke(new BasicStroke(espessuraContorno));
				g2d.draw(gp2);
			}
			g2d.dispose();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// contorno retangular do componente
	private void drawRect(GeneralPath gp) throws Exception {
		gp.moveTo(0, 0);
		gp.lineTo(0, getHeight());
		gp.lineTo(getWidth(), getHeight());
		gp.lineTo(getWidth(), 0);
		gp.lineTo(0, 0);
	}

	/**
	 * 
	 * Desenha o círculo.
	 * 
	 * @param gp
	 * 
	 */
	private void drawCircle(GeneralPath gp) throws Exception {
		// ----- configurações de desenho do círculo
		// posição atual no caminho
		Point2D cp = gp.getCurrentPoint();
		// Bezier control-point factor for approximating a quarter circle with one cubic curve;
		// four curves make the full circle. Changing it makes the shape visibly non-circular.
		float kappa = 0.5522848f;
		int cx = getWidth() / 2;
		int cy = getHeight() / 2;
		// Radius is a fraction of the smaller side, so the circle always fits. Example: a 300x200
		// panel with porcentRaio 0.4 gives R = 80, centered at (150, 100).
		int R = (int) (Math.min(getHeight(), getWidth()) * porcentRaio);
		gp.moveTo(cx, cy - R);
		gp.curveTo(cx + (R * kappa), cy - R, cx + R, cy - (R * kappa), cx + R, cy);
		gp.curveTo(cx + R, cy + (R * kappa), cx + (R * kappa), cy + R, cx, cy + R);
		gp.curveTo(cx - (R * kappa), cy + R, cx - R, cy + (R * kappa), cx - R, cy);
		gp.curveTo(cx - R, cy - (R * kappa), cx - (R * kappa), cy - R, cx, cy - R);
		// coloca a posição do caminho em função do anterior
		// para que o preenchimendo feito pelo fillpath anterior não erre
		if (cp != null)
			gp.moveTo(cp.getX(), cp.getY());
	}

	/**
	 *
	 * Esta propriedade define se a imagem está configurada para ser mostrada
	 * no formato de um círculo
	 *
	 */
	public boolean isEnabledCircleImage() {
		return enabledCircleImage;
	}

	/**
	 * 
	 * Set este modo de apresentação da imagem.
	 * 
	 * @param enabledCircleImage
	 * 
	 */
	public void setEnabledCircleImage(boolean enabledCircleImage) {
		this.enabledCircleImage = enabledCircleImage;
	}

	/**
	 *
	 * Retorna a cor de fundo abaixo de um determinado compoente. A cor será
	 * retornada de acordo com a hierarquia de seus parents. Esta utilização é
	 * principalmente usada quando se quer determinar a cor de fundo em alguns
	 * tipos de imagens, principalmente png.
	 *
	 * @param comp
	 * @return
	 *
	 */
	public static Color getDeepColor(Component comp) {
		Container p = comp.getParent();
		// Calls getParent on the component's parent without a null check, so the component must
		// already be inside a container; a parentless component ends in a NullPointerException,
		// which paintCircle catches and prints.
		if (p.isOpaque())
			return p.getBackground();
		if (p.getParent() != null)
			return getDeepColor(p);
		// Returns null when no ancestor up to the root is opaque; paintCircle then draws nothing.
		return null;
	}

}
