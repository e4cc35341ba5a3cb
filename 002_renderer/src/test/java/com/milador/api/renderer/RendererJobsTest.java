package com.milador.api.renderer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.PdfReader;
import com.milador.api.NotAllowedException;
import com.milador.api.Page;
import com.milador.api.PenHome;
import com.milador.api.PenStroke;
import com.milador.api.PenStrokes;
import com.milador.api.RenderException;
import com.milador.api.SampleIterator;
import com.milador.api.renderer.impl.DynamicStrokesImpl;
import com.milador.api.renderer.impl.DynamicTextImpl;
import com.milador.infra.core.protocol.ProtocolDriverFinder;
import com.milador.infra.core.protocol.ProtocolPage;
import com.milador.infra.core.protocol.ProtocolVersion;
import com.milador.infra.core.protocol.RequestDecoder;
import com.milador.infra.core.protocol.RequestEncoder;
import com.milador.patterncore.PageAddress;

import java.awt.Color;
import java.awt.Font;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * JRenderer, RenderMachine, PdfCreator and RenderLogger on the sample page 169.1.10.2 (600 x 800 pen
 * units) read with its PAD from testfiles/, drawn over testfiles/New_Flowers_1_200.png (300 x 400 pixels).
 */
public class RendererJobsTest {

	private static final File TESTFILES = new File("testfiles");
	private static final File OUT = new File("target/renderer-test");
	private static final String BACKGROUND = new File(TESTFILES, "New_Flowers_1_200.png").getPath();

	private static Page page;
	private static BufferedImage background;
	/** Pen space position of a sample that ends a drawn stroke segment, and the stroke's colour. */
	private static float sampleX, sampleY;
	private static int strokeRgb;
	/** What the last render handed its observers. */
	private static Object handed;

	@BeforeClass
	public static void readSamplePage() throws Exception {
		OUT.mkdirs();
		RenderLogger.setLogFolder(OUT.getPath() + File.separator, "FINE");
		PenHome.loadPad("test", new File(TESTFILES, "169.1.10.X.pad"), true);
		InputStream in = new FileInputStream(new File(TESTFILES, "169.1.10.2.pgc"));
		page = PenHome.read(in, "test").getPage("169.1.10.2");
		in.close();
		background = ImageIO.read(new File(BACKGROUND));
		PenStroke stroke = (PenStroke) page.getPenStrokes().getIterator().next();
		SampleIterator samples = stroke.getSampleIterator();
		for (int i = 0; i < 2 && samples.hasNext(); i++) {
			samples.next();
			sampleX = samples.getX();
			sampleY = samples.getY();
		}
		strokeRgb = stroke.getColor().getRGB() & 0xffffff;
	}

	/** JRenderer on a page, to each format, with text and images over the strokes. */
	@Test
	public void jRendererRendersPageToEachFormat() throws Exception {
		assertEquals(600, page.getDefaultRenderingWidth());
		String[] names = { "page.png", "page.jpg", "page.tif", "page.pdf" };
		String[] magic = { "\u0089PNG", "\u00ff\u00d8", "MM\u0000*", "%PDF" };
		for (int i = 0; i < names.length; i++) {
			File file = new File(OUT, names[i]);
			file.delete();
			JRenderer renderer = new JRenderer(page);
			renderer.setBackground(BACKGROUND);
			render(renderer, file);
			assertTrue(names[i], startsWith(file, magic[i]));
			if (names[i].endsWith(".pdf")) {
				assertPdfPages(file, 1, 300, 400);
			} else {
				BufferedImage image = ImageIO.read(file);
				assertEquals(300, image.getWidth());
				assertEquals(400, image.getHeight());
			}
		}
		// scale = background pixels / rendering size: 300 / 600
		BufferedImage png = ImageIO.read(new File(OUT, "page.png"));
		assertTrue(hasNear(png, (int) (sampleX * 0.5f), (int) (sampleY * 0.5f), strokeRgb));
		assertTrue(hasNear(ImageIO.read(new File(OUT, "page.tif")), (int) (sampleX * 0.5f), (int) (sampleY * 0.5f), strokeRgb));
		// a renderer that made a PDF writes its next PNG as a PNG
		JRenderer again = new JRenderer(page);
		again.setBackground(BACKGROUND);
		render(again, new File(OUT, "again.pdf"));
		assertEquals(300, render(again, new File(OUT, "again.png")).getWidth());

		// a dynamic image drawn over the strokes, at background pixels
		JRenderer covered = new JRenderer(page);
		covered.setBackground(BACKGROUND);
		covered.addDynamicImage(imageAt(solid(Color.RED), (int) (sampleX * 0.5f) - 5, (int) (sampleY * 0.5f) - 5, 10, 10));
		BufferedImage over = render(covered, new File(OUT, "covered.png"));
		assertEquals(Color.RED.getRGB(), over.getRGB((int) (sampleX * 0.5f), (int) (sampleY * 0.5f)));

		// anti-aliasing changes the stroke pixels
		JRenderer smooth = new JRenderer(page);
		smooth.setBackground(BACKGROUND);
		smooth.setUseAntiAliasing(true);
		smooth.setUseTextAntiAliasing(true);
		assertFalse(samePixels(png, render(smooth, new File(OUT, "smooth.png"))));

		assertTrue(renderer().isSupported("png") && renderer().isSupported("JPG") && renderer().isSupported("Tif") && renderer().isSupported("pdf"));
		assertFalse(renderer().isSupported("jpeg") || renderer().isSupported("gif"));
	}

