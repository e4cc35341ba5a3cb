/*
 * Times page rendering: it loads the pad and one pgc file, keeps its pages, and renders them once
 * per resolution and loop with either the factory C renderer or the queued Java renderer. For the
 * Java renderer each page gets a blue text overlay that names the chosen font and style, and the
 * output file name carries that font too. prepareFontName turns a PostScript-style font name into
 * a Java font family. Through getFontStyle it also sets the shared fontStyle and fontStyleString
 * fields, which renderPgc later reads. On the last loop each page waits for the RenderMachine to
 * go idle before its timing is printed.
 */
package com.milador.api.renderer;

import com.milador.api.NotAllowedException;
import com.milador.api.Page;
import com.milador.api.Pen;
import com.milador.api.PenHome;
import com.milador.api.RenderException;
import com.milador.api.Renderer;
import com.milador.api.RendererFactory;
import com.milador.api.renderer.impl.DynamicTextImpl;

import java.awt.Color;
import java.awt.Font;
import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.logging.Level;
import java.util.logging.Logger;

public class RendererTest {

    /**
     * The folder the program reads from and writes to, with a trailing separator; the system
     * property milador.testfiles overrides it.
     */
    private static String testFilesFolderPath = System.getProperty("milador.testfiles", "C:\\AFSRenderer\\testfiles\\");
    /**
     * Used as the output file extension by both renderers.
     */
    private static String wantedOutputFormat = "png";
    /**
     * Each entry is a dpi string that picks the background New_Flowers_1_<dpi>.png and appears in
     * output names; renderPgc runs numberOfLoops times for each entry.
     */
    private static String[] resolutions = new String[]{"200"};
    /**
     * Timing is printed only when the loop index equals numberOfLoops - 1, i.e. in the last loop.
     */
    private static int numberOfLoops = 1; //render count
    private static Pen pgc;
    /**
     * Filled once in main from the pgc's page iterator; it stays empty if loading fails, and
     * renderPgc then renders nothing.
     */
    private static ArrayList<Page> pagesInPgc = new ArrayList<Page>();
    private static long startTime;
    private static long endTime;
    /**
     * Replaced by the first command-line argument when one is given.
     */
    private static boolean useJavaRenderer = true;
    private static boolean createPdf = true;
    /**
     * Overwritten in main with prepareFontName's result before any rendering.
     */
    private static String wantedFont = "Times New Roman";

    /**
     * PostScript-style names with style suffixes after '-' or ','; some entries appear twice, and
     * main reads only index 0.
     */
    static String[] supportedFonts = {
        "TimesNewRoman", "Arial", "Arial,Bold", "Arial,Italic", "Arial,BoldItalic",
        "AvantGarde-Book", "AvantGarde-BookOblique", "AvantGarde-Demi",
        "AvantGarde-DemiOblique", "Bookman-Demi", "Bookman-DemiItalic", "Bookman-Light",
        "Bookman-LightItalic", "Courier", "Courier-Oblique", "Courier-Bold",
        "Courier-BoldOblique", "AvantGarde-Book", "AvantGarde-BookOblique", "AvantGarde-Demi",
        "AvantGarde-DemiOblique", "AGaramond-Regular", "AGaramond-Italic",
        "AGaramond-Bold", "AGaramond-BoldItalic", "Helvetica", "Helvetica-Oblique", "Helvetica-Bold",
        "Helvetica-BoldOblique", "Helvetica-Narrow", "Helvetica-Narrow-Oblique", "Helvetica-Narrow-Bold",
        "Helvetica-Narrow-BoldOblique", "Palatino-Roman", "Palatino-Italic", "Palatino-Bold",
        "Palatino-BoldItalic", "NewCenturySchlbk-Roman", "NewCenturySchlbk-Italic",
        "NewCenturySchlbk-Bold", "NewCenturySchlbk-BoldItalic", "Times-Roman",
        "TimesNewRoman", "TimesNewRoman,Bold", "TimesNewRoman,Italic",
        "TimesNewRoman,BoldItalic", "Symbol", "ZapfChancery-MediumItalic",
        "ZapfDingbats"};
    private static int fontStyle = 0; //0=plain, 1=bold, 2=italic, 3=bold and italic
    /**
     * Set by getFontStyle as a side effect: empty for plain, otherwise the style with a leading
     * space such as " Bold", which renderPgc appends to output names.
     */
    private static String fontStyleString = "";

