package com.milador.api.renderer;

import com.milador.api.RenderException;
import com.milador.api.Renderer;

import java.util.Collections;
import java.util.ConcurrentModificationException;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.logging.Logger;

/**
 * RendererMachine is directly called by other classes in the module. The <br>
 * renderer instantiates and runs renderers in a queued thread pattern, i.e.<br>
 * the renderer checks the list of Renderers periodically for any new renderers<br>
 * and starts them when a rendering slot is free.
 *
 * 
 */
public class RenderMachine implements Runnable, Observer {

	// Fields, constructor and methods managing the singleton pattern that is
	// used for the RenderMachine-class

	public static int getMaxNumberOfRunningRenderers()
	{
		return maxNumberOfRunningRenderers;
	}
	
	public static void setMaxNumberOfRunningRenderers(int aMaxNumberOfRunningRenderers)
	{
		maxNumberOfRunningRenderers = aMaxNumberOfRunningRenderers;
	}

	private boolean running = false;

	private List<com.milador.api.Renderer> rendererList = Collections
	.synchronizedList(new LinkedList<com.milador.api.Renderer>());

	private Thread runner;

	private static RenderMachine instance;
	
	/**
	 * Renderers started but not yet reported finished through update().
	 */
	protected static int numberOfRunningRenderers;
	
	private static int maxNumberOfRunningRenderers = 1;

	private RenderMachine() {}

	public static RenderMachine getInstance() {
		if (instance == null) {
			instance = new RenderMachine();
		}
		return instance;
	}

	/**
	 * Starts the polling thread if it is not running; that thread ends once the queue is empty.
	 */
	public synchronized void addRender(Renderer renderer) {
		if (!isRunning()) {
			running = true;
			runner = new Thread(this, "RenderMachine");
			runner.start();
		}
		RenderLogger.logFine("About to add new renderer to RenderMachine");
		rendererList.add(renderer);
		RenderLogger.logFine("Number of renderers in queue: " + rendererList.size());
	}

	public void run() {

		while (isRunning()) {
			try {
				// Polls the queue every 100 ms.
				Thread.sleep(100);
				Iterator rendererIterator = rendererList.iterator();

				if (rendererIterator.hasNext()) {
					RenderLogger.logFine("Number of running renderers " +  numberOfRunningRenderers + " (Max " +  maxNumberOfRunningRenderers + ")");
					if (numberOfRunningRenderers < maxNumberOfRunningRenderers) {
						RenderLogger.logFine("Starting new renderer");
						// Queue entries must be JRenderer instances, and each renders to its own
						// stored output file.
						JRenderer currentRenderer = (JRenderer) rendererIterator.next();
						// Added before starting so the finish notification is not missed.
						currentRenderer.addObserver(this);
						// Taken off the queue first, so a renderer that fails to start is not retried.
						rendererList.remove(currentRenderer);
						currentRenderer.renderToFile(currentRenderer.getOutputFile());
						synchronized (RenderMachine.class) {
							numberOfRunningRenderers++;
						}
					}
					else {
						RenderLogger.logFine("No open rendering slots");
					}
				} else synchronized (this) {
					// no more renderers in queue, unless addRender has just added one
					running = !rendererList.isEmpty();
				}
			} catch (ConcurrentModificationException cme) {
			} // DO NOTHING
			catch (InterruptedException ie) {
				Logger.getLogger(this.getClass().getName()).severe(ie.getMessage());
			} catch (RenderException re) {
				Logger.getLogger(this.getClass().getName()).severe(re.getMessage());
			}
		}
	}

	public void stopRenderMachine() {
		running = false;
	}

	public boolean isRunning() {
		return running;
	}

	/**
	 * Called on the render thread when it finishes. It frees a slot, detaches, and interrupts that
	 * thread.
	 */
	public void update(Observable o, Object arg) {
		decreaseRunningRenderersCounter();
		JRenderer renderer = ((JRenderer) o);
		renderer.deleteObserver(this);
		renderer.stop();
	}

	public synchronized static void decreaseRunningRenderersCounter() {
		numberOfRunningRenderers--;
	}
}
