package com.milador.example;

import com.milador.api.Page;
import com.milador.api.Pen;
import com.milador.api.PenHome;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.Iterator;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.servlet.ServletContextHandler;

/**
 * The library's example: a pen application served by Jetty on localhost. It loads a PAD, and for
 * each pen request logs the pen's pages and commits the transaction.
 * <p>System properties: milador.example.port (default 8080), milador.example.pad (default
 * 002_renderer/testfiles/169.1.10.X.pad).</p>
 */
public class ExampleServer {

	static final String APPLICATION_NAME = "example";

	/** Answers the pen requests POSTed to any path. */
	public static class PenServlet extends HttpServlet {

		protected void doPost(HttpServletRequest request, HttpServletResponse response) throws IOException {
			try {
				Pen pen = PenHome.create(request, response, APPLICATION_NAME);
				for (Iterator pages = pen.getPages(); pages.hasNext();) {
					Page page = (Page) pages.next();
					System.out.println("Pen request: page " + page.getPageAddress() + " \"" + page.getPageName() + "\"");
				}
				pen.commitTransaction("Thank you");
			} catch (Exception e) {
				e.printStackTrace();
				PenHome.writePenResponse(response, e.toString());
			}
		}
	}

	public static void main(String[] args) throws Exception {
		int port = Integer.parseInt(System.getProperty("milador.example.port", "8080"));
		File pad = new File(System.getProperty("milador.example.pad", "002_renderer/testfiles/169.1.10.X.pad"));
		PenHome.loadPad(APPLICATION_NAME, pad);

		Server server = new Server(new InetSocketAddress("localhost", port));
		ServletContextHandler context = new ServletContextHandler();
		context.addServlet(PenServlet.class, "/*");
		server.setHandler(context);
		server.start();
		System.out.println("Example pen application on http://localhost:" + port + "/ with PAD " + pad);
		server.join();
	}
}