	/** JRenderer: background from a stream, stream mode hands the bytes to the observers; scale. */
	@Test
	public void jRendererStreamModeAndScaleFromBackground() throws Exception {
		BufferedImage large = new BufferedImage(600, 800, BufferedImage.TYPE_INT_RGB);
		large.createGraphics().drawImage(background, 0, 0, 600, 800, null);
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ImageIO.write(large, "png", bytes);

		JRenderer renderer = new JRenderer(page);
		renderer.setBackground("large.png", new ByteArrayInputStream(bytes.toByteArray()));
		renderer.setRenderToStream(true);
		File file = new File(OUT, "streamed.png");
		file.delete();
		render(renderer, file);
		assertFalse(file.exists());
		BufferedImage image = ImageIO.read(new ByteArrayInputStream((byte[]) handed));
		assertEquals(600, image.getWidth());
		// scale = 600 / 600
		assertTrue(hasNear(image, (int) sampleX, (int) sampleY, strokeRgb));
	}

	/** JRenderer: a page without strokes, dynamic text turned by its degrees, interpolation, size rule. */
	@Test
	public void jRendererWithoutStrokesDrawsTextAndImages() throws Exception {
		JRenderer empty = new JRenderer(600, 800);
		empty.setBackground(BACKGROUND);
		assertTrue(samePixels(background, render(empty, new File(OUT, "empty.png"))));

		int[] flat = textBounds(0);
		int[] turned = textBounds(90);
		assertTrue(flat[0] > 2 * flat[1]);
		assertTrue(turned[1] > 2 * turned[0]);

		BufferedImage checker = new BufferedImage(2, 2, BufferedImage.TYPE_INT_RGB);
		checker.setRGB(0, 0, 0xffffff);
		checker.setRGB(1, 1, 0xffffff);
		assertEquals(2, coloursIn(scaledChecker(checker, (short) 0)));
		assertEquals(2, coloursIn(scaledChecker(checker, JRenderer.INTERPOLATION_NEAREST_NEIGHBOUR)));
		assertTrue(coloursIn(scaledChecker(checker, JRenderer.INTERPOLATION_BILINEAR)) > 10);
		assertTrue(coloursIn(scaledChecker(checker, JRenderer.INTERPOLATION_BICUBIC)) > 10);

		try {
			new JRenderer(600, 800).renderToFile(new File(OUT, "none.png").getPath(), 0, 800);
			fail();
		} catch (NotAllowedException expected) {
		}
		try {
			new JRenderer(600, 0).renderToFile(new File(OUT, "none.png").getPath());
			fail();
		} catch (RenderException expected) {
		}
		assertFalse(new File(OUT, "none.png").exists());

		// a missing background: the observers are told of the failure
		JRenderer missing = new JRenderer(page);
		missing.setBackground(new File(OUT, "missing.png").getPath());
		render(missing, new File(OUT, "none.png"));
		assertTrue(handed instanceof IOException);
	}

