package com.milador.api.renderer;

import com.lowagie.text.BadElementException;
import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.Image;
import com.lowagie.text.Jpeg;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.PdfWriter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

/**
 * Wraps JPEG bytes into PDF pages exactly the size of the image.
 */
public class PdfCreator {
  
  
  /**
   * imageBytes must hold JPEG data. Since page and image share width and height, the image fills
   * the page.
   */
  public static void createSinglePagePdf(String outputFilePath, byte[] imageBytes, float imageWidth, float imageHeight) throws BadElementException, IOException, DocumentException {

    Document document = new Document(new Rectangle(imageWidth, imageHeight), 0, 0, 0, 0);
    // get a File object for the PDF file
    File pdfFile = new File(outputFilePath);

    // make sure the directory exists
    File dir = pdfFile.getParentFile();
    if(dir != null && !dir.exists())
        dir.mkdirs();

    // create a writer that listens to the document
    FileOutputStream out = new FileOutputStream(outputFilePath);
    try {
      PdfWriter.getInstance(document, out);

      // open the document for writing
      document.open();
    
      Image image = new Jpeg(imageBytes,imageWidth,imageHeight);
      image.setAlignment(Image.MIDDLE);
      image.setInterpolation(true);
      document.add(image);
    
      // close the document
      document.close();    
    } finally {
      // also when the image is no JPEG and the document never closes
      out.close();
    }
        
  }
  
  
  /**
   * One page per array, all of one size. newPage is called only between images, so no blank page
   * trails the last.
   */
  public static void createMultiplePagePdf(String outputFilePath, List<byte[]> pageImageBytes, float imageWidth, float imageHeight) throws BadElementException, IOException, DocumentException {

    Document document = new Document(new Rectangle(imageWidth, imageHeight), 0, 0, 0, 0);
    // get a File object for the PDF file
    File pdfFile = new File(outputFilePath);

    // make sure the directory exists
    File dir = pdfFile.getParentFile();
    if(dir != null && !dir.exists())
        dir.mkdirs();

    // create a writer that listens to the document
    FileOutputStream out = new FileOutputStream(outputFilePath);
    try {
      PdfWriter.getInstance(document, out);

      // open the document for writing
      document.open();
      // Used to tell the last image, after which no new page is started.
      int numberOfPagesInPdf = pageImageBytes.size();
      int pageCounter = 0;
      for (byte[] imageBytes : pageImageBytes) {
        pageCounter++;
        Image image = new Jpeg(imageBytes,imageWidth,imageHeight);
        image.setAlignment(Image.MIDDLE);
        image.setInterpolation(true);
        document.add(image);
        if(pageCounter < numberOfPagesInPdf) {
          document.newPage();
        }
      }

      // close the document
      document.close();        
    } finally {
      // also when an image is no JPEG and the document never closes
      out.close();
    }
        
  }
  


}
