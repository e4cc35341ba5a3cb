/*
 * Draws one page on its own thread and reports the result to observers. Callers configure the
 * renderer through a constructor and setters, giving it a background, texts, images and rendering
 * hints. They then call renderToFile, which fixes the output format and starts a thread that
 * executes run. run loads the background and derives the scale from its pixel size against the
 * logical width and height. It draws strokes, then texts, then images, writes a file, JPEG bytes
 * or a one-page PDF, and notifies observers with the bytes, no argument, or the IOException.
 */
package com.milador.api.renderer;

import com.milador.api.NotAllowedException;
import com.milador.api.PenStroke;
import com.milador.api.PenStrokes;
import com.milador.api.RenderException;
import com.milador.api.Renderable;
import com.milador.api.Renderer;
import com.milador.api.SampleIterator;
import com.lowagie.text.BadElementException;
import com.lowagie.text.DocumentException;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.font.TextLayout;
import java.awt.geom.Line2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Observable;

import javax.imageio.ImageIO;

/**
 * A renderer that uses Java2D to draw pen strokes, texts and images onto a
 * background image and writes the result as an image file or a PDF.
 */

public class JRenderer extends Observable implements Renderer, Runnable {
    
	/**
	 * This is set by renderToFile. For PDF output it holds the .jpg name, and the PDF path is
	 * derived back from it.
	 */
	private String outputFile = "";
    private String backgroundFile = "";
    /**
     * This is null when the renderer is built from a width and height. run then skips strokes
     * because unwrittenPage is true.
     */
    private PenStrokes strokes;
    private List<DynamicImage> dynamicImages = new ArrayList<DynamicImage>();
    private List<DynamicText> dynamicTexts = new ArrayList<DynamicText>();
    /**
     * The logical page size that stroke and text coordinates are expressed in. run divides the
     * background's pixel size by it to get scaleX and scaleY.
     */
    private int width;
    private int height;
    /**
     * The value stays 1 until run computes it, so the draw helpers are only called after that
     * step.
     */
    private float scaleX = 1;
    private float scaleY = 1;
    private int textSize = 36;
    /**
     * This default font is set on the Graphics2D before drawing, but each dynamic text draws with
     * its own font.
     */
    private Font font = new Font("Serif", Font.PLAIN, textSize);
    private double MILADOR_DPI = 84.66667;
    private double MIN_DPI = 1;
    private double MAX_DPI = 1000;
    /**
     * The ImageIO format name, taken from the output file's extension, or jpg for PDF output.
     */
    private String imageFormat;
    private boolean useAntiAliasing = false;
    private boolean useTextAntiAliasing = false;
    private boolean useInterpolation = false;
    /**
     * This is read only when useInterpolation is set, and is matched against the three constants
     * below.
     */
    private short interpolationMethod;
    public static final short INTERPOLATION_BICUBIC = 1;
    public static final short INTERPOLATION_BILINEAR = 2;
    public static final short INTERPOLATION_NEAREST_NEIGHBOUR = 3;
    /**
     * When non-null, run reads the background from this stream instead of from backgroundFile.
     */
    private InputStream bgStream = null;
    /**
     * This is true for the size-only constructor, which has no strokes to draw.
     */
    private boolean unwrittenPage;
    private String callingClass;    
    /**
     * The thread started by renderToFile. It is replaced on each call, so stop reaches only the
     * latest one.
     */
    private Thread runner;
    private boolean createPdf = false;
    /**
     * Holds the JPEG bytes from the last in-memory render. They are passed to observers and
     * embedded in the PDF.
     */
    private byte[] renderedImageBytes;
    /**
     * When true, the image is encoded into memory instead of written to outputFile.
     */
    private boolean renderToStream;
    
