package com.solvora.swing;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.Window;
import java.util.StringTokenizer;
import java.util.prefs.Preferences;

/**
 * Frame or component geometry helper. This code uses a simple notation to express a window's
 * geometry in terms of a given screen. The notation is essentially the old X Windows "WxH+X+Y"
 * format, except that the dimensions are expressed as fractions of the screen size, for example
 * "0.5x0.25+0.2+0.3".
 * <p/>
 * The "save" methods are the companions of the "load" ones.
 */
public class Geometry
{
   /**
    * Stores the window bounds as fractions of the screen size, width and height first. For
    * example, a 960x540 window at 192,108 on a 1920x1080 screen is saved as "0.5x0.5+0.1+0.1".
    */
   public static void save(Preferences prefsRoot, String prefsKey, Window window)
   {
      // Uses the default Toolkit screen size, which on multi-monitor setups may only report the
      // primary screen.
      Dimension screenDim = window.getToolkit().getScreenSize();
      Rectangle windowDim = window.getBounds();
      double w = (double)windowDim.width / screenDim.width;
      double h = (double)windowDim.height / screenDim.height;
      double x = (double)windowDim.x / screenDim.width;
      double y = (double)windowDim.y / screenDim.height;
      StringBuilder sb = new StringBuilder();
      sb.append(w).append("x").append(h).append("+").append(x).append("+").append(y);
      prefsRoot.put(prefsKey, sb.toString());
   } // save

   public static void load(
      Preferences prefsRoot,
      String prefsKey,
      Window window,
      double defaultX,
      double defaultY,
      double defaultWidth,
      double defaultHeight)
   {
      // Uses the default Toolkit screen size, which on multi-monitor setups may only report the
      // primary screen.
      Dimension screenDim = window.getToolkit().getScreenSize();
      Rectangle windowDim = window.getBounds();
      String s = prefsRoot.get(prefsKey, null);
      boolean okay = false;
      if (s != null)
      {
         try
         {
            // Both 'x' and '+' are delimiters, so the four tokens come back in the order save
            // wrote them. A missing token or bad number throws, and all four values then fall back
            // to the defaults.
            StringTokenizer t = new StringTokenizer(s, "x+");
            windowDim.width = (int)(Double.parseDouble(t.nextToken()) * screenDim.width);
            windowDim.height = (int)(Double.parseDouble(t.nextToken()) * screenDim.height);
            windowDim.x = (int)(Double.parseDouble(t.nextToken()) * screenDim.width);
            windowDim.y = (int)(Double.parseDouble(t.nextToken()) * screenDim.height);
            okay = true;
         }
         catch (Exception x)
         {
         } // ignore (revert to default)
      } // if
      if (!okay)
      {
         windowDim.width = (int)(defaultWidth * screenDim.width);
         windowDim.height = (int)(defaultHeight * screenDim.height);
         windowDim.x = (int)(defaultX * screenDim.width);
         windowDim.y = (int)(defaultY * screenDim.height);
      } // if (could not load from previous session)
      window.setBounds(windowDim);
   } // load

   /**
    * Stores value as a fraction of referenceValue; the int load below is its counterpart.
    */
   public static void save(Preferences prefsRoot, String prefsKey, int value, int referenceValue)
   {
      double n = (double)value / referenceValue;
      prefsRoot.putDouble(prefsKey, n);
   } // save

   /**
    * Returns the stored or default fraction times referenceValue, truncated; 0.25 with 800 gives
    * 200.
    */
   public static int load(Preferences prefsRoot, String prefsKey, int referenceValue,
      double defaultValue)
   {
      double n = prefsRoot.getDouble(prefsKey, defaultValue);
      return (int)(n * referenceValue);
   } // load
} // class Geometry
