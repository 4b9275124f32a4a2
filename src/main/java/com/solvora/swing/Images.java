/*
 * Loads an image resource by name through ClassSource.classLoader, copies its bytes into memory
 * and wraps them in an ImageIcon. Successful results are kept in a static map, so later requests
 * for the same name return the same icon without reading the resource again. A read failure
 * returns null and is not cached, so the next call for that name tries again.
 */
package com.solvora.swing;

import com.solvora.util.ClassSource;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javax.swing.ImageIcon;

/**
 * Helper for getting images. A static Map caches the loaded images by resource name.
 */
public class Images
{
   public static ImageIcon getImageIcon(String name)
   {
      ImageIcon icon = imageIcons.get(name);
      if (icon != null)
      {
         return icon;
      }

      BufferedInputStream in = new BufferedInputStream(ClassSource.classLoader.getResourceAsStream(name));
      if (in != null)
      {
         ByteArrayOutputStream bytes = new ByteArrayOutputStream(512);
         byte[] buffer = new byte[128];
         int loaded;
         try
         {
            // read returns -1 at end of stream; until then each chunk of up to 128 bytes is
            // appended to the in-memory copy.
            while ((loaded = in.read(buffer, 0, buffer.length)) > -1)
            {
               bytes.write(buffer, 0, loaded);
            }
            byte[] imageBuffer = bytes.toByteArray();
            bytes.close();
            icon = new ImageIcon(imageBuffer);
            imageIcons.put(name, icon);
            return icon;
         }
         catch (IOException ex)
         {
            return null;
         }
         finally
         {
            try
            {
               in.close();
            }
            catch (IOException ex)
            {
            }
         }
      }
      else
      {
         return null;
      }
   } // getImageIcon

   /**
    * Keyed by the resource name exactly as passed to getImageIcon.
    */
   private final static Map<String, ImageIcon> imageIcons = new HashMap<String, ImageIcon>();
} // class Images
