/*
 * Loads a pad file, reads the same pgc file ten times through it, and queues every page of each
 * read onto the shared RenderMachine for the Java renderer. Each job writes a numbered PNG over a
 * flowers background into the test files folder. main opens all ten input streams first, then
 * reads and closes each one in turn. The queued jobs run apart from main, so main polls
 * waitForRenderer until the machine stops running and then prints the elapsed time.
 */
package com.milador.api.renderer;

import com.milador.api.NotAllowedException;
import com.milador.api.Page;
import com.milador.api.Pen;
import com.milador.api.PenHome;
import com.milador.api.RenderException;
import com.milador.api.Renderer;
import com.milador.api.RendererFactory;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

public class RendererMain {

    /**
     * The folder the program reads from and writes to, with a trailing separator; the system
     * property milador.testfiles overrides it.
     */
    private static String testFilesFolderPath = System.getProperty("milador.testfiles", "C:\\AFSRenderer\\testfiles\\");

    /**
     * Calls renderToFile directly on a renderer made by the factory, instead of queuing a job as
     * renderJ does.
     */
    private static void renderC(Page page, String background, String output) throws RenderException, NotAllowedException {
        Renderer renderer = RendererFactory.create(page);
        renderer.setBackground(background);
        renderer.renderToFile(output);
    }

    /**
     * Only queues the job: the JRenderer gets its background and output path and is handed to the
     * RenderMachine singleton, so the file is written later and callers must wait through
     * waitForRenderer.
     */
    private static void renderJ(Page page, String background, String output) throws RenderException {
        JRenderer jRenderer = new JRenderer(page);
        jRenderer.setBackground(background);
        jRenderer.setOutputFile(output);
        RenderMachine.getInstance().addRender(jRenderer);
    }

    public static void main(String[] args) {
        long startTime = System.currentTimeMillis();

        try {
            RenderLogger.setLogFolder(testFilesFolderPath, "FINE");
            // The pad is registered under the name "test", which each PenHome.read call below
            // gives to parse its pgc stream.
            PenHome.loadPad("test", new File(testFilesFolderPath + "169.1.10.X.pad"));
            List<FileInputStream> pgcs = new ArrayList<FileInputStream>();
            pgcs.add(new FileInputStream(new File(testFilesFolderPath + "169.1.10.2.pgc")));
            pgcs.add(new FileInputStream(new File(testFilesFolderPath + "169.1.10.2.pgc")));
            pgcs.add(new FileInputStream(new File(testFilesFolderPath + "169.1.10.2.pgc")));
            pgcs.add(new FileInputStream(new File(testFilesFolderPath + "169.1.10.2.pgc")));
            pgcs.add(new FileInputStream(new File(testFilesFolderPath + "169.1.10.2.pgc")));
            pgcs.add(new FileInputStream(new File(testFilesFolderPath + "169.1.10.2.pgc")));
            pgcs.add(new FileInputStream(new File(testFilesFolderPath + "169.1.10.2.pgc")));
            pgcs.add(new FileInputStream(new File(testFilesFolderPath + "169.1.10.2.pgc")));
            pgcs.add(new FileInputStream(new File(testFilesFolderPath + "169.1.10.2.pgc")));
            pgcs.add(new FileInputStream(new File(testFilesFolderPath + "169.1.10.2.pgc")));

            Pen pgc;
            int counter = 0;
            // Each stream is closed in the finally block right after its read, whether or not the
            // read succeeds.
            for (FileInputStream fis : pgcs) {
                try {
                    pgc = PenHome.read(fis, "test");
                } finally {
                    fis.close();
                }

                Iterator pageIterator = pgc.getPages();
                while (pageIterator.hasNext()) {
                    Page currentPage = (Page) pageIterator.next();
                    // counter keeps running across all ten reads, so file names stay distinct over
                    // the whole run; with three pages per read the outputs would run from
                    // output0_java.png to output29_java.png.
                    renderJ(currentPage, testFilesFolderPath + "New_Flowers_1_200.png", testFilesFolderPath + "output" + counter + "_java.png");
                    counter++;
                }
            }

        } catch (Exception e) {
            // The exception is only printed, so waitForRenderer below still runs for any jobs
            // already queued.
            e.printStackTrace();
        }

        waitForRenderer();

        long stopTime = System.currentTimeMillis();
        // Integer division truncates to whole seconds, e.g. 2500 ms prints 2.
        long total = (stopTime - startTime) / 1000;
        System.out.println("Done, took " + total + " seconds.");
    }

    private static void waitForRenderer() {
        System.out.print("Waiting for renderer machine");
        int counter = 0;
        while (RenderMachine.getInstance().isRunning()) {
            try {
                // With the 100 ms sleep, a dot prints on the first pass and then every 100 passes,
                // about every ten seconds.
                if (counter % 100 == 0) {
                    System.out.print(".");
                }
                Thread.sleep(100);
            } catch (InterruptedException ex) {
                Logger.getLogger(RendererTest.class.getName()).log(Level.SEVERE, null, ex);
            }
            counter++;
        }
    }
}
