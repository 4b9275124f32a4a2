/*
 * Holds the settings that Paragraph.fill reads when wrapping text: how many lines may be produced,
 * the margins, whether to draw a box with an optional title, the strings for the box's corners and
 * edges, and the characters after which a line may break. Setters store values without checks. The
 * defaults give an unframed block with a right margin of 78 that breaks at spaces, hyphens and
 * slashes.
 */
package com.solvora.text;

/**
 * This is a data structure used in conjunction with {@linkplain Paragraph} to format text.
 * <p/>
 * The {@linkplain #isFramed} flag specifies whether to draw a framing box around the paragraph. The
 * margins specify where the text should appear horizontally.
 */
public class Layout
{
   public void setLines(int lines)
   {
      this.lines = lines;
   }

   public int getLines()
   {
      return lines;
   }

   public void setLeading(int leading)
   {
      this.leading = leading;
   }

   public int getLeading()
   {
      return leading;
   }

   public void setFirstMargin(int firstMargin)
   {
      this.firstMargin = firstMargin;
   }

   public int getFirstMargin()
   {
      return firstMargin;
   }

   public void setLeftMargin(int leftMargin)
   {
      this.leftMargin = leftMargin;
   }

   public int getLeftMargin()
   {
      return leftMargin;
   }

   public void setRightMargin(int rightMargin)
   {
      this.rightMargin = rightMargin;
   }

   public int getRightMargin()
   {
      return rightMargin;
   }

   public void setFrameTitle(String title)
   {
      this.title = title;
   }

   public String getFrameTitle()
   {
      return title;
   }

   public void setFramed(boolean isFramed)
   {
      this.isFramed = isFramed;
   }

   public boolean isFramed()
   {
      return isFramed;
   }

   public void setCornerUL(String cornerUL)
   {
      this.cornerUL = cornerUL;
   }

   public String getCornerUL()
   {
      return cornerUL;
   }

   public void setCornerUR(String cornerUR)
   {
      this.cornerUR = cornerUR;
   }

   public String getCornerUR()
   {
      return cornerUR;
   }

   public void setCornerLL(String cornerLL)
   {
      this.cornerLL = cornerLL;
   }

   public String getCornerLL()
   {
      return cornerLL;
   }

   public void setCornerLR(String cornerLR)
   {
      this.cornerLR = cornerLR;
   }

   public String getCornerLR()
   {
      return cornerLR;
   }

   public void setEdgeTop(String edgeTop)
   {
      edgeT = edgeTop;
   }

   public String getEdgeTop()
   {
      return edgeT;
   }

   public void setEdgeBottom(String edgeBottom)
   {
      edgeB = edgeBottom;
   }

   public String getEdgeBottom()
   {
      return edgeB;
   }

   public void setEdgeLeft(String edgeLeft)
   {
      edgeL = edgeLeft;
   }

   public String getEdgeLeft()
   {
      return edgeL;
   }

   public void setEdgeRight(String edgeRight)
   {
      edgeR = edgeRight;
   }

   public String getEdgeRight()
   {
      return edgeR;
   }

   public void setBreakable(String breakable)
   {
      this.breakable = breakable;
   }

   public String getBreakable()
   {
      return breakable;
   }

   /**
    * fill counts this down once per finished line and stops at zero, handing unused text to
    * Paragraph.getRest; Integer.MAX_VALUE lets ordinary text fit.
    */
   private int lines = Integer.MAX_VALUE;
   private int leading;
   /**
    * Applies to the first line only; later lines use leftMargin.
    */
   private int firstMargin;
   private int leftMargin;
   /**
    * fill uses rightMargin + 1 as the line width, and hLine sizes the border from it: with "|"
    * edges and "+" corners, 1 + 1 + 78 - 1 - 1 = 78 edge characters.
    */
   private int rightMargin = 78;
   private boolean isFramed;
   /**
    * Printed in the top border as edge + "[title]" + edge only if it fits in the edge count.
    */
   private String title;
   private String cornerUL = "+", cornerUR = "+", cornerLL = "+", cornerLR = "+";
   /**
    * May be longer than one character; hLine repeats the edge and cuts the last copy short, and a
    * null edge becomes a space.
    */
   private String edgeT = "-", edgeB = "-", edgeL = "|", edgeR = "|";
   /**
    * Once a word holding one of these is over two characters and fits, fill puts it on the line,
    * so "re-" can end a line.
    */
   private String breakable = "-/";
} // Layout