	/** DynamicStrokes holds the strokes added to a new one. */
	@Test
	public void dynamicStrokesCollectStrokes() throws Exception {
		int count = count(page.getPenStrokes().getIterator());
		InputStream in = new FileInputStream(new File(TESTFILES, "169.1.10.2.pgc"));
		PenStrokes first = PenHome.read(in, "test").getPage("169.1.10.2").getPenStrokes();
		in.close();
		DynamicStrokesImpl dynamic = new DynamicStrokesImpl();
		dynamic.addStrokes(first);
		dynamic.addStrokes(page.getPenStrokes());
		assertEquals(2 * count, count(dynamic.getStrokes().getIterator()));
	}

	/** RenderMachine: queued renders run, no more than the maximum at a time, past one that cannot start; the machine then stops. */
	@Test
	public void renderMachineRunsQueueWithinMaximum() throws Exception {
		final AtomicInteger running = new AtomicInteger();
		final AtomicInteger most = new AtomicInteger();
		RenderMachine.setMaxNumberOfRunningRenderers(2);
		try {
			JRenderer cannotStart = new JRenderer(600, 0);
			cannotStart.setOutputFile(new File(OUT, "none.png").getPath());
			RenderMachine.getInstance().addRender(cannotStart);
			for (int i = 0; i < 5; i++) {
				new File(OUT, "queued" + i + ".png").delete();
				JRenderer renderer = new JRenderer(page);
				renderer.setBackground(BACKGROUND);
				renderer.setOutputFile(new File(OUT, "queued" + i + ".png").getPath());
				renderer.addDynamicImage(new TestImage() {
					public Image getImage() {
						most.accumulateAndGet(running.incrementAndGet(), Math::max);
						sleep(150);
						running.decrementAndGet();
						return super.getImage();
					}
				});
				RenderMachine.getInstance().addRender(renderer);
			}
			long end = System.currentTimeMillis() + 20000;
			while ((RenderMachine.getInstance().isRunning() || RenderMachine.numberOfRunningRenderers > 0) && System.currentTimeMillis() < end)
				sleep(50);
		} finally {
			RenderMachine.setMaxNumberOfRunningRenderers(1);
		}
		assertFalse(RenderMachine.getInstance().isRunning());
		assertEquals(2, most.get());
		for (int i = 0; i < 5; i++)
			assertTrue(new File(OUT, "queued" + i + ".png").length() > 0);
	}