    /**
     * The background is loaded anew by each run and drawn on directly, so after a render it holds
     * the finished page.
     */
    private BufferedImage backgroundImage;
    
    
    
    
    /**
     * Strokes and the default size come from the renderable. Any exception, including the
     * NullPointerException from a null renderable, surfaces as a RenderException.
     */
    public JRenderer(Renderable renderable) throws RenderException {
        try {
            strokes = renderable.getPenStrokes();
            width = renderable.getDefaultRenderingWidth();
            height = renderable.getDefaultRenderingHeight();
            unwrittenPage = false;
        } catch (Exception e) {
            throw new RenderException("Renderer:Failed to render object", e);
        }
    }
    
    /**
     * Sets up a page with no strokes, so only texts and images added later are drawn.
     */
    public JRenderer(int width, int height) {
      unwrittenPage = true;
      this.width = width;
      this.height = height;
    }
    
    /**
     * Check whether file format is supported by renderer.
     *
     * @return True if file format is supported, false if it is not
     */
    public boolean isSupported(String format) {
        // The match against the four formats ignores case: "png" and "Pdf" pass, while "gif" and
        // "jpeg" do not.
        if ("TIF".equalsIgnoreCase(format))
            return true;
        if ("PNG".equalsIgnoreCase(format))
            return true;
        if ("JPG".equalsIgnoreCase(format))
          return true;
        if ("PDF".equalsIgnoreCase(format))
            return true;        
        
        return false;
    }
    
    /**
     * Texts are drawn in the order added, after all strokes.
     */
    public void addDynamicText(DynamicText dynamicText) {
      dynamicTexts.add(dynamicText);
    }
    
    /**
     * Images are drawn last, in the order added, so they cover strokes and texts beneath them.
     */
    public void addDynamicImage(DynamicImage dynamicImage) {
      dynamicImages.add(dynamicImage);
    }
    
    /**
     * Renders an object at default resolution into an image file.
     *
     * @param filename The path to which the image is to be stored
     */   
    public void renderToFile(String filename) throws RenderException {
        // Uses the size from the constructor and turns the checked NotAllowedException into a
        // RenderException.
        try {
            renderToFile(filename, width, height);
        } catch (NotAllowedException e) {
            throw new RenderException("Renderer:Unexpected exception when using default renderToFile method: " + e);
        }
    }
    
    
    public void renderToFile(String filename, double dpi) throws RenderException, NotAllowedException {
      renderToFile(filename, width, height);
    }
    
    
    /**
     * Validates the size, picks the format from the file extension and starts a new render thread.
     * It returns before rendering finishes, so completion is reported only through observers.
     */
    public void renderToFile(String filename, int width, int height) throws RenderException, NotAllowedException {
      
      RenderLogger.logFine("JRenderer received request to render to " + filename);      
      
      // Sizes below 1 are rejected before any state changes; for example, width 0 throws
      // NotAllowedException.
      if (width < 1 || height < 1) {
          throw new NotAllowedException("Renderer: Not possible to render, width = " + width + ", height = " + height);
      }
      setOutputFile(filename);
      // Takes the text after the last dot, so "out/page.PNG" gives "PNG". With no dot, lastIndexOf
      // is -1 and the whole name is taken.
      imageFormat = outputFile.substring(outputFile.lastIndexOf(".") + 1);
        
      // A PDF is made by rendering a JPEG into memory and wrapping it, so the format and name
      // switch to jpg. For example, "a/page.pdf" becomes "a/page.jpg", and
      // writeToImageToFileWithIO later turns it back into "a/page.pdf".
      if (imageFormat.equalsIgnoreCase("pdf")) {
          createPdf = true;
          renderToStream = true;
          imageFormat = "jpg";
          outputFile = outputFile.replace(".pdf", ".jpg");
        } else if (createPdf) {
          // A render after a PDF one writes its own format to its file again.
          createPdf = false;
          renderToStream = false;
        }
      
      // the actual rendering is done in run() on a separate thread
      
      RenderLogger.logFine("Starting new renderer thread");
      // The new thread executes run on this object, and the render continues there after this
      // method returns.
      runner = new Thread(this, "JRenderer");
      runner.start();
      
    }
    
