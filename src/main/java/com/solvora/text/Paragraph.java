package com.solvora.text;

/**
 * This class lays out a paragraph of text according to an instance of {@linkplain Layout}. In
 * particular, only the given number of lines are rendered, and the rest is reported via
 * {@linkplain #getRest()} so that the caller can pass those remaining words to a continuation page.
 * <p/>
 * With the exception of overly long words, text will never appear outside the frame or the margins
 * provided.
 */
public class Paragraph
{
   /**
    * The text of this paragraph.
    */
   public String getText()
   {
      return text;
   }

   /**
    * The text <em>after</em> this paragraph; this can be used by the caller for continuation onto
    * the next page.
    */
   public String getRest()
   {
      return rest;
   }

   /**
    * Generate another paragraph from the remainder of the last one.
    * @param paragraph use {@link Paragraph#getRest()} to get the text to use here
    * @return the next paragraph, or null if there is no remainder
    */
   public static Paragraph fill(Paragraph paragraph, Layout layout)
   {
      if (paragraph.getRest() == null) return null;
      return fill(paragraph.getRest(), layout);
   }

   /**
    * Framed output starts with the top line. Text that does not fit in layout.getLines() lines is
    * returned as the rest.
    */
   public static Paragraph fill(String text, Layout layout)
   {
      final int textLen = text.length();
      StringBuilder sb = new StringBuilder();
      final boolean isFramed = layout.isFramed();
      final String lEdge = layout.getEdgeLeft();
      final String rEdge = layout.getEdgeRight();
      final String breakable = layout.getBreakable();
      final int width = layout.getRightMargin() + 1;
      if (isFramed)
         hLine(sb, layout, layout.getCornerUL(), layout.getEdgeTop(), layout.getCornerUR(), true);
      StringBuilder word = new StringBuilder();
      String remainder = null;

      char prev = ' ';
      boolean lineIntro = true;
      boolean isFirst = true;
      boolean finishLine = false;
      int linesAvail = layout.getLines();
      // wordLen counts the pending word's characters; usedLen counts the columns it will take,
      // including a leading space or expanded tab.
      int wordLen = 0; // length of the currently examined word
      int usedLen = 0;
      int leftMargin = layout.getFirstMargin();
      int col = 0, pos = 0;

      for (;;)
      {
         // If we've iterated past the end of the line, or hit the end of text, we need to wrap up!
         if ((finishLine) || (pos >= textLen))
         {
            // A pending word that does not fit stays in word and becomes the first word of the
            // next line.
            if (col + usedLen < width)
            {
               sb.append(word);
               col += usedLen;
               word.setLength(0);
            }

            if (isFramed)
            {
               // Pads to width - 1 columns before the right edge. With the defaults every framed
               // line is 80 characters, matching hLine.
               while (++col < width)
                  sb.append(' ');
               sb.append(rEdge);
            }

            col = 0;
            lineIntro = true;

            if (--linesAvail == 0)
            {
               // We've used all the available vertical 'space'! The second half of a CR LF or
               // LF CR pair that ended this line belongs to it, not to the rest.
               if ((pos < textLen)
                  && (((text.charAt(pos) == '\n') && (prev == '\r'))
                     || ((text.charAt(pos) == '\r') && (prev == '\n'))))
                  ++pos;
               if (pos < textLen)
               {
                  // The pending word plus all unread text, trimmed so the continuation does not
                  // start with a space.
                  remainder = word.toString().trim() + text.substring(pos);
               }
               else if (wordLen > 0)
               {
                  remainder = word.toString().trim();
                  if (remainder.length() == 0) remainder = null;
               }
               break;
            } // if (no more available lines; break the loop)
            else if (pos >= textLen)
            {
               // We've used all the text!
               if (word.toString().trim().length() == 0)
               {
                  break;
               }
               // Text ran out with an unplaced word left, so one more line is started just for it.
               finishLine = true;
            }
            // Now continue processing ANOTHER line
         } // if (finished the line, or entire text)

         // Put current word as the first on a new line:

         if ((col == 0) && (lineIntro))
         {
            lineIntro = false;
            if ((isFramed) || (!isFirst)) sb.append('\n');
            if (isFramed) sb.append(lEdge);
            for (int i = 0; i < leftMargin; i++) sb.append(' ');
            col += leftMargin;
            if (isFirst)
            {
               isFirst = false;
               leftMargin = layout.getLeftMargin();
            } // if
            // The carried-over word is placed even if it is longer than the line; this is how
            // overly long words pass the margins.
            if (finishLine)
            {
               String w = word.toString().trim();
               sb.append(w);
               col += w.length();
               word.setLength(0);
               wordLen = 0;
               usedLen = 0;
               finishLine = false;
               continue;
            } // if
         } // if (about to begin a new line to blank paper)

         if (pos >= textLen)
            break;

         // Append ch to current word, or dispose of word and respond to ch:

         char c = text.charAt(pos);
         if ((c == ' ') || (c == '\t')) // plain whitespace
         {
            // If the pending word does not fit, the line ends first and pos is not advanced, so
            // this character is handled again on the new line.
            if (col + usedLen >= width)
            {
               finishLine = true;
               continue;
            }
            sb.append(word);
            col += usedLen;
            word.setLength(0);
            wordLen = 0;
            if (c == ' ')
            {
               // The space becomes the start of the next word, so it is written only if that word
               // fits on the same line.
               word.append(' ');
               usedLen = 1;
            }
            else
            {
               // expand the tab to the next multiple of 8
               usedLen = 0;
               // Pads to the next multiple of 8: at col 13 this adds 3 spaces, at col 16 a full 8.
               int k = col;
               do
               {
                  word.append(' ');
                  ++usedLen;
               }
               while (++k % 8 != 0);
            }
            prev = c;
            ++pos;
         }
         else if (breakable.indexOf(c) > -1) // the line may be broken after this character
         {
            prev = c;
            word.append(c);
            ++wordLen;
            ++usedLen;
            ++pos;
            // Once the chunk has more than two characters and fits, it is flushed, so "well-known"
            // may break after "well-".
            if ((wordLen > 2) && (col + usedLen < width))
            {
               sb.append(word);
               col += usedLen;
               word.setLength(0);
               wordLen = 0;
               usedLen = 0;
            }
         }
         else if ((c == '\n') || (c == '\r')) // break in the text line
         {
            // A CR LF or LF CR pair counts as one break; resetting prev lets "\r\n\r\n" give two
            // breaks.
            if (((c == '\n') && (prev == '\r')) || ((c == '\r') && (prev == '\n')))
            { // this is paired with the previous character so skip it over
               prev = ' ';
               ++pos;
               continue;
            }
            prev = c;
            if (col + usedLen >= width)
            {
               finishLine = true;
            }
            else
            {
               sb.append(word);
               col += usedLen;
               word.setLength(0);
               usedLen = 0;
               wordLen = 0;
               finishLine = true;
               ++pos;
            }
         }
         else // collect a word one character at a time
         {
            prev = c;
            word.append(c);
            ++usedLen;
            ++wordLen;
            ++pos;
         }
      } // for (filling the body full of lines of text)

      // Close off the frame as needed:

      if (isFramed)
      {
         sb.append('\n');
         hLine(sb, layout, layout.getCornerLL(), layout.getEdgeBottom(), layout.getCornerLR(), false);
      }

      return new Paragraph(sb.toString(), remainder);
   }