	/** RendererMain and RendererTest, with each renderer, write a file for each page of a pen file with two pages. */
	@Test
	public void programsWriteAFileForEachPage() throws Exception {
		File folder = new File(OUT, "programs");
		folder.mkdirs();
		String[] names = { "output19_java.png", "Times New Roman_200_1.png", "output_C_Renderer_200_dpi__0_1.png" };
		for (String name : names)
			new File(folder, name).delete();
		Files.copy(new File(TESTFILES, "169.1.10.X.pad").toPath(), new File(folder, "169.1.10.X.pad").toPath(), StandardCopyOption.REPLACE_EXISTING);
		Files.copy(new File(BACKGROUND).toPath(), new File(folder, "New_Flowers_1_200.png").toPath(), StandardCopyOption.REPLACE_EXISTING);
		// the sample pen file with its page again as 169.1.10.3
		InputStream in = new FileInputStream(new File(TESTFILES, "169.1.10.2.pgc"));
		ProtocolVersion version = ProtocolVersion.create(in);
		final RequestDecoder sample = ProtocolDriverFinder.findServerProtocolDriver(version).createRequestDecoder(in);
		in.close();
		final List<Object> pages = new ArrayList<Object>();
		for (Iterator i = sample.getPages(); i.hasNext();)
			pages.add(i.next());
		ProtocolPage copy = new ProtocolPage(new PageAddress("169.1.10.3"));
		copy.getStrokes().addAll(((ProtocolPage) pages.get(0)).getStrokes());
		pages.add(copy);
		OutputStream out = new FileOutputStream(new File(folder, "169.1.10.2.pgc"));
		version.write(out);
		RequestEncoder.encode((RequestDecoder) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] { RequestDecoder.class },
				(proxy, method, args) -> method.getName().equals("getPages") ? pages.iterator() : method.invoke(sample, args)), out);
		out.close();

		System.setProperty("milador.testfiles", folder.getPath() + File.separator);
		// RendererMain loads the PAD as a program's first load
		PenHome.unloadPad("test");
		RendererMain.main(new String[0]);
		RendererTest.main(new String[] { "J" });
		RendererTest.main(new String[] { "C" });
		for (String name : names)
			assertTrue(name, new File(folder, name).length() > 0);
	}

	/** PdfCreator: one-page and many-page PDFs, each page the picture's size, the picture at its origin. */
	@Test
	public void pdfCreatorWritesPagesOfThePictureSize() throws Exception {
		ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
		ImageIO.write(background, "jpg", jpeg);
		File single = new File(OUT, "new-folder/single.pdf");
		single.delete();
		single.getParentFile().delete();
		PdfCreator.createSinglePagePdf(single.getPath(), jpeg.toByteArray(), 300, 400);
		assertPdfPages(single, 1, 300, 400);

		List<byte[]> pages = new ArrayList<byte[]>();
		for (int i = 0; i < 3; i++)
			pages.add(jpeg.toByteArray());
		File many = new File(OUT, "many.pdf");
		PdfCreator.createMultiplePagePdf(many.getPath(), pages, 300, 400);
		assertPdfPages(many, 3, 300, 400);
	}

	/** RenderLogger: FINE messages or only INFO and over, in files in the log folder; setLogLevel. */
	@Test
	public void renderLoggerWritesAtItsLevel() throws Exception {
		File folder = new File(OUT, "logs-" + System.nanoTime());
		try {
			RenderLogger.setLogFolder(folder.getPath() + File.separator, "INFO");
			assertTrue(folder.isDirectory());
			InfoCaller.log();
			String info = read(new File(folder, InfoCaller.class.getName() + ".log.0"));
			assertTrue(info.contains("info-1") && info.contains("severe-1"));
			assertFalse(info.contains("fine-1"));

			RenderLogger.setLogFolder(folder.getPath() + File.separator, "FINE");
			RenderLogger.logFine("fine-2");
			File fineFile = new File(folder, getClass().getName() + ".log.0");
			assertTrue(read(fineFile).contains("fine-2"));

			RenderLogger.setLogLevel("INFO");
			RenderLogger.logFine("fine-3");
			RenderLogger.log("info-3");
			RenderLogger.setLogLevel("FINE");
			RenderLogger.logFine("fine-4");
			String fine = read(fineFile);
			assertTrue(fine.contains("info-3") && fine.contains("fine-4"));
			assertFalse(fine.contains("fine-3"));
		} finally {
			RenderLogger.setLogLevel("INFO");
			RenderLogger.setLogFolder(OUT.getPath() + File.separator, "FINE");
		}
	}

	private static class InfoCaller {
		static void log() {
			RenderLogger.logFine("fine-1");
			RenderLogger.log("info-1");
			RenderLogger.logSevere("severe-1");
		}
	}

	/** A dynamic image read from a file. */
	private static class TestImage implements DynamicImage {
		private float x, y, width = 10, height = 10;
		private Image image = solid(Color.GREEN);

		public void setImage(String fileName) throws IOException {
			image = ImageIO.read(new File(fileName));
		}
		public Image getImage() {
			return image;
		}
		public void setX(float x) {
			this.x = x;
		}
		public float getX() {
			return x;
		}
		public void setY(float y) {
			this.y = y;
		}
		public float getY() {
			return y;
		}
		public void setWidth(float width) {
			this.width = width;
		}
		public float getWidth() {
			return width;
		}
		public void setHeight(float height) {
			this.height = height;
		}
		public float getHeight() {
			return height;
		}
	}

	private static JRenderer renderer() {
		return new JRenderer(600, 800);
	}

	/** Starts the render and waits for its observers to be told; returns the picture written. */
	private static BufferedImage render(JRenderer renderer, File file) throws Exception {
		final CountDownLatch done = new CountDownLatch(1);
		renderer.addObserver(new Observer() {
			public void update(Observable o, Object arg) {
				handed = arg;
				done.countDown();
			}
		});
		renderer.renderToFile(file.getPath());
		assertTrue(done.await(20, TimeUnit.SECONDS));
		return file.getName().endsWith(".pdf") || !file.exists() ? null : ImageIO.read(file);
	}

	/** Width and height of the blue text's pixels, drawn at (100, 300) turned by degrees. */
	private static int[] textBounds(int degrees) throws Exception {
		DynamicText text = new DynamicTextImpl();
		text.setColor(Color.BLUE);
		text.setFont(new Font("Serif", Font.PLAIN, 28));
		text.setX(100);
		text.setY(300);
		text.setText("MMMMMMMM");
		text.setDegrees(degrees);
		JRenderer renderer = renderer();
		renderer.setBackground(BACKGROUND);
		renderer.addDynamicText(text);
		BufferedImage image = render(renderer, new File(OUT, "text" + degrees + ".png"));
		int minX = Integer.MAX_VALUE, minY = Integer.MAX_VALUE, maxX = -1, maxY = -1;
		for (int x = 0; x < image.getWidth(); x++)
			for (int y = 0; y < image.getHeight(); y++)
				if ((image.getRGB(x, y) & 0xffffff) == 0x0000ff) {
					minX = Math.min(minX, x);
					maxX = Math.max(maxX, x);
					minY = Math.min(minY, y);
					maxY = Math.max(maxY, y);
				}
		assertTrue(maxX >= 0);
		return new int[] { maxX - minX + 1, maxY - minY + 1 };
	}

	/** The 2 x 2 checker stretched to 40 x 40 at (10, 10), read back from that square. */
	private static BufferedImage scaledChecker(BufferedImage checker, short interpolation) throws Exception {
		File source = new File(OUT, "checker.png");
		ImageIO.write(checker, "png", source);
		TestImage image = new TestImage();
		image.setImage(source.getPath());
		image.setX(10);
		image.setY(10);
		image.setWidth(40);
		image.setHeight(40);
		JRenderer renderer = renderer();
		renderer.setBackground(BACKGROUND);
		if (interpolation != 0)
			renderer.setInterpolation(interpolation);
		renderer.addDynamicImage(image);
		return render(renderer, new File(OUT, "checker" + interpolation + ".png")).getSubimage(10, 10, 40, 40);
	}

	private static TestImage imageAt(Image content, int x, int y, int width, int height) {
		TestImage image = new TestImage();
		image.image = content;
		image.setX(x);
		image.setY(y);
		image.setWidth(width);
		image.setHeight(height);
		return image;
	}

	private static BufferedImage solid(Color color) {
		BufferedImage image = new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB);
		image.setRGB(0, 0, color.getRGB());
		return image;
	}

	private static int coloursIn(BufferedImage image) {
		java.util.Set<Integer> colours = new java.util.HashSet<Integer>();
		for (int x = 0; x < image.getWidth(); x++)
			for (int y = 0; y < image.getHeight(); y++)
				colours.add(image.getRGB(x, y));
		return colours.size();
	}

	private static boolean hasNear(BufferedImage image, int x, int y, int rgb) {
		for (int dx = -1; dx <= 1; dx++)
			for (int dy = -1; dy <= 1; dy++)
				if ((image.getRGB(x + dx, y + dy) & 0xffffff) == rgb)
					return true;
		return false;
	}

	private static boolean samePixels(BufferedImage a, BufferedImage b) {
		for (int x = 0; x < a.getWidth(); x++)
			for (int y = 0; y < a.getHeight(); y++)
				if (a.getRGB(x, y) != b.getRGB(x, y))
					return false;
		return a.getWidth() == b.getWidth() && a.getHeight() == b.getHeight();
	}

	/** Each page is width x height points, and its content puts the picture at the origin. */
	private static void assertPdfPages(File file, int pages, int width, int height) throws Exception {
		PdfReader reader = new PdfReader(file.getPath());
		assertEquals(pages, reader.getNumberOfPages());
		for (int i = 1; i <= pages; i++) {
			Rectangle size = reader.getPageSize(i);
			assertArrayEquals(new float[] { width, height }, new float[] { size.getWidth(), size.getHeight() }, 0.01f);
			assertTrue(new String(reader.getPageContent(i), "ISO-8859-1").contains(width + " 0 0 " + height + " 0 0 cm"));
		}
		reader.close();
	}

	private static boolean startsWith(File file, String magic) throws IOException {
		return new String(Files.readAllBytes(file.toPath()), "ISO-8859-1").startsWith(magic);
	}

	private static String read(File file) throws IOException {
		return new String(Files.readAllBytes(file.toPath()), "UTF-8");
	}

	private static int count(Iterator iterator) {
		int count = 0;
		for (; iterator.hasNext(); iterator.next())
			count++;
		return count;
	}

	private static void sleep(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}
}