    /**
     * Position and size are used as background pixels as given, without the scale applied to
     * strokes and texts, and are truncated to int.
     */
    private void drawDynamicImage(DynamicImage dynamicImage, Graphics2D g2d) {

      RenderLogger.logFine("About to draw dynamic image for " + outputFile);
      g2d.drawImage(dynamicImage.getImage(), (int) (dynamicImage.getX()), (int) (dynamicImage.getY()), (int) (dynamicImage.getWidth()), (int) (dynamicImage.getHeight()), null);
      
    }
    
    private void drawDynamicText(DynamicText dynamicText, Graphics2D g2d) {

      RenderLogger.logFine("About to draw dynamic text for " + outputFile);
      
      // The old color and font are saved because the same Graphics2D is used for later texts and
      // images.
      Color oldColor = g2d.getColor();
      Font oldFont = g2d.getFont();
      Font tempFont = dynamicText.getFont(); 
      // The font grows by 4 points and is then multiplied by scaleX and truncated. For example, a
      // 12-point font at scaleX 2 becomes (12 + 4) * 2 = 32.
      Font textFont = new Font(tempFont.getName(), tempFont.getStyle(), (int) ( (tempFont.getSize() + 4) * scaleX) );
      // Converts degrees to radians, so 90 gives π/2. The rotation pivots on the text's scaled
      // anchor point.
      double theta = dynamicText.getDegrees()*Math.PI/180;
      g2d.rotate(theta, convertX(dynamicText.getX()), convertY(dynamicText.getY()));

      g2d.setFont(textFont);
      g2d.setColor(dynamicText.getColor());

      //Calculate height of text to place it on top of field 
      TextLayout textLayout = new TextLayout(dynamicText.getText(),textFont,g2d.getFontRenderContext());
      // The baseline is pushed down by the text's bounding height so the glyphs hang below the
      // anchor. For example, an anchor at y 100 with text 20 pixels high gets its baseline at 120.
      g2d.drawString(dynamicText.getText(), convertX(dynamicText.getX()), Math.round(textLayout.getBounds().getHeight()) + convertY(dynamicText.getY()));
      // Rotating back by the same angle about the same pivot undoes the transform for everything
      // drawn afterwards.
      g2d.rotate(-theta, convertX(dynamicText.getX()), convertY(dynamicText.getY()));
      g2d.setFont(oldFont);
      g2d.setColor(oldColor);
      
    }
    
    private void drawPenStroke(PenStroke penStroke, Graphics2D g2d) {
      SampleIterator sampleIterator = penStroke.getSampleIterator();
      g2d.setColor(penStroke.getColor());
      // Line width is scaled by scaleX only, and round caps are used.
      g2d.setStroke(new BasicStroke(scaleX*penStroke.getLineWidth(), BasicStroke.CAP_ROUND, BasicStroke.JOIN_MITER) );
      
      float x1 = 0;
      float y1 = 0;
      float x = 0f;
      float y = 0f;
      boolean firstSample = true;
      while (sampleIterator.hasNext()) {
          sampleIterator.next();
          // The first sample draws a zero-length segment from the point to itself, which with
          // round caps shows as a dot. This keeps a one-sample stroke visible.
          if (firstSample) {
            x1 = sampleIterator.getX();
            y1 = sampleIterator.getY();
            x = x1;
            y = y1;
            firstSample = false;
          } else {
            x = sampleIterator.getX();
            y = sampleIterator.getY();
          }          
          // Each later sample adds a segment from the previous point. For example, samples (0,0),
          // (10,0) and (10,5) at scale 2 give a dot at (0,0), then lines to (20,0) and (20,10).
          g2d.draw(new Line2D.Float(convertX(x1), convertY(y1), convertX(x), convertY(y)));   
          x1 = x;
          y1 = y;
        }
    }
    