    /**
     * @param args the command line arguments
     */
    public static void main(String[] args) {

        try {
            // args[0] equal to "C" in any case selects the C renderer and anything else the Java
            // one; args[1] is the loop count and args[2] the RenderMachine's limit on running
            // renderers. A non-numeric count throws, is printed by the catch below, and skips
            // loading, which leaves pagesInPgc empty.
            if(args.length>0){
                String mode = args[0];
                useJavaRenderer = mode.equalsIgnoreCase("C") ? false : true;
                
                if(args.length>1){
                    numberOfLoops = Integer.parseInt(args[1]);
                }

                if(args.length>2){
                    RenderMachine.setMaxNumberOfRunningRenderers(Integer.parseInt(args[2]));
                }
            }

            RenderLogger.setLogFolder(testFilesFolderPath, "FINE");

            FileInputStream fis = new FileInputStream(new File(testFilesFolderPath + "169.1.10.2.pgc"));
            try {
                PenHome.loadPad("test", new File(testFilesFolderPath + "169.1.10.X.pad"), true);

                pgc = PenHome.read(fis, "test");
            } finally {
                fis.close();
            }
            // The pages are copied into a list so every loop can reuse them without reading the
            // pgc again.
            Iterator pageIterator = pgc.getPages();
            while (pageIterator.hasNext()) {
                Page page = (Page) pageIterator.next();
                pagesInPgc.add(page);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        int counter = 0;
        // Index 0 is "TimesNewRoman", which becomes "Times New Roman" with plain style; this call
        // must come before renderPgc because it sets fontStyle and fontStyleString.
        wantedFont = prepareFontName(supportedFonts[counter]);


        for (String resolution : resolutions) {
            for (int loop = 0; loop < numberOfLoops; loop++) {
                renderPgc(resolution, loop);
            }
        }
        counter++;
    }

    private static String prepareFontName(String fontName) {
        String preparedFontName = fontName;
        System.out.println("Font name:" + fontName);

        // The first matching branch sets the family base, and the checks below add qualifiers by
        // substring: "Helvetica-Narrow-Bold" is cut at the first '-' to "Helvetica", then becomes
        // "Helvetica Narrow", while bold goes to the style and not to the name.
        if (fontName.toLowerCase().contains("times")) {
            preparedFontName = "Times New";
        } else if (fontName.contains("AvantGarde")) {
            preparedFontName = "Avant Garde";
        } else if (fontName.contains("Garamond")) {
            preparedFontName = "Garamond";
        } else if (fontName.contains("Palatino-Roman")) {
            preparedFontName = "Palatino";
        } else if (fontName.contains(",")) {
            preparedFontName = fontName.substring(0, fontName.indexOf(","));
        } else if (fontName.toLowerCase().contains("-")) {
            preparedFontName = fontName.substring(0, fontName.indexOf("-"));
        }



        // "Palatino-Roman" gives "Palatino Linotype"; the roman check below skips palatino names,
        // so only names such as "TimesNewRoman" get " Roman" added to "Times New".
        if (fontName.toLowerCase().contains("palatino")) {
            preparedFontName += " Linotype";
        }
        if (fontName.toLowerCase().contains("roman") && !fontName.toLowerCase().contains("palatino")) {
            preparedFontName += " Roman";
        }
        if (fontName.toLowerCase().contains("demi")) {
            preparedFontName += " Demi";
        }
        // Bookman is excluded, so "Bookman-LightItalic" gives "Bookman Light" and no " Book",
        // while "AvantGarde-Book" gives "Avant Garde Book".
        if (fontName.toLowerCase().contains("book") && !fontName.toLowerCase().contains("bookman")) {
            preparedFontName += " Book";
        }

        if (fontName.toLowerCase().contains("narrow")) {
            preparedFontName += " Narrow";
        }

        if (fontName.toLowerCase().contains("light")) {
            preparedFontName += " Light";
        }

        if (fontName.toLowerCase().contains("medium")) {
            preparedFontName += " Medium";
        }

        if (fontName.toLowerCase().contains("oblique")) {
            preparedFontName += " Oblique";
        }

        // Stored in the static field, and getFontStyle also sets fontStyleString, which the log
        // line below and renderPgc both read.
        fontStyle = getFontStyle(fontName);

        String preparedFontOutput = "Prepared font name:" + preparedFontName;
        if (fontStyleString != null && fontStyleString.length() > 0) {
            preparedFontOutput += " (" + fontStyleString.trim() + ")";
        }


        System.out.println(preparedFontOutput);
        System.out.println("");

        return preparedFontName;
    }

    private static int getFontStyle(String fontName) {
        int fontStyle = 0;
        // Font.BOLD is 1 and Font.ITALIC is 2, so the sum covers all four cases:
        // "Arial,BoldItalic" gives 3 and the label " Bold Italic".
        if (fontName.toLowerCase().contains("bold")) {
            fontStyle = Font.BOLD;
        }

        if (fontName.toLowerCase().contains("italic")) {
            fontStyle = fontStyle + Font.ITALIC;
        }

        if (fontStyle == Font.PLAIN) {
            fontStyleString = "";
        }
        if (fontStyle == Font.BOLD) {
            fontStyleString = " Bold";
        }
        if (fontStyle == Font.ITALIC) {
            fontStyleString = " Italic";
        }
        if (fontStyle == Font.BOLD + Font.ITALIC) {
            fontStyleString = " Bold Italic";
        }

        return fontStyle;
    }

    private static void renderPgc(String dpi, int loopCounter) {
        try {
            if (loopCounter == 0) {
                startTime = System.currentTimeMillis();
            }

            // Asks for a garbage collection before the pages are queued; the JVM may ignore the
            // request.
            System.gc(); // clean

            for (int pageCounter = 0; pageCounter < pagesInPgc.size(); pageCounter++) {
                startTime = System.currentTimeMillis();
                Page currentPage = pagesInPgc.get(pageCounter);
                if (!useJavaRenderer) {
                    if (loopCounter == 0) {
                        System.out.println("Using C renderer");
                    }
                    // The C output name carries the loop and page index, e.g.
                    // output_C_Renderer_200_dpi__0_0.png for dpi 200, loop 0, page 0, with the
                    // double underscore coming from "_dpi_" followed by "_".
                    renderC(currentPage,
                            testFilesFolderPath + "New_Flowers_1_" + dpi + ".png",
                            testFilesFolderPath + "output_C_Renderer" + "_" + dpi + "_dpi_" + "_" + loopCounter + "_" + pageCounter + "." + wantedOutputFormat);
                } else {
                    if (loopCounter == 0) {
                        System.out.println("Using Java renderer");
                    }
                    JRenderer renderer = new JRenderer(currentPage);
                    renderer.setBackground(testFilesFolderPath + "New_Flowers_1_" + dpi + ".png");



                    // The overlay is 28-point blue text at (50, 100); for "Arial" with bold it
                    // reads "Arial(Bold)", because trim removes the style's leading space.
                    DynamicText myText = new DynamicTextImpl();
                    myText.setColor(Color.blue);
                    myText.setFont(new Font(wantedFont, fontStyle, 28));
                    myText.setX(50);
                    myText.setY(100);

                    String outputText = wantedFont;
                    if (fontStyleString != null && fontStyleString.length() > 0) {
                        outputText += "(" + fontStyleString.trim() + ")";
                    }

                    myText.setText(outputText);
                    myText.setDegrees(0);
                    renderer.addDynamicText(myText);

                    //java renderer antialiasing settings
                    renderer.setUseAntiAliasing(false);
                    renderer.setUseTextAntiAliasing(false);

                    // With "Times New Roman", no style and dpi 200, the first page's file is "Times
                    // New Roman_200_0.png".
                    renderer.setOutputFile(testFilesFolderPath + wantedFont + "" + fontStyleString + "_" + dpi + "_" + pageCounter + "." + wantedOutputFormat);

                    // Only queues the job; the Java output name has no loop index, so each later
                    // loop writes over the same files.
                    RenderMachine.getInstance().addRender(renderer);
                }

                // On the last loop each page blocks until the machine is idle, and because
                // startTime is reset per page, the figure covers this page plus any jobs still
                // queued; above 60 seconds it is shown in minutes, e.g. 90 seconds prints 1.5
                // minutes.
                if (loopCounter == numberOfLoops - 1) {
                    waitForRenderer();
                    endTime = System.currentTimeMillis();
                    double total = (endTime - startTime) / 1000.0;
                    if (total > 60) {
                        total = total / 60.0;
                        System.out.println("*******Done, took " + total + " minutes.*******");
                    } else {
                        System.out.println("*******Done, took " + total + " seconds.*******");
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void waitForRenderer() {
        int counter = 0;
        // Waits both for the queue to stop running and for the shared count of running renderers
        // to reach zero, so renderers that have already started are waited for too.
        while (RenderMachine.getInstance().isRunning() || RenderMachine.numberOfRunningRenderers > 0) {
            try {
                Thread.sleep(100);
            } catch (InterruptedException ex) {
                Logger.getLogger(RendererTest.class.getName()).log(Level.SEVERE, null, ex);
            }
            counter++;
        }
    }

    /**
     * Renders in place through the factory renderer, as in RendererMain, with InterruptedException
     * also declared.
     */
    private static void renderC(Page page, String background, String output) throws
            RenderException, NotAllowedException, InterruptedException {
        Renderer renderer = RendererFactory.create(page);
        renderer.setBackground(background);
        renderer.renderToFile(output);
    }
}