   /**
    * Horizontal line/divider.
    */
   private static void hLine(StringBuilder sb, Layout layout,
      String left, String edge, String right,
      boolean isTopline)                                          // this is for title printing
   {
      final String lEdge = layout.getEdgeLeft();
      final String rEdge = layout.getEdgeRight();
      int edgeCount =
         (lEdge == null ? 0 : lEdge.length()) +
         (rEdge == null ? 0 : rEdge.length()) +
         layout.getRightMargin() -
         (left == null ? 0 : left.length()) -
         (right == null ? 0 : right.length());
      String hEdge = edge == null ? " " : edge;
      int edgeLen = hEdge.length();

      if (left != null) sb.append(left);

      if (isTopline)
      {
         String title = layout.getFrameTitle();
         if (title != null)
         {
            // The title appears as edge[title]edge only if strictly shorter than what is left;
            // with 78 columns and a one-character edge that allows 73 characters.
            if (title.length() < edgeCount - (2 * hEdge.length() + 2))
            {
               sb.append(hEdge).append('[').append(title).append(']').append(hEdge);
               edgeCount -= (2 * hEdge.length() + 2) + title.length();
            } // if
         } // if
      } // if

      while (edgeCount > 0)
      {
         // The last copy of a multi-character edge is cut so the line gets exactly edgeCount
         // columns.
         if (edgeCount < edgeLen)
         {
            sb.append(hEdge.substring(0, edgeCount));
            break;
         } // if
         sb.append(hEdge);
         edgeCount -= edgeLen;
      } // while
      if (right != null) sb.append(right);
   } // hLine

   private Paragraph(String text, String rest)
   {
      this.text = text;
      this.rest = rest;
   } // constructor

   private final String text;
   private final String rest;
} // class Paragraph