    /**
     * Specifies a file to use as background.
     *
     * @param filename The path of the background file.
     */
    public void setBackground(String filename) throws RenderException {
        // Only the name is stored here. The file is read in run, so a missing file surfaces there
        // as an IOException passed to observers.
        backgroundFile = filename;
    }
    
    /**
     * A stream given here takes precedence over the file name in run, which then uses the name
     * only for logging.
     */
    public void setBackground(String filename, InputStream bgStream) throws RenderException {
      backgroundFile = filename;
      this.bgStream = bgStream;
    }
    
    /**
     * Any value sets the flag, but only the three constants select a hint in run; other values
     * leave the Graphics2D default.
     */
    public void setInterpolation(short interpolation) {
      interpolationMethod = interpolation;
      useInterpolation = true;
    }
    
    public void setJoin(short join) throws NotAllowedException {
      // not supported by this renderer
    }
    
    public void useForce(boolean useForce) {
      // not supported by this renderer
    }
    
    /**
     * Scales a logical coordinate to background pixels, truncating toward zero. For example, 10.7
     * at scale 1.5 gives 16.
     */
    private int convertX(float inputX) {
        return (int) (inputX * scaleX);
    }
    
    private int convertY(float inputY) {
      return (int) (inputY * scaleY);
    }
    
    /**
     * Executes on the thread started by renderToFile. Every outcome, success or IOException, ends
     * in an observer notification.
     */
    public void run() {
      
      try {
        // The background is reloaded on every run, so each render starts from a freshly read
        // image.
        if (bgStream != null) {
          backgroundImage = ImageBackgroundFactory.getBackgroundImageFromStream(backgroundFile, bgStream);
        }
        else {
          backgroundImage = ImageBackgroundFactory.getBackgroundImageFromFilePath(backgroundFile);          
        }
        
        // Hints set on this Graphics2D apply to everything drawn through it below.
        Graphics2D g2d = getBackgroundImage().createGraphics();
        if (useInterpolation) {
          if (interpolationMethod == INTERPOLATION_BICUBIC) {
            RenderLogger.logFine("Using bicubic interpolation");
            g2d.setRenderingHint(RenderingHints.KEY_INTERPOLATION,RenderingHints.VALUE_INTERPOLATION_BICUBIC);
          }
          else if (interpolationMethod == INTERPOLATION_BILINEAR) {
            RenderLogger.logFine("Using bilinear interpolation");
            g2d.setRenderingHint(RenderingHints.KEY_INTERPOLATION,RenderingHints.VALUE_INTERPOLATION_BILINEAR);
          }
          else if (interpolationMethod == INTERPOLATION_NEAREST_NEIGHBOUR) {
            RenderLogger.logFine("Using nearest neighbour interpolation");
            g2d.setRenderingHint(RenderingHints.KEY_INTERPOLATION,RenderingHints.VALUE_INTERPOLATION_NEAREST_NEIGHBOR);
          }
        }
        if (useAntiAliasing) {
          RenderLogger.logFine("Using Anti-aliasing");
          g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING,RenderingHints.VALUE_ANTIALIAS_ON);  
        }
        
        if (useTextAntiAliasing) {
          RenderLogger.logFine("Using text Anti-aliasing");
          g2d.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,RenderingHints.VALUE_TEXT_ANTIALIAS_ON);  
        }
        
        g2d.setColor(Color.BLACK);
        g2d.setFont(font);
        // The scale is background pixels divided by logical size. For example, a 1700 by 2200
        // background for an 850 by 1100 page gives 2 on both axes. It must be set before drawing
        // because every helper reads it.
        scaleX = ((float) getBackgroundImage().getWidth()) / width;
        scaleY = ((float) getBackgroundImage().getHeight()) / height;
        
        
        // Strokes exist only for the Renderable constructor.
        if (!unwrittenPage) {
          Iterator strokesIterator = strokes.getIterator();
          while (strokesIterator.hasNext()) {
              PenStroke penStroke = (PenStroke) strokesIterator.next();
              drawPenStroke(penStroke, g2d);
          }
        }
        
