package com.solvora.swing;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

/**
 * This is a container intended to lay out stuff as on a form. It uses a GridBagLayout in which each
 * call to {@link #addRow} adds a new line. This represents a single row in a sequence of one or
 * more columns. If you provide just one argument to addRow, the argument will consume the entire
 * row. If you provide two arguments, the first is typically a JLabel describing the component,
 * which is the second argument. Three arguments are also supported, to handle for instance something
 * like a JTextField + JButton.
 * <p/>
 * When there are multiple components in a row, their <em>vertical</em> alignment can be individually
 * set with a simple convenience method that inserts a component into a JPanel that uses a
 * BorderLayout. The vertical alignment only makes sense when the neighboring components might be
 * short relative to the height of the neighbors.
 */
public class Form extends JPanel
{
   /**
    * All rows share the single constraints object c, so the insets and BOTH fill set here apply to
    * every component added later.
    */
   public Form(Insets insets)
   {
      super(new GridBagLayout());
      c.insets = insets;
      c.fill = GridBagConstraints.BOTH;
   }

   public Form()
   {
      this(new Insets(4, 6, 4, 6));
   }

   /**
    * Puts the component in the NORTH slot of a BorderLayout panel, so it keeps its preferred
    * height and sits at the top of a taller row cell. The wrapper is what gets added.
    */
   public static Component alignTop(Component c)
   {
      JPanel p = new JPanel(new BorderLayout());
      p.add(c, BorderLayout.NORTH);
      return p;
   }

   /**
    * Same as alignTop, but pins the component to the bottom of the cell.
    */
   public static Component alignBottom(Component c)
   {
      JPanel p = new JPanel(new BorderLayout());
      p.add(c, BorderLayout.SOUTH);
      return p;
   }

   public synchronized void addRow(Component across, double weighty)
   {
      // Every field that the other addRow variants change is set again here, because c still holds
      // the values from the previous call.
      c.weightx = 1.0;
      c.weighty = weighty;
      c.gridwidth = GridBagConstraints.REMAINDER;
      c.anchor = GridBagConstraints.NORTHWEST;
      // A null component becomes an empty label so the cell is still occupied and the row keeps
      // its shape.
      add(across == null ? new JLabel("") : across, c);
   }

   public synchronized void addRow(Component across)
   {
      addRow(across, 1.0);
   }

   public synchronized void addRow(Component left, Component right, double weighty)
   {
      // The left column gets no extra width; all horizontal slack goes to the right component.
      c.weightx = 0.0;
      c.weighty = 0.0;
      c.gridwidth = 1;
      c.anchor = GridBagConstraints.NORTHWEST;
      add(left == null ? new JLabel("") : left, c);

      c.weightx = 1.0;
      c.weighty = weighty;
      c.gridwidth = GridBagConstraints.REMAINDER;
      c.anchor = GridBagConstraints.WEST;
      add(right == null ? new JLabel("") : right, c);
   }

   public synchronized void addRow(Component left, Component right)
   {
      addRow(left, right, 1.0);
   }

   public synchronized void addRow(Component left, Component middle, Component right, double weighty)
   {
      c.weightx = 0.0;
      c.weighty = 0.0;
      c.gridwidth = 1;
      c.anchor = GridBagConstraints.NORTHWEST;
      add(left == null ? new JLabel("") : left, c);

      c.weightx = 1.0;
      c.weighty = weighty;
      // The middle component spans ten grid cells and takes the extra width. The right one then
      // ends the row with REMAINDER.
      c.gridwidth = 10;
      c.anchor = GridBagConstraints.WEST;
      add(middle == null ? new JLabel("") : middle, c);

      c.weightx = 0.0;
      c.weighty = 0.0;
      c.gridwidth = GridBagConstraints.REMAINDER;
      c.anchor = GridBagConstraints.SOUTHEAST;
      add(right == null ? new JLabel("") : right, c);
   }

   public synchronized void addRow(Component left, Component middle, Component right)
   {
      addRow(left, middle, right, 1.0);
   }


   //--- DATA

   private final GridBagConstraints c = new GridBagConstraints();

   private static final long serialVersionUID = 2349873939487234L;

   public static void main(String[] args)
   {
      JFrame f = new JFrame("Form Test");
      Form p;
      f.add(p = new Form());

      JLabel header = new JLabel("Welcome to the Form Demo");
      header.setFont(new Font(Font.SANS_SERIF, Font.BOLD, 18));
      JLabel footer = new JLabel("This demo is not very functional but it looks nice.");
      footer.setFont(new Font(Font.SANS_SERIF, Font.PLAIN, 10));

      p.addRow(header, 0.0);
      p.addRow(alignTop(new JLabel("Name")), new JTextField("Enter your name here"), 0.0);
      p.addRow(alignTop(new JLabel("Any comments? Add them below")), 0.0);
      p.addRow(null, new JScrollPane(new JTextArea(4, 30)), 1.0);
      p.addRow(alignTop(new JLabel("Birthday")), new JTextField("yyyy-mm-dd"), alignBottom(new JButton("X")), 0.0);
      p.addRow(footer, 0.0);

      f.pack();
      f.setVisible(true);
   }
} // com.solvora.swing.Form