        if (dynamicTexts.size() > 0) {
          for (DynamicText dynamicText : dynamicTexts) {
            drawDynamicText(dynamicText, g2d);
          }
        }
        
        if (dynamicImages.size() > 0) {
          for (DynamicImage dynamicImage : dynamicImages) {
            drawDynamicImage(dynamicImage, g2d);
          }
        }
        
        // The Graphics2D is released before writing; the image keeps everything drawn on it.
        g2d.dispose();
        writeToImageToFileWithIO(getBackgroundImage());
        // Without setChanged, Observable.notifyObservers sends nothing.
        setChanged();
        RenderLogger.logFine("About to notify observers");
        // Stream renders pass the encoded bytes to observers, while file renders pass a null
        // argument.
        if (renderToStream) {
          notifyObservers(renderedImageBytes);
        }
        else {
          notifyObservers();
        }
        
      } 
      catch (IOException ex) {
        ex.printStackTrace();
        // Observers are told of a failed render too, with the exception as argument.
        setChanged();
        notifyObservers(ex);
      }
      
    }
    
    /**
     * Writes the finished image either to the output file or into renderedImageBytes. For PDF
     * output it then wraps those bytes in a one-page PDF.
     */
    public void writeToImageToFileWithIO(BufferedImage image) throws IOException{

      if (renderToStream) {
        ByteArrayOutputStream byteOutStream = new ByteArrayOutputStream();
        outputFile = getOutputFile().replace(".pdf", ".jpg");
        // If ImageIO has no writer for imageFormat, write returns false and writes nothing.
        ImageIO.write(image, imageFormat, byteOutStream);
        renderedImageBytes = byteOutStream.toByteArray();
      }
      else {
        ImageIO.write(image, imageFormat, new File( getOutputFile() ) );
      }
      
      // The PDF page measures width*scaleX by height*scaleY, which is the background's pixel size;
      // for example, 850 * 2 = 1700. PDF library exceptions are rethrown as IOException so run
      // reports them to observers.
      if (createPdf) {          
        try {                  
          // The PDF takes the JPEG name with the extension swapped back, so "a/page.jpg" becomes
          // "a/page.pdf". No JPEG file is written in this case.
          PdfCreator.createSinglePagePdf(getOutputFile().replace(".jpg", ".pdf"), renderedImageBytes, width*scaleX, height*scaleY);
        }
        catch (BadElementException ex) {
          throw new IOException(ex.getMessage());
        }
        catch (DocumentException ex) {
          throw new IOException(ex.getMessage());
        }
      }
      image = null;    
    }
    
    public boolean getUseAntiAliasing() {
        return useAntiAliasing;
    }
    
    public void setUseAntiAliasing(boolean useAntiAliasing) {
        this.useAntiAliasing = useAntiAliasing;
    }
    
    public boolean getUseTextAntiAliasing() {
        return useTextAntiAliasing;
    }
    
    public void setUseTextAntiAliasing(boolean useTextAntiAliasing) {
        this.useTextAntiAliasing = useTextAntiAliasing;
    }
    
    public String getOutputFile() {
      return outputFile;
    }
      
    public void setOutputFile(String outputFile) {
      this.outputFile = outputFile;
    }

    /**
     * runner is set only by renderToFile, so calling this before then throws NullPointerException.
     */
    public void stop() {
      runner.interrupt();
    }
    
    public boolean getRenderToStream() {
      return renderToStream;
    }
    
    /**
     * renderToFile sets this for PDF output and clears it when a non-PDF render follows a PDF one.
     * Setting it directly makes a non-PDF render keep its image in memory and pass the bytes to
     * observers.
     */
    public void setRenderToStream(boolean renderToStream) {
      this.renderToStream = renderToStream;
    }
    
    /**
     * After run finishes, this is the finished page, because drawing happens on the loaded
     * background itself.
     */
    public BufferedImage getBackgroundImage() {
      return backgroundImage;
    }
    

    
    
}
