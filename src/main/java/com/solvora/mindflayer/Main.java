/*
 * Launches a full-window animation program: main either prints usage or hands a new Main to the
 * Swing event thread, whose run method parses the command line, optionally installs a registration
 * key into user preferences, sizes the canvas and window, and fills the frame with an NxN grid of
 * MindFlayer panels, each driven by its own daemon thread. Images handed to the static write
 * method go to a single FrameWriter thread that run starts before any panel exists. Main also
 * implements ElderBrain and passes itself to every panel, fanning pause and geometry requests out
 * to all of them, and listens to its own window so that closing either shows a registration
 * reminder or shuts down. The static frame and imageWriter fields are set by the constructor and
 * by run respectively, so the static helpers work only after those steps. One SHA-1 recipe,
 * repeated in the key installer and in windowClosing, decides whether the reminder appears.
 */
package com.solvora.mindflayer;

import com.solvora.swing.Geometry;
import com.solvora.swing.Images;
import com.solvora.text.Layout;
import com.solvora.text.Paragraph;
import com.solvora.util.Argument;
import com.solvora.util.ArgumentFlag;
import com.solvora.util.Parameter;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.prefs.Preferences;

import javax.swing.BorderFactory;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;

/**
 * Single top-level frame that is also the Runnable main schedules and the listener for its own
 * window events.
 */
class Main
extends JFrame
implements Runnable,ElderBrain,WindowListener
{
    /**
     * VERSION and VERDATE appear in the window title, in every banner and in the -V/--version
     * output.
     */
    public final static String VERSION="0.8";
    public final static String VERDATE="18-Jun-2009";

    /**
     * Entry point: a lone help flag is answered right here on the calling thread, and every other
     * command line goes to run on the event thread.
     */
    public static void main (String[] args)
    {
        // Only a lone -H or --help is caught here, before any window exists; the same flag among
        // other arguments, or followed by an option name, is handled by run's parser instead.
        if ((args.length==1)&&(args[0].equals("-H")||args[0].equals("--help")))
        {
            System.err.println("MindFlayer "+VERSION+" ("+VERDATE+")\nCopyright \u00A9 2008-2009 Example Studio\nAll rights reserved\n");
            System.err.println(usage);
            return;
        }
        // The frame object is constructed on the calling thread, but run, and with it all option
        // parsing and component setup, executes later on the Swing event dispatch thread.
        SwingUtilities.invokeLater(new Main(args));
    }

    /**
     * getFrameTitle is static, so it can supply the title in the super call before any field is
     * set. Storing this in the static frame field lets getFrame and setFrameTitle reach the window
     * without a reference to the instance.
     */
    private Main (String[] args)
    {
        super(getFrameTitle(null));
        this.args=args;
        frame=this;
    }

    /**
     * Runs on the event thread: parses options in one pass, acts on the exit-only requests
     * (version, listing, help, option errors), then builds the writer, the panels and the window
     * bounds, and finally shows the frame.
     */
    public void run ()
    {
        // One Argument per option; SINGLEVALUE marks those that take a value, such as -f 30 or -o
        // path. Parsed Parameters are matched against these objects by reference with ==, so each
        // branch below must test the same instance that is listed in spec.
        Argument argFPS=new Argument('f',"fps",ArgumentFlag.SINGLEVALUE);
        Argument argAA=new Argument('A',"forceaa",ArgumentFlag.SINGLEVALUE);
        Argument argScheme=new Argument('s',"scheme",ArgumentFlag.SINGLEVALUE);
        Argument argList=new Argument('L',"list");
        Argument argClip=new Argument('C',"clip");
        Argument argShowFPS=new Argument('d',"displayfps");
        Argument argCanvas=new Argument('c',"canvas",ArgumentFlag.SINGLEVALUE);
        Argument argGeometry=new Argument('g',"geometry",ArgumentFlag.SINGLEVALUE);
        Argument argFS=new Argument('F',"fullscreen");
        Argument argProp=new Argument('P',"proportional");
        Argument argWrite=new Argument('w',"write",ArgumentFlag.SINGLEVALUE);
        Argument argOutput=new Argument('o',"output",ArgumentFlag.SINGLEVALUE);
        Argument argGrid=new Argument('G',"grid",ArgumentFlag.SINGLEVALUE);
        Argument argVer=new Argument('V',"version");
        Argument argHelp=new Argument('H',"help",ArgumentFlag.SINGLEVALUE);

        // Unlike the others this one gets a zero character rather than a letter, and the usage
        // text does not list it; its value is the path of a key file to install.
        Argument argRegister=new Argument((char)(0),"install-key",ArgumentFlag.SINGLEVALUE);

        Argument[] spec=new Argument[] {
            argFPS, argAA, argScheme, argList, argClip, argShowFPS, argCanvas,
            argGeometry, argFS, argProp, argWrite, argOutput, argGrid, argVer, argHelp,
            argRegister };

        // These stay null unless -g or -c sets them; null is how later code tells "not given"
        // apart from a value, e.g. a missing height makes the window or canvas follow the screen
        // aspect.
        Integer wide=null,
                high=null,
                rOfs=null,
                cOfs=null,
                canvasWidth=null,
                canvasHeight=null;
        // Screen-shot destination defaults: the current directory and a name pattern containing
        // '*'. Giving -o replaces both and also resets the queue size and quality below.
        File imagePath=new File(".");
        String imageName="mindflayer-*.jpeg";
        int    queueSize=10; //max. 10 screen shots to hold
        double imageQual=0.75; //default JPEG quality factor
        // Stays 0 unless -w gives a number; an unparsable value keeps the previous one and
        // negatives are clamped to 0.
        int    autoSnapFrameInterval=0;
        int    gridSize=1;
        double targetFPS=25;
        // Three states: true forces anti-aliasing on, false forces it off, and null stands for the
        // auto choice.
        Boolean forceAA=false;
        String scheme=null;
        boolean wantFullScreen=false;
        boolean wantVersion=false;
        boolean wantListing=false;
        boolean wantProportional=false;
        // Cleared by -C, which asks for clipping instead of scaling.
        boolean scale=true;
        boolean displayFPS=false;

        // Parameter.parse puts arguments it cannot match to spec here; they are reported after
        // parsing and otherwise ignored.
        List<String> extra=new ArrayList<String>();

        try
        {
            // Each Parameter overwrites the variables it controls, so when an option appears twice
            // the later occurrence replaces the earlier one's values.
            Parameter[] params=Parameter.parse(this.args,spec,extra);
            for (Parameter p : params)
            {
                // NumberFormatException is a subclass of IllegalArgumentException, so the range
                // error thrown inside this try is not caught by the handler below and reaches the
                // outer handler unchanged, while a non-number is rewrapped with a clearer message.
                // Both end in usage output and exit.
                if (p.getType()==argGrid)
                {
                    try
                    {
                        int n=Integer.parseInt(p.getValue());
                        if ((n<1)||(n>9))
                            throw new IllegalArgumentException("Out of range; the -g/--grid argument must be 1 through 9, not "+n);
                        gridSize=n;
                    }
                    catch (NumberFormatException x)
                    { throw new IllegalArgumentException("Not a number for -g/--grid argument: "+p.getValue()); }
                }
                else
                {
                    if (p.getType()==argGeometry)
                    {
                        try
                        {
                            // Example: '600x400+60+20' yields width 600, height 400, X 60 and Y
                            // 20; a bare '600' leaves the other three null. Index 2 is the
                            // horizontal offset, kept as the column offset, and index 3 the
                            // vertical one.
                            Integer[] values=parseGeometry(p.getValue(),true);
                            wide=values[0];
                            high=values[1];
                            cOfs=values[2];
                            rOfs=values[3];
                        }
                        catch (NumberFormatException x)
                        { throw new IllegalArgumentException("Non-number in -g/--geometry: "+p.getValue()); }
                    }
                    else
                    {
                        if (p.getType()==argCanvas)
                        {
                            try
                            {
                                // Offsets are rejected for the canvas, so only width and height
                                // exist here. '640' alone leaves canvasHeight null, which later
                                // derives the height from the screen aspect.
                                Integer[] values=parseGeometry(p.getValue(),false);
                                canvasWidth=values[0];
                                canvasHeight=values[1];
                            }
                            catch (NumberFormatException x)
                            { throw new IllegalArgumentException("Non-number in -c/--canvas: "+p.getValue()); }
                        }
                        else
                        {
                            if (p.getType()==argFPS)
                            {
                                try
                                {
                                    // 0.1 frames per second is the floor, i.e. at most a
                                    // ten-second pause between frames; there is no upper limit.
                                    double n=Double.parseDouble(p.getValue());
                                    if (n<0.1)
                                        throw new IllegalArgumentException("Out of range; the -f/--fps argument must be 0.1+, not "+n);
                                    targetFPS=n;
                                }
                                catch (NumberFormatException x)
                                { throw new IllegalArgumentException("Not a number for -f/--fps argument: "+p.getValue()); }
                            }
                            else
                            {
                                if (p.getType()==argAA)
                                {
                                    // Accepted spellings are case-insensitive: yes/true/always,
                                    // no/false/never, and auto/automatic/dynamic. Anything else
                                    // only warns and falls back to auto (null) rather than
                                    // aborting.
                                    String s=p.getValue();
                                    if (("yes".equalsIgnoreCase(s))||("true".equalsIgnoreCase(s))||("always".equalsIgnoreCase(s)))
                                        forceAA=true;
                                    else
                                        if (("no".equalsIgnoreCase(s))||("false".equalsIgnoreCase(s))||("never".equalsIgnoreCase(s)))
                                            forceAA=false;
                                        else
                                        {
                                            if (!("auto".equalsIgnoreCase(s))&&(!"automatic".equalsIgnoreCase(s))&&(!"dynamic".equalsIgnoreCase(s)))
                                                System.err.println("Expected 'auto', 'automatic', or 'dynamic' for -A/--forceaa, not '"+s+"' but will presume that you meant 'auto'");
                                            forceAA=null;
                                        }
                                }
                                else
                                {
                                    if (p.getType()==argOutput)
                                    {
                                        // Reset on each -o, so -o without a {...} prefix writes
                                        // with a queue of 1 and quality 0.75 rather than the
                                        // default queue of 10.
                                        imageQual=0.75;
                                        queueSize=1;

                                        String s=p.getValue();
                                        // An options prefix is recognised only when the value
                                        // starts with '{' and contains a '}'. Example:
                                        // '{q=0.6,queuesize=5}/tmp/shots/frame.png' yields options
                                        // 'q=0.6,queuesize=5' and path '/tmp/shots/frame.png'.
                                        // Without both braces the whole value, any '{' included,
                                        // is treated as the path.
                                        int closingCurly=s.indexOf("}");
                                        String opts;
                                        if ((!s.startsWith("{"))||(closingCurly<0))
                                            opts="";
                                        else
                                        {
                                            opts=s.substring(1,closingCurly);
                                            s=s.substring(closingCurly+1);
                                            StringTokenizer t=new StringTokenizer(opts,",");
                                            while (t.hasMoreTokens())
                                            {
                                                // Each comma-separated entry is key=value; an entry
                                                // without '=' gets an empty value, which then fails
                                                // to parse and leaves that setting unchanged. Keys
                                                // other than q and queuesize, compared
                                                // case-insensitively, are skipped.
                                                String kv=t.nextToken();
                                                int eqPos=kv.indexOf("=");

                                                String key,val;

                                                if (eqPos<0)
                                                {
                                                    key=kv;
                                                    val="";
                                                }
                                                else
                                                {
                                                    key=kv.substring(0,eqPos);
                                                    val=kv.substring(eqPos+1);
                                                }

                                                if ("q".equalsIgnoreCase(key))
                                                {
                                                    try
                                                    {
                                                        // A malformed number is ignored and the previous
                                                        // quality stays in effect.
                                                        imageQual=Double.parseDouble(val);
                                                    }
                                                    catch (NumberFormatException x)
                                                    {
                                                    }
                                                }
                                                else
                                                    if ("queuesize".equalsIgnoreCase(key))
                                                    {
                                                        try
                                                        {
                                                            // Same rule as q: an unparsable count keeps the
                                                            // previous queue size.
                                                            queueSize=Integer.parseInt(val);
                                                        }
                                                        catch (NumberFormatException x)
                                                        {
                                                        }
                                                    }
                                            }
                                        }

                                        // An existing directory takes the default name pattern;
                                        // anything else is split into parent directory and file
                                        // name, even if that file does not exist yet.
                                        File path=new File(s);
                                        String name;
                                        if (path.exists()&&(path.isDirectory()))
                                            name="mindflayer-*.jpeg";
                                        else
                                        {
                                            name=path.getName();
                                            path=path.getParentFile();
                                        }
                                        // Names are normalised in two steps. Without any '.',
                                        // '.jpeg' is appended; without '*', '-*' is inserted
                                        // before the last dot. Traces: 'frame.png' becomes
                                        // 'frame-*.png', 'shot' becomes 'shot.jpeg' and then
                                        // 'shot-*.jpeg', and 'a.b.jpg' becomes 'a.b-*.jpg'. The
                                        // second step always finds a dot because the first step
                                        // guarantees one.
                                        if (name.indexOf(".")<0)
                                            name+=".jpeg";
                                        if (name.indexOf("*")<0)
                                        {
                                            int lastDot=name.lastIndexOf(".");
                                            name=name.substring(0,lastDot)+"-*"+name.substring(lastDot);
                                        }
                                        // getParentFile returns null for a bare name such as
                                        // 'shot.png', in which case the current directory is used;
                                        // either way the path is made absolute, so the printed
                                        // location is complete.
                                        if (path==null)
                                            path=(new File(".")).getAbsoluteFile();
                                        else
                                            path=path.getAbsoluteFile();

                                        // Confirms the resolved pattern on stderr, e.g.
                                        // '/tmp/shots/frame-*.png'.
                                        System.err.println("Image frames are written to: "+new File(path,name));

                                        imagePath=path;
                                        imageName=name;
                                    }
                                    else
                                    {
                                        if (p.getType()==argWrite)
                                        {
                                            // A non-number keeps the previous interval (0 by
                                            // default), and negatives are clamped to 0 below; the
                                            // result is handed to every panel.
                                            try
                                            { autoSnapFrameInterval=Integer.parseInt(p.getValue()); }
                                            catch (NumberFormatException x)
                                            { }

                                            if (autoSnapFrameInterval<0)
                                                autoSnapFrameInterval=0;
                                        }
                                        else
                                        {
                                            if (p.getType()==argProp)
                                                wantProportional=true;
                                            else
                                            {
                                                if (p.getType()==argList)
                                                    wantListing=true;
                                                else
                                                {
                                                    // The name is passed on to every panel as typed; it
                                                    // is not looked up among the schemes here.
                                                    if (p.getType()==argScheme)
                                                        scheme=p.getValue();
                                                    else
                                                    {
                                                        if (p.getType()==argShowFPS)
                                                            displayFPS=true;
                                                        else
                                                        {
                                                            // Turns off scaling for all panels at once.
                                                            if (p.getType()==argClip)
                                                                scale=false;
                                                            else
                                                            {
                                                                if (p.getType()==argFS)
                                                                    wantFullScreen=true;
                                                                else
                                                                {
                                                                    if (p.getType()==argVer)
                                                                        wantVersion=true;
                                                                    else
                                                                    {
                                                                        // The value is a topic or option name without
                                                                        // dashes. Each HelpText from getHelp is wrapped by
                                                                        // Paragraph.fill using the layout it carries and
                                                                        // printed with a blank line after it; the program
                                                                        // then exits with status 0 without opening the
                                                                        // window.
                                                                        if (p.getType()==argHelp)
                                                                        {
                                                                            System.err.println("Mindflayer "+Main.VERSION+" ("+Main.VERDATE+")\nCopyright \u00A9 2008-2009 Example Studio\nAll rights reserved\n");

                                                                            String opt=p.getValue();
                                                                            Layout layout=new Layout();
                                                                            layout.setRightMargin(90);
                                                                            layout.setEdgeLeft("| ");
                                                                            layout.setEdgeRight("|");
                                                                            layout.setLines(21);

                                                                            HelpText[] paragraphs=getHelp(opt);
                                                                            for (HelpText help : paragraphs)
                                                                            {
                                                                                Paragraph par=Paragraph.fill(
                                                                                    help.text,
                                                                                    help.layout);
                                                                                do
                                                                                {
                                                                                    System.err.println(par.getText());
                                                                                    System.err.println();
                                                                                }
                                                                                while (par.getRest()!=null);
                                                                            }
                                                                            System.exit(0);
                                                                        }
                                                                        else
                                                                        {
                                                                            // Installs a registration key from the file named by
                                                                            // the value. On success the key's fields are copied
                                                                            // into user preferences and startup carries on
                                                                            // normally; on any failure a short message is
                                                                            // printed and the process exits with status 0.
                                                                            if (p.getType()==argRegister)
                                                                            {
                                                                                DataInputStream in=null;

                                                                                // Key file: "MF1K" signature, an XOR byte, then XOR-ed records
                                                                                // (two-letter key, negated length, data) ending with a "CS" checksum
                                                                                try
                                                                                {
                                                                                    // DataInputStream reads multi-byte values
                                                                                    // big-endian, which the record length short and the
                                                                                    // checksum long rely on.
                                                                                    in=new DataInputStream(new FileInputStream(p.getValue()));

                                                                                    byte[] sigVer=new byte[4];
                                                                                    in.readFully(sigVer);
                                                                                    // The first four bytes must spell MF1K in UTF-8;
                                                                                    // anything else aborts through the generic failure
                                                                                    // handler.
                                                                                    if (!"MF1K".equals(new String(sigVer,"UTF-8")))
                                                                                        throw new IllegalArgumentException("");

                                                                                    // Every byte after this one, both record keys and
                                                                                    // record data, is stored XOR-ed with this single
                                                                                    // byte, and the byte itself seeds the checksum.
                                                                                    byte xor=in.readByte();

                                                                                    byte[] two=new byte[2];

                                                                                    // The checksum adds the signed value of every
                                                                                    // decoded byte plus each record length, starting
                                                                                    // from the XOR byte; bytes of 128 or more count as
                                                                                    // negative. Example: XOR byte 5, a record decoding
                                                                                    // to 'F','N' (70, 78), length 3 and data bytes 65,
                                                                                    // 66, 67 gives 5+70+78+3+65+66+67 = 354 before the
                                                                                    // next record.
                                                                                    long checksum=(long)(xor);
                                                                                    Map<String,Object> values=new HashMap<String,Object>();
                                                                                    while (true)
                                                                                    {
                                                                                        // The loop ends only on a CS record or an exception;
                                                                                        // a file that runs out before CS makes readFully
                                                                                        // throw EOFException, which is reported as a failed
                                                                                        // installation.
                                                                                        in.readFully(two);
                                                                                        for (int i=0; i<two.length; i++)
                                                                                        {
                                                                                            two[i]^=xor;

                                                                                            checksum+=two[i];
                                                                                        }
                                                                                        String key=new String(two,"UTF-8");

                                                                                        // CS is the terminator: the next eight bytes are the
                                                                                        // expected checksum, read without XOR and not added
                                                                                        // to the sum.
                                                                                        if ("CS".equals(key))
                                                                                        {
                                                                                            long cs=in.readLong();
                                                                                            if (cs!=checksum)
                                                                                                throw new IllegalArgumentException("bad checksum");
                                                                                            // All five fields BS, FN, AD, EM and PK must have
                                                                                            // appeared. A later record with the same key
                                                                                            // overwrites an earlier one, and unknown keys are
                                                                                            // kept in the map and counted in the checksum but
                                                                                            // never used.
                                                                                            if ((values.get("BS")==null)||
                                                                                                (values.get("FN")==null)||
                                                                                                (values.get("AD")==null)||
                                                                                                (values.get("EM")==null)||
                                                                                                (values.get("PK")==null))
                                                                                                throw new IllegalArgumentException("");

                                                                                            // These casts hold because only BS is stored as
                                                                                            // bytes; every other key was decoded to a String.
                                                                                            String
                                                                                                name=(String)(values.get("FN")),
                                                                                                addr=(String)(values.get("AD")),
                                                                                                email=(String)(values.get("EM")),
                                                                                                id=(String)(values.get("PK"));

                                                                                            // The expected BS value is a SHA-1 over, in this
                                                                                            // order: name, name length as a decimal character
                                                                                            // count, address, the fixed class-name string,
                                                                                            // email, key id, and address length in decimal, all
                                                                                            // as UTF-8. windowClosing repeats exactly this
                                                                                            // sequence, so any change here must be mirrored
                                                                                            // there or installed keys stop matching.
                                                                                            MessageDigest md=MessageDigest.getInstance("SHA1");

                                                                                            md.update(name.getBytes("UTF-8"));
                                                                                            md.update(String.valueOf(name.length()).getBytes("UTF-8"));
                                                                                            md.update(addr.getBytes("UTF-8"));
                                                                                            md.update("com.solvora.mindflayer.Main".getBytes("UTF-8"));
                                                                                            md.update(email.getBytes("UTF-8"));
                                                                                            md.update(id.getBytes("UTF-8"));
                                                                                            md.update(String.valueOf(addr.length()).getBytes("UTF-8"));

                                                                                            byte[] bits=md.digest();
                                                                                            byte[] sha1=(byte[])((byte[])(values.get("BS")));

                                                                                            // A BS of any length other than the 20-byte SHA-1
                                                                                            // digest is rejected before the byte-by-byte
                                                                                            // comparison.
                                                                                            if (bits.length!=sha1.length)
                                                                                                throw new IllegalArgumentException("");

                                                                                            boolean okay=true;
                                                                                            for (int i=0; i<sha1.length; i++)
                                                                                                if (sha1[i]!=bits[i])
                                                                                                { okay=false; break; }

                                                                                            if (!okay)
                                                                                                throw new IllegalArgumentException("");

                                                                                            // Stored under this package's user node with the
                                                                                            // names BrainScan, Name, Addr, Email and Key;
                                                                                            // windowClosing reads the same names back.
                                                                                            Preferences pn=Preferences.userNodeForPackage(Main.class);
                                                                                            pn.putByteArray("BrainScan",(byte[])((byte[])(values.get("BS"))));
                                                                                            pn.put("Name",(String)(values.get("FN")));
                                                                                            pn.put("Addr",(String)(values.get("AD")));
                                                                                            pn.put("Email",(String)(values.get("EM")));
                                                                                            pn.put("Key",(String)(values.get("PK")));

                                                                                            System.err.println("Thank you, "+values.get("FN")+", for "+"registering MindFlayer.\n"+"Your support is much appreciated!");
                                                                                            // Leaves the record loop; the finally block closes
                                                                                            // the stream and the remaining options are then
                                                                                            // processed as usual.
                                                                                            break;
                                                                                        }
                                                                                        else
                                                                                        {
                                                                                            // The length is stored negated: a stored -3 gives
                                                                                            // len 3. A stored value that negates to a negative
                                                                                            // number makes the array allocation throw
                                                                                            // NegativeArraySizeException, which, like every
                                                                                            // other error here, ends in the generic failure
                                                                                            // message.
                                                                                            int len=-in.readShort();

                                                                                            checksum+=len;

                                                                                            byte[] data=new byte[len];

                                                                                            in.readFully(data);
                                                                                            for (int i=0; i<data.length; i++)
                                                                                            {
                                                                                                data[i]^=xor;

                                                                                                checksum+=data[i];
                                                                                            }
                                                                                            // BS stays raw bytes for the digest comparison;
                                                                                            // every other record is decoded as UTF-8 text.
                                                                                            if ("BS".equals(key))
                                                                                                values.put(key,data);
                                                                                            else
                                                                                                values.put(key,new String(data,"UTF-8"));
                                                                                        }
                                                                                    }
                                                                                }
                                                                                catch (FileNotFoundException x)
                                                                                {
                                                                                    // Caught before the Throwable handler so that a
                                                                                    // wrong path gets its own message; both handlers
                                                                                    // exit with status 0.
                                                                                    System.err.println("Cannot install the key: The file was not found ("+p.getValue()+")");
                                                                                    System.exit(0);
                                                                                }
                                                                                catch (Throwable x)
                                                                                {
                                                                                    // Catches everything else: bad signature, short
                                                                                    // file, checksum or digest mismatch, missing fields.
                                                                                    // The IllegalArgumentExceptions thrown above land
                                                                                    // here rather than in the outer usage handler, so a
                                                                                    // bad key prints no usage text.
                                                                                    System.err.println("Key installation failed!");
                                                                                    System.exit(0);
                                                                                }
                                                                                finally
                                                                                {
                                                                                    try
                                                                                    { in.close(); }
                                                                                    catch (Throwable x)
                                                                                    { }
                                                                                }
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // Leftover arguments do not stop startup; the header goes to stderr and each leftover,
            // tab-indented, to stdout.
            if (!extra.isEmpty())
            {
                System.err.println("Ignoring extraneous arguments:");
                for (String s : extra)
                    System.out.println("\t"+s);
            }
        }
        catch (IllegalArgumentException x)
        {
            // Every option error thrown during parsing ends here: banner and usage on stderr, then
            // the specific message, then exit with status 0 before any window is shown.
            System.err.println("MindFlayer "+VERSION+" ("+VERDATE+")\nCopyright \u00A9 2008-2009 Example Studio\nAll rights reserved\n");
            System.err.println(usage);

            String msg=x.getMessage();
            // A message containing 'Argument: -H --help' is not echoed, so errors about the help
            // option show only the banner and usage.
            if (msg.indexOf("Argument: -H --help")<0)
                System.err.println(x.getMessage());
            System.exit(0);
        }

        // Version and listing are acted on only after every option is parsed, so option errors
        // still take precedence; with both flags given, only the version is printed.
        if (wantVersion)
        {
            System.err.println("MindFlayer "+VERSION+" ("+VERDATE+")");
            System.exit(0);
        }
        if (wantListing)
        {
            // Names come from Style.getColorSchemes and go to stdout with a '[c] ' prefix; these
            // are the names -s accepts.
            for (String name : Style.getColorSchemes())
                System.out.println("[c] "+name);
            System.exit(0);
        }

        // The canvas defaults to the full screen size, independent of the window size. Example on
        // a 1920x1080 screen: '-c 640' keeps the screen aspect and gives 640x(1080/1920*640) =
        // 640x360, which is echoed on stderr; '-c 800x600' is used as given.
        Dimension screenSize=getToolkit().getScreenSize();

        Dimension canvasSize;
        if (canvasWidth!=null)
            if (canvasHeight!=null)
                canvasSize=new Dimension(canvasWidth,canvasHeight);
            else
            {
                canvasSize=new Dimension(
                    canvasWidth,(int)(((double)(screenSize.height)/screenSize.width)*canvasWidth));
                System.err.println("Canvas size set to "+canvasSize.width+"x"+canvasSize.height);
            }
        else
            canvasSize=screenSize;

        // Closing is routed through windowClosing instead of Swing's default handling, so shutdown
        // can save the geometry or leave full-screen mode before exiting.
        setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);

        // Several icon sizes are offered so the platform can pick the one that fits each place it
        // shows an icon.
        List<Image> images=new ArrayList<Image>();
        images.add(Images.getImageIcon("img/icon64.png").getImage());
        images.add(Images.getImageIcon("img/icon48.png").getImage());
        images.add(Images.getImageIcon("img/icon32.png").getImage());
        images.add(Images.getImageIcon("img/icon24.png").getImage());
        images.add(Images.getImageIcon("img/icon16.png").getImage());
        setIconImages(images);

        addWindowListener(this);

        // gDevice stays non-null only when full-screen mode was entered; shutdown uses that to
        // choose between leaving full-screen mode and saving the window geometry. setUndecorated
        // is called while the frame is not yet packed or shown, as AWT requires for a frame that
        // is not displayable.
        boolean inFullScreenMode=false;
        if (wantFullScreen)
        {
            GraphicsEnvironment ge=GraphicsEnvironment.getLocalGraphicsEnvironment();
            gDevice=ge.getDefaultScreenDevice();

            if (gDevice.isFullScreenSupported())
            {
                setUndecorated(true);
                setAlwaysOnTop(true);
                gDevice.setFullScreenWindow(this);
                inFullScreenMode=true;
            }
            else
            {
                gDevice=null;
                System.err.println("*** Sorry, fullscreen mode appears unavailable on this graphics device!");
            }
        }
        // Proportional resizing applies only to a normal window. The Resizer is started while this
        // thread holds its monitor, and wait releases that monitor, so the new thread cannot
        // notify before this thread is waiting; setup continues once it does, and an interrupt
        // simply continues early.
        if (!inFullScreenMode)
            if (wantProportional)
            {
                Resizer resizer=new Resizer(this);
                synchronized (resizer)
                {
                    resizer.start();
                    try
                    { resizer.wait(); }
                    catch (InterruptedException x)
                    { }
                }
            }

        // Each grid cell gets an equal share of the canvas, truncated: a 1920x1080 canvas with -G
        // 3 gives 640x360 per panel, and with -G 7 gives 274x154. This cell size is also what the
        // FrameWriter is told to expect.
        Dimension dim=new Dimension(canvasSize.width/gridSize,canvasSize.height/gridSize);

        // The frame rate is rounded to an integer for the writer: 25 stays 25, 12.5 becomes 13 and
        // 0.1 becomes 0. Minimum priority asks the scheduler to favour the rendering threads over
        // the writer, and the writer is started before any panel exists so write works as soon as
        // panels run.
        imageWriter=new FrameWriter(
            imagePath,imageName,queueSize,imageQual,dim,(int)(0.5+targetFPS));
        imageWriter.setPriority(Thread.MIN_PRIORITY);
        imageWriter.start();

        MindFlayer firstFlayer=null;

        // Panels are added row by row to a gridSize x gridSize GridLayout. Each runs on its own
        // daemon thread named after its cell, e.g. MindFlayer-0x2, so those threads never keep the
        // JVM alive and shutdown ends the process explicitly. Every panel is recorded in
        // mindFlayers for the ElderBrain calls.
        getContentPane().setLayout(new GridLayout(gridSize,gridSize));
        for (int row=0; row<gridSize; row++)
        {
            for (int col=0; col<gridSize; col++)
            {
                // Each panel receives this frame twice, its cell size and the same rendering
                // options parsed above.
                MindFlayer mindFlayer=new MindFlayer(
                    this,this,
                    dim,
                    scheme,targetFPS,
                    forceAA,
                    scale,
                    displayFPS,
                    autoSnapFrameInterval);
                addWindowListener(this);
                mindFlayers.add(mindFlayer);

                Thread t=new Thread(mindFlayer,"MindFlayer-"+row+"x"+col);
                t.setDaemon(true);
                t.start();

                add(mindFlayer);

                if (firstFlayer==null)
                    firstFlayer=mindFlayer;
            }
        }

        // pack sizes the frame from its content's preferred sizes; in full-screen mode, with -g,
        // and on the fallback path below that size is then replaced by explicit bounds.
        pack();

        if (inFullScreenMode)
        {
            Dimension screenDim=getToolkit().getScreenSize();
            Rectangle r=new Rectangle(0,0,screenDim.width,screenDim.height);
            setBounds(r);
        }
        else
            if (wide!=null)
            {
                Dimension screenDim=getToolkit().getScreenSize();

                // Sizes and offsets are first turned into screen fractions and then back into
                // pixels. Defaults apply per missing part: without a height, h equals w so the
                // window keeps the screen aspect; without offsets the window sits 1/20 of the
                // screen from the left and top. Example on 1920x1080 with -g 600: w = 0.3125,
                // height = 0.3125*1080 = 337, position 96,54.
                double w=1/2d,
                       h=1/2d,
                       x=1/20d,
                       y=1/20d;

                {
                    w=wide/(double)(screenDim.width);
                    if (high!=null)
                        h=high/(double)(screenDim.height);
                    else
                        h=w;

                    if (cOfs!=null)
                        x=cOfs/(double)(screenDim.width);
                    if (rOfs!=null)
                        y=rOfs/(double)(screenDim.height);
                }
                // getBounds only supplies a Rectangle here; all four of its fields are replaced
                // below.
                Rectangle windowDim=getBounds();

                windowDim.width=(int)(w*screenDim.width);
                windowDim.height=(int)(h*screenDim.height);

                windowDim.x=(int)(x*screenDim.width);
                windowDim.y=(int)(y*screenDim.height);

                setBounds(windowDim);
            }
            else
            {
                // Without -g, the window geometry that shutdown saved under 'window-geometry' is
                // restored; the four numbers are defaults handed to Geometry.load.
                try
                {
                    Geometry.load(
                        Preferences.userNodeForPackage(Main.class),"window-geometry",
                        this,
                        0.25,0.15,
                        0.50,0.50);
                }
                catch (Throwable x)
                {
                    // If loading fails for any reason, the window takes half the screen's width
                    // and height, placed a quarter of the width from the left and a sixth of the
                    // height from the top: on 1920x1080 that is 960x540 at 480,180.
                    Dimension screenDim=getToolkit().getScreenSize();
                    Rectangle windowDim=new Rectangle(screenDim);
                    windowDim.width/=2;
                    windowDim.height/=2;
                    windowDim.x=screenDim.width/4;
                    windowDim.y=screenDim.height/6;
                    setBounds(windowDim);
                }
            }

        setVisible(true);

        // Focus goes to the first panel created, the top-left cell, after setVisible, since a
        // component can take focus only in a showing window.
        if (firstFlayer!=null)
            firstFlayer.requestFocusInWindow();
    }

    /**
     * Returns the frame stored by the constructor; null until a Main has been created.
     */
    static JFrame getFrame ()
    {
        return(frame);
    }

    /**
     * Hands an image to the FrameWriter started in run; this relies on run having created that
     * writer first.
     */
    static void write (Image image)
    {
        imageWriter.write(image);
    }

    /**
     * Replaces the title with the standard title plus the given subtitle; null restores the plain
     * title. Like write, it needs the static frame that the constructor sets.
     */
    static void setFrameTitle (String subTitle)
    {
        frame.setTitle(getFrameTitle(subTitle));
    }

    static String getFrameTitle (String subTitle)
    {
        if (subTitle==null)
            return("MindFlayer "+VERSION+" ("+VERDATE+")"+" \u2014 "+
                "Copyright \u00A9 2009 Example Studio");
        return("MindFlayer "+VERSION+" ("+VERDATE+")"+" \u2014 "+
            "Copyright \u00A9 2009 Example Studio"+" \u2014 "+
            subTitle);
    }

    /**
     * Splits a WxH+X+Y specification into width, height, X and Y, leaving null whatever is missing
     * from the end. The tokenizer also returns delimiters as tokens, so part counts tokens in a
     * fixed order: width, 'x', height, sign, X, sign, Y, and anything more fails. With
     * allowOffsets false only 'x' separates tokens, so '640x480+5' gives a height token '480+5'
     * and parseInt throws NumberFormatException, which callers turn into their own message.
     */
    private Integer[] parseGeometry (String geometry, boolean allowOffsets)
    {
        Integer[] result=new Integer[4];

        StringTokenizer t=new StringTokenizer(geometry,allowOffsets?"x+-":"x",true);

        boolean isNegative=false;

        // Trace for '600x400-80+20': 600 goes to result[0], 'x' is checked, 400 goes to result[1],
        // '-' sets isNegative, 80 is stored as -80 in result[2], '+' clears the flag, and 20 goes
        // to result[3]. An empty string yields no tokens and four nulls.
        for (int part=0; t.hasMoreTokens(); )
        {
            String s=t.nextToken();

            switch (part++)
            {
                case 0:
                {
                    result[0]=Integer.parseInt(s);
                    break;
                }
                case 1:
                {
                    // A width followed by anything but 'x', as in '600+60', is rejected, so
                    // offsets require both width and height.
                    if (!("x".equals(s)))
                        throw new IllegalArgumentException("Bad -G/--geometry specification: "+geometry);
                    break;
                }
                case 2:
                {
                    result[1]=Integer.parseInt(s);
                    break;
                }
                case 3:
                {
                    // Reached for a canvas only when a second 'x' follows the height, e.g.
                    // '640x480x2'.
                    if (!allowOffsets)
                        throw new IllegalArgumentException("Did not expect more than WxH for -c/--canvas: "+geometry);
                    if ((!("+".equals(s)))&&(!("-".equals(s))))
                        throw new IllegalArgumentException("Bad -G/--geometry specification: "+geometry);
                    // The sign applies to the number in the next token; '+' resets it, so each
                    // offset carries its own sign.
                    isNegative="-".equals(s);
                    break;
                }
                case 4:
                {
                    result[2]=Integer.parseInt(s);

                    if (isNegative)
                        result[2]=-result[2];
                    break;
                }
                case 5:
                {
                    if ((!("+".equals(s)))&&(!("-".equals(s))))
                        throw new IllegalArgumentException("Bad -G/--geometry specification: "+geometry);
                    isNegative="-".equals(s);
                    break;
                }
                case 6:
                {
                    result[3]=Integer.parseInt(s);

                    if (isNegative)
                        result[3]=-result[3];
                    break;
                }
                // An eighth token, as in '600x400+1+2+3', ends parsing with an error.
                default:
                    throw new IllegalArgumentException("Bad -G/--geometry specification: "+geometry);
            }
        }
        return(result);
    }

    /**
     * Only windowClosing acts; the other WindowListener callbacks are required by the interface
     * and left empty.
     */
    public void windowOpened (WindowEvent e)
    {
    }

    public void windowIconified (WindowEvent e)
    {
    }

    public void windowDeiconified (WindowEvent e)
    {
    }

    public void windowActivated (WindowEvent e)
    {
    }

    public void windowDeactivated (WindowEvent e)
    {
    }

    /**
     * A real close event shuts the program down. A null event requests the reminder: the stored
     * registration is checked and, unless it is valid, a reminder label is shown over the frame
     * for a few seconds.
     */
    public void windowClosing (WindowEvent e)
    {
        if (e==null)
        {
            // Shows a registration reminder unless a valid key is installed
            try
            {
                // Reads back the values the key installer stored. Any missing value leaves a null
                // that throws when hashed, and that, like any other error here, is swallowed so
                // the reminder is shown.
                Preferences p=Preferences.userNodeForPackage(Main.class);

                String
                    name=p.get("Name",null),
                    addr=p.get("Addr",null),
                    email=p.get("Email",null),
                    id=p.get("Key",null);
                byte[] sha1=p.getByteArray("BrainScan",null);

                // Must hash the same fields in the same order as the --install-key code in run; a
                // difference in either place makes every installed key look invalid.
                MessageDigest md=MessageDigest.getInstance("SHA1");

                md.update(name.getBytes("UTF-8"));
                md.update(String.valueOf(name.length()).getBytes("UTF-8"));
                md.update(addr.getBytes("UTF-8"));
                md.update("com.solvora.mindflayer.Main".getBytes("UTF-8"));
                md.update(email.getBytes("UTF-8"));
                md.update(id.getBytes("UTF-8"));
                md.update(String.valueOf(addr.length()).getBytes("UTF-8"));

                byte[] bits=md.digest();

                // Only an equal-length, byte-for-byte match returns early and suppresses the
                // reminder.
                if (bits.length==sha1.length)
                {
                    boolean isRegistered=true;
                    for (int i=0; i<sha1.length; i++)
                        if (bits[i]!=sha1[i])
                            { isRegistered=false; break; }
                    if (isRegistered)
                        return;
                }
            }
            catch (Throwable x)
            { }

            // The reminder panel is built once and reused; it is rebuilt only if the frame's glass
            // pane is no longer that panel. The panel has no layout manager, so the label is
            // placed solely by setBounds below.
            Component c=getFrame().getGlassPane();
            if (c!=glass)
            {
                glass=new JPanel(null);
                glass.setOpaque(false);

                hello=new JLabel(
                    "<html>"+
                    "Hey there, are you having fun and can't<br>"+
                    "get enough of MindFlayer?<br>"+
                    "<br>"+
                    "How about registering it?<br>"+
                    "For details check the web site:<br>"+
                    "<br>"+
                    "http://vendor.example/products/mindflayer");
                // Bold 16-point sans-serif text inside a lowered bevel with 8 pixels of padding;
                // the label is opaque so the animation does not show through it.
                hello.setFont(new Font("SansSerif",Font.BOLD,16));
                Border bevel=BorderFactory.createLoweredBevelBorder();
                Border empty=BorderFactory.createEmptyBorder(8,8,8,8);
                hello.setBorder(BorderFactory.createCompoundBorder(bevel,empty));
                hello.setOpaque(true);
                glass.add(hello);
                getFrame().setGlassPane(glass);
            }
            // A reminder already on screen is left alone, so repeated requests do not start
            // overlapping timers.
            if (glass.isVisible())
                return;

            Rectangle bounds=getBounds();
            // Centres a 370x160 label in the frame: with bounds of 1000x700 it lands at (315,270).
            // A frame smaller than the label gives negative coordinates and crops it.
            hello.setBounds((bounds.width-370)/2,(bounds.height-160)/2,370,160);

            // A separate thread shows the panel, sleeps 8 to 12 seconds (8000 ms plus up to 4000
            // ms at random) and hides it again; an interrupt just hides it early.
            new Thread()
            {
                public void run ()
                {
                    glass.setVisible(true);
                    try
                    { Thread.sleep(8000+(long)(Math.random()*4000)); }
                    catch (InterruptedException x)
                    { }
                    glass.setVisible(false);
                }
            }.start();
        }
        else
            shutdown();
    }

    public void windowClosed (WindowEvent e)
    {
    }

    /**
     * ElderBrain call forwarded to every panel in creation order; each panel toggles its own pause
     * state.
     */
    public void togglePause ()
    {
        for (MindFlayer mindFlayer : mindFlayers)
            mindFlayer.togglePause();
    }

    /**
     * Forwarded to every panel in creation order; each panel decides for itself what its new
     * geometry is.
     */
    public void requestNewGeometry ()
    {
        for (MindFlayer mindFlayer : mindFlayers)
            mindFlayer.requestNewGeometry();
    }

    /**
     * Hides the frame first, then either leaves full-screen mode or saves the window bounds under
     * 'window-geometry' for the next start, which reads them back when -g is absent, so
     * full-screen bounds are never saved. Save errors are ignored so the exit always proceeds, and
     * the process ends with status 0.
     */
    public void shutdown ()
    {
        setVisible(false);

        if (gDevice!=null)
            gDevice.setFullScreenWindow(null);
        else
        {
            try
            {
                Geometry.save(
                    Preferences.userNodeForPackage(Main.class),"window-geometry",this);
            }
            catch (Throwable x)
            { }
        }

        dispose();

        System.err.println("A mind is a terrible thing to waste,\nso be sure to eat it while it's fresh!");

        System.exit(0);
    }

    /**
     * Maps an option's short letter or long name, compared case-sensitively, or a topic name to
     * the paragraphs that run prints for -H with a value. Most entries share one layout with right
     * margin 69, and unknown names get a single paragraph suggesting valid forms.
     */
    private HelpText[] getHelp (String option)
    {
        Layout layout=new Layout();
        layout.setRightMargin(69);

        if ("F".equals(option)||"fullscreen".equals(option))
        {
            return(new HelpText[] {
                new HelpText(layout,
                    "Format: -F\n"+
                    "        --fullscreen"),
                new HelpText(layout,
                    "Attempt to use full screen mode (provided that your system supports this. "+
                    "In fullscreen mode the window has no decorations (no borders, no titlebar, etc.) "+
                    "and will attempt to stay in front of all other windows (again, if your window "+
                    "manager supports this).")});
        }
        else
            if ("g".equals(option)||"geometry".equals(option))
            {
                return(new HelpText[] {
                    new HelpText(layout,
                        "Format: -g WxH+X+Y\n"+
                        "        --geometry WxH+X+Y"),
                    new HelpText(layout,
                        "Specify the initial window size (and position) in WxH+X+Y format. Example: "+
                        "600x400+60+20 describes a 600x400 window that is 60 pixels from the left "+
                        "edge and 20 from the top edge down. You can omit any trailing part, i.e. "+
                        "600x400+60 will also work, as will 600x400 and even 600 by itself (the "+
                        "height will be chosen proportionally to the screen aspect. Note, you can "+
                        "specify negative numbers for horizontal and vertical offsets, such as "+
                        "600x400-80-50 but this could move the window off the screen and, depending "+
                        "on your window manager, you may not have a way to move the window.")});
            }
            else
                if ("c".equals(option)||"canvas".equals(option))
                {
                    return(new HelpText[] {
                        new HelpText(layout,
                            "Format: -c WxH\n"+
                            "        --canvas WxH"),
                        new HelpText(layout,
                            "Specify the canvas size, the surface onto which MindFlayer draws. "+
                            "By default this will be your screen size which tends to be precisely "+
                            "what you want, but you may want to capture a large series of screen "+
                            "shots, perhaps to create a movie from it, at lesser resolution; in such "+
                            "cases you might want to set both geometry and canvas to the same value: "+
                            "both will compute the height according to your screen aspect if you "+
                            "specify only the width, so the options  -g 500 -c 500  will give you "+
                            "a window and canvas that match in size and will have the same aspect "+
                            "as your screen. And yes, if you want an upscaled (jaggy) display, you "+
                            "could try  -g 600 -c 200  and experiment from there.")});
                }
                else
                    if ("P".equals(option)||"proportional".equals(option))
                    {
                        return(new HelpText[] {
                            new HelpText(layout,
                                "Format: -P\n"+
                                "        --proportional"),
                            new HelpText(layout,
                                "Attempt to scale the window proportinally to the screen aspect so "+
                                "that the rendering is not distorted. It is best to perform the "+
                                "resizing and immediately let go of the window resizing button, "+
                                "otherwise MindFlayer may fail to resize the window but may also not "+
                                "be aware that it didn't work which could be a bit confusing. This "+
                                "option has no effect in fullscreen mode (-F / --fullscreen).")});
                    }
                    else
                        if ("C".equals(option)||"clip".equals(option))
                        {
                            return(new HelpText[] {
                                new HelpText(layout,
                                    "Format: -C\n"+
                                    "        --clip"),
                                new HelpText(layout,
                                    "Instead of scaling the display to the current window geometry, "+
                                    "perform no scaling but instead center the window on the canvas, "+
                                    "clipping the edges if the window is not large enough.")});
                        }
                        else
                            if ("s".equals(option)||"scheme".equals(option))
                            {
                                return(new HelpText[] {
                                    new HelpText(layout,
                                        "Format: -s 'scheme name'\n"+
                                        "        --scheme 'scheme name'"),
                                    new HelpText(layout,
                                        "Instead of picking a random color scheme from the "+
                                        "available ones (see the -L / --list option), fixate "+
                                        "on the one specified with this option. The name is "+
                                        "not case sensitive but you will have to enclose it in "+
                                        "quotes to \"protect\" spaces")});
                            }
                            else
                                if ("L".equals(option)||"list".equals(option))
                                {
                                    return(new HelpText[] {
                                        new HelpText(layout,
                                            "Format: -L\n"+
                                            "        --list"),
                                        new HelpText(layout,
                                            "List the color schemes available with the "+
                                            "-s / --scheme option.")});
                                }
                                else
                                    if ("o".equals(option)||"output".equals(option))
                                    {
                                        // The option entries below use a first margin of 2 and a
                                        // left margin of 16, so their wrapped lines start further
                                        // right than the first line; the closing note uses a plain
                                        // indent of 6. Both copy the right margin of the shared
                                        // layout.
                                        Layout hangingLayout=new Layout();
                                        hangingLayout.setFirstMargin(2);
                                        hangingLayout.setLeftMargin(16);
                                        hangingLayout.setRightMargin(layout.getRightMargin());
                                        Layout indentedLayout=new Layout();
                                        indentedLayout.setLeftMargin(6);
                                        indentedLayout.setRightMargin(layout.getRightMargin());
                                        return(new HelpText[] {
                                            new HelpText(layout,
                                                "Format: -o directory[/filename.ext]\n"+
                                                "        --output directory[/filename.ext]"),
                                            new HelpText(layout,
                                                "Specify the directory/filename pattern where "+
                                                "screen shots are written. If you give only "+
                                                "an (existing) directory then 'mindflayer-*.jpeg' "+
                                                "will be chosen. Any '*' in the filename will "+
                                                "be replaced by the timestamp of the frame with "+
                                                "millisecond resolution. You need to use one of "+
                                                "the filename extensions that MindFlayer recognizes: "+
                                                ".jpeg .jpg .png"),
                                            new HelpText(layout,
                                                "Additionally, you may precede the whole thing "+
                                                "with a {...} sequence, where the ... between "+
                                                "the curly braces is a comma-separated list of "+
                                                "options. Currently supported options are:"),
                                            new HelpText(hangingLayout,
                                                "q=0.6         Set the JPEG quality to 0.6 (value from 0..1, "+
                                                "with 1.0 being the highest and 0.0 being totally shabby"),
                                            new HelpText(hangingLayout,
                                                "queuesize=10  How many screen shots MindFlayer should queue up "+
                                                "in hopes of not having to slow down the rendering. Each screen "+
                                                "shot consumes memory so you shouldn't make this too big. The "+
                                                "default is 1."),
                                            new HelpText(indentedLayout,
                                                "Note: MindFlayer also writes an executable bash (Unix "+
                                                "shell) script to this directory containing a command "+
                                                "to assemble all screen shots into an MPEG-4 movie of "+
                                                "appropriate dimensions and frame rate. Additional "+
                                                "information is contained in the script. If you cannot "+
                                                "make use of it, ignore the file, as MindFlayer will "+
                                                "recreate it if it isn't found and you take a screen shot.")});
                                    }
                                    else
                                        if ("w".equals(option)||"write".equals(option))
                                        {
                                            return(new HelpText[] {
                                                new HelpText(layout,
                                                    "Format: -w N\n"+
                                                    "        --write N"),
                                                new HelpText(layout,
                                                    "When you use automatic screen shot taking "+
                                                    "(\"movie mode\", toggled on/off with the '*' key) "+
                                                    "you can, instead of saving every screen shot "+
                                                    "taken, have MindFlayer save only every Nth screen "+
                                                    "shot. A choice of 3 would cause the 1st frame, "+
                                                    "then the 4th, 7th, 11th, etc. frames to be saved. "+
                                                    "The default is 1 which skips none.")});
                                        }
                                        else
                                            if ("f".equals(option)||"fps".equals(option))
                                            {
                                                return(new HelpText[] {
                                                    new HelpText(layout,
                                                        "Format: -f #[.#]\n"+
                                                        "        --fps #[.#]"),
                                                    new HelpText(layout,
                                                        "Specifies the desired maximum frame rate per "+
                                                        "second. The default is 25. The smallest value "+
                                                        "you can specify is 0.1 which equates to a 10 "+
                                                        "second delay and a lot of time to blink between frames."),
                                                    new HelpText(layout,
                                                        "Whether MindFlayer can hit this goal or not, "+
                                                        "or even exceed it, depends greatly on the "+
                                                        "complexity of what it is rendering. You will "+
                                                        "notice that there are times when MindFlayer "+
                                                        "appears to crawl at merely a few frames per "+
                                                        "second, and other times when it has no trouble "+
                                                        "at all going four or five times that frame rate "+
                                                        "if you asked it to."),
                                                    new HelpText(layout,
                                                        "Matching the canvas size to your window size "+
                                                        "(if you aren't running in a maximized window "+
                                                        "or a fullsize display). Even if you use a "+
                                                        "large window, you could get some speed out of "+
                                                        "using a smaller canvas and relying on your "+
                                                        "graphics card's scaling ability to make up some speed."),
                                                    new HelpText(layout,
                                                        "Also, forcing anti-aliasing on (with the "+
                                                        "-A / --forceaa option) is sure to kill your "+
                                                        "frame rate if you don't have a good graphics "+
                                                        "card. But this might be okay if you are "+
                                                        "looking to capture a lot of screen shots and "+
                                                        "assemble them into a movie: When capturing "+
                                                        "frames, the rendering speed doesn't matter after all.")});
                                            }
                                            else
                                                if ("A".equals(option)||"forceaa".equals(option))
                                                {
                                                    return(new HelpText[] {
                                                        new HelpText(layout,
                                                            "Format: -A (yes|no|auto)\n"+
                                                            "        --forceaa (yes|no|auto)"),
                                                        new HelpText(layout,
                                                            "Force anti-aliased rendering on (yes/true/always) "+
                                                            "or off (no/false/never) or set it to be adjusted "+
                                                            "according to MindFlayer's current performance "+
                                                            "measurements (auto/automatic/dynamic). The "+
                                                            "default is 'no' (forcing it off)."),
                                                        new HelpText(layout,
                                                            "Anti-aliasing improves \"jaggies\" by smoothing "+
                                                            "pixelated edges at the expense of rendering "+
                                                            "speed. It makes the greatest difference at "+
                                                            "lower resolutions. How much of a performance "+
                                                            "hit this is depends largely on your graphics card.")});
                                                }
                                                else
                                                    if ("V".equals(option)||"version".equals(option))
                                                    {
                                                        return(new HelpText[] {
                                                            new HelpText(layout,
                                                                "Format: -V\n"+
                                                                "        --version"),
                                                            new HelpText(layout,
                                                                "Produces MindFlayer's version number and "+
                                                                "date. The program will exit/quit after "+
                                                                "displaying it. The same information is "+
                                                                "also shown in the window title bar (which "+
                                                                "is not visible in fullscreen mode, however).")});
                                                    }
                                                    else
                                                        if ("G".equals(option)||"grid".equals(option))
                                                        {
                                                            return(new HelpText[] {
                                                                new HelpText(layout,
                                                                    "Format: -G #\n"+
                                                                    "        --grid #"),
                                                                new HelpText(layout,
                                                                    "Create a \"wall of MindFlayers\" by "+
                                                                    "placing NxN different MindFlayers into "+
                                                                    "a grid. The default is 1 for a single "+
                                                                    "one; 2 would create a 2x2 grid; the "+
                                                                    "maximum is 9 which creates a 9x9 grid "+
                                                                    "with 81 MindFlayers bringing your CPU "+
                                                                    "and graphics card to their knees. Obey "+
                                                                    "the Elder Brain!")});
                                                        }
                                                        else
                                                            if ("H".equals(option)||"help".equals(option))
                                                            {
                                                                // Indented layout with left margin 4, kept to the
                                                                // shared right margin.
                                                                Layout indentedLayout=new Layout();
                                                                indentedLayout.setLeftMargin(4);
                                                                indentedLayout.setRightMargin(layout.getRightMargin());
                                                                return(new HelpText[] {
                                                                    new HelpText(layout,
                                                                        "Format: -H [option]\n"+
                                                                        "        --help [option]"),
                                                                    new HelpText(layout,
                                                                        "Display a short help on all "+
                                                                        "available options or, given "+
                                                                        "the name of an option (either "+
                                                                        "the short or long form, but "+
                                                                        "without preceding dashes), show "+
                                                                        "a more extensive help on the "+
                                                                        "option such as this one."),
                                                                    new HelpText(layout,
                                                                        "Additionally, help is "+
                                                                        "available on the following "+
                                                                        "topics, too: contact, support, "+
                                                                        "requirements, health, license, "+
                                                                        "coping, warranty, registering")});

                                                            }
                                                            else
                                                                if ("contact".equals(option))
                                                                {
                                                                    return(new HelpText[] {
                                                                        new HelpText(layout,
                                                                            "You may contact Jane "+
                                                                            "Doe at Example "+
                                                                            "Studio via email "+
                                                                            "about MindFlayer to "+
                                                                            "jane.doe@vendor.example")});
                                                                }
                                                                else
                                                                    if ("support".equals(option))
                                                                    {
                                                                        return(new HelpText[] {
                                                                            new HelpText(layout,
                                                                                "The latest MindFlayer "+
                                                                                "will always be "+
                                                                                "available at MindFlayer's "+
                                                                                "webpage:"),
                                                                            new HelpText(layout,
                                                                                "    "+
                                                                                "http://vendor.example/products/mindflayer/"),
                                                                            new HelpText(layout,
                                                                                "NOTE: During early "+
                                                                                "development, MindFlayer "+
                                                                                "lives instead at"),
                                                                            new HelpText(layout,
                                                                                "    "+
                                                                                "http://vendor.example/mindflayer/")});
                                                                    }
                                                                    else
                                                                        if ("requirements".equals(option))
                                                                        {
                                                                            return(new HelpText[] {
                                                                                new HelpText(layout,
                                                                                    "MindFlayer is a Java application requiring at least "+
                                                                                    "Java 1.5; the march of technology has improved Java, "+
                                                                                    "however, and we recommend Java 1.6 or later for "+
                                                                                    "better performance."),
                                                                                new HelpText(layout,
                                                                                    "We developed MindFlayer on a 3.06GHz Pentium 4 "+
                                                                                    "GNU/Linux system (gentoo) with a Radeon M9000 graphics "+
                                                                                    "card from 2003. MindFlayer brings this laptop to its "+
                                                                                    "knees, rarely achieving much more than about 15 frames "+
                                                                                    "per second on a busy display. A more modern AMD 4200/X2 "+
                                                                                    "with NVidia 8800gts card fares significantly better "+
                                                                                    "(no surprise). So, in essence, you need as much horsepower "+
                                                                                    "as you can throw at it. Happiness will be yours!"),
                                                                                new HelpText(layout,
                                                                                    "MindFlayer is, by modern standards, a pitifully tiny "+
                                                                                    "program. The executable JAR file is only a small fraction "+
                                                                                    "of a megabyte in size so there is hardly any reason to "+
                                                                                    "avoid installing and keeping it around.")});
                                                                        }
                                                                        else
                                                                            if ("health".equals(option))
                                                                            {
                                                                                return(new HelpText[] {
                                                                                    new HelpText(layout,
                                                                                        "If you have health conditions that can be triggered "+
                                                                                        "by the rapid change of color, motion, and/or light "+
                                                                                        "intensity, you might want to avoid MindFlayer as some "+
                                                                                        "randomized situations might arise that have the "+
                                                                                        "potential to fall into a risky category.")});

                                                                            }
                                                                            else
                                                                                if ("license".equals(option))
                                                                                {
                                                                                    return(new HelpText[] {
                                                                                        new HelpText(layout,
                                                                                            "MindFlayer is presently licensed for your enjoyment "+
                                                                                            "as-is. The source code may become available and it "+
                                                                                            "may not; we are as yet undecided as we may have "+
                                                                                            "plans to use it to achieve world domination and "+
                                                                                            "through it take control of our zombie army. Umm, "+
                                                                                            "well, strike that last part..."),
                                                                                        new HelpText(layout,
                                                                                            "The software belongs to Jane Doe and so does "+
                                                                                            "the implementation of its algorithms. At this time "+
                                                                                            "you aren't permitted to do more with the software "+
                                                                                            "than kick back and enjoy it as-is. That may "+
                                                                                            "change for the better.")});
                                                                                }
                                                                                else
                                                                                    if ("copying".equals(option))
                                                                                    {
                                                                                        return(new HelpText[] {
                                                                                            new HelpText(layout,
                                                                                                "Feel free to give copies of MindFlayer "+
                                                                                                "to your friends so that they, too, "+
                                                                                                "can join our army of zombies to help "+
                                                                                                "us achieve world domination."),
                                                                                            new HelpText(layout,
                                                                                                "You may not charge money for "+
                                                                                                "MindFlayer, however either directly or "+
                                                                                                "indirectly. You must not include it on "+
                                                                                                "collection discs unless those are given "+
                                                                                                "away for merely the cost of the media; "+
                                                                                                "and if you paid anything beyond that "+
                                                                                                "for MindFlayer then you have been "+
                                                                                                "ripped off and we ask that you contact "+
                                                                                                "us with information where you obtained "+
                                                                                                "MindFlayer so that we can send our zombie "+
                                                                                                "armies to destroy the futhermuckers.")});
                                                                                    }
                                                                                    else
                                                                                        if ("warranty".equals(option))
                                                                                        {
                                                                                            return(new HelpText[] {
                                                                                                new HelpText(layout,
                                                                                                    "Like every single program on this "+
                                                                                                    "planet, MindFlayer comes with absolutely "+
                                                                                                    "no warranty. In fact, MindFlayer "+
                                                                                                    "may make off with your girlfriend, "+
                                                                                                    "empty your refrigerator, and order "+
                                                                                                    "make you spend inordinate amounts of "+
                                                                                                    "time staring at your computer monitor."),
                                                                                                new HelpText(layout,
                                                                                                    "Seriously, though, other than abusing "+
                                                                                                    "your CPU and graphics card, MindFlayer "+
                                                                                                    "will do you and your computer no harm. "+
                                                                                                    "No guarantees about your girlfriend, though. ;-)")});
                                                                                        }
                                                                                        else
                                                                                            if ("registering".equals(option))
                                                                                            {
                                                                                                // First and wrapped lines both start at margin 4,
                                                                                                // setting the list and the postal block apart from
                                                                                                // the surrounding paragraphs.
                                                                                                Layout indentedLayout=new Layout();
                                                                                                indentedLayout.setFirstMargin(4);
                                                                                                indentedLayout.setLeftMargin(4);
                                                                                                indentedLayout.setRightMargin(layout.getRightMargin());

                                                                                                return(new HelpText[] {
                                                                                                    new HelpText(layout,
                                                                                                        "MindFlayer comes to you for free and you may "+
                                                                                                        "use it to your heart's content as much and "+
                                                                                                        "for as long as you like."),
                                                                                                    new HelpText(layout,
                                                                                                        "If you would like to get rid of the occasional "+
                                                                                                        "'register me!' dialog, we ask that you send "+
                                                                                                        "20Euro or US$25 for a digial key that keeps "+
                                                                                                        "that little annoyance out of sight henceforth. "+
                                                                                                        "Yes, we can and will accept cash in those "+
                                                                                                        "two currencies but would like to advise that "+
                                                                                                        "mail sometimes does get lost; whereas a money "+
                                                                                                        "order is traceable and could be recovered, "+
                                                                                                        "cash would be gone."),
                                                                                                    new HelpText(layout,
                                                                                                        "Along with your payment you need to send us "+
                                                                                                        "the following information, otherwise we cannot "+
                                                                                                        "generate your key. Please make sure that "+
                                                                                                        "everything is as legible as possible:"),
                                                                                                    new HelpText(indentedLayout,
                                                                                                        "1. Your full name,\n"+
                                                                                                        "2. Your email address,\n"+
                                                                                                        "3. Your postal mailing address"),
                                                                                                    new HelpText(layout,
                                                                                                        "Send your payment and above listed information "+
                                                                                                        "to:"),
                                                                                                    new HelpText(indentedLayout,
                                                                                                        "Jane Doe\n"+
                                                                                                        "123 Example Street\n"+
                                                                                                        "Springfield, XX 00000")});
                                                                                            }
                                                                                            else
                                                                                                return(new HelpText[] {
                                                                                                    new HelpText(layout,
                                                                                                        "No help for option '"+option+"'; "+
                                                                                                        "if we haven't screwed up (certainly "+
                                                                                                        "possible considering how many hours "+
                                                                                                        "we've spend in front of MindFlayer...) "+
                                                                                                        "then try using either the single "+
                                                                                                        "letter or full name of the option. "+
                                                                                                        "Example: --help geometry  or  "+
                                                                                                        "-H geometry  or  -H g  or --help g")});
    }

    /**
     * One help paragraph: the text and the layout it is filled with. Several entries of one
     * getHelp result can share the same Layout instance.
     */
    private static class HelpText
    {
        final Layout layout;
        final String text;

        HelpText (Layout layout, String text)
        {
            this.layout=layout;
            this.text=text;
        }
    }

    private long delay=40; //25fps
    /**
     * Non-null only while full-screen mode is in use.
     */
    private GraphicsDevice gDevice;
    /**
     * Every panel created by run, in row-major order; walked by togglePause and
     * requestNewGeometry.
     */
    private final List<MindFlayer> mindFlayers=new ArrayList<MindFlayer>();
    /**
     * Raw command line, kept until run parses it on the event thread.
     */
    private final String[] args;

    /**
     * Static so that write can be called without a Main reference; set in run.
     */
    private static FrameWriter imageWriter;
    /**
     * Set by the constructor; used by getFrame, setFrameTitle and the reminder.
     */
    private static JFrame frame;
    /**
     * Reminder label and its transparent glass panel, created on the first reminder and reused
     * afterwards.
     */
    private static JLabel hello;
    private static JPanel glass;
    /**
     * Printed for a lone help flag in main and after any option error; it does not list
     * --install-key.
     */
    private final static String usage=
        "Available options are (order is unimportant):\n"+
        "  -F, --fullscreen    Fill your screen, no window borders\n"+
        "  -g, --geometry      Specify window size: WxH+X+Y\n"+
        "  -c, --canvas        Specify canvas size: WxH\n"+
        "  -P, --proportional  Try resizing window to screen proportions\n"+
        "  -C, --clip          Center window on drawing instead of scaling\n"+
        "  -L, --list          Lists color schemes and exits\n"+
        "  -s, --scheme        Specify name of color scheme instead of random\n"+
        "  -o, --output        Specify path/filename for screen shots\n"+
        "  -w, --write         Specify to write every Nth frame for movies\n"+
        "  -f, --fps           Desired peak FPS (frames per second)\n"+
        "  -A, --forceaa       Specify whether to force anti-aliasing (yes/no)\n"+
        "  -G, --grid          Specify a number 1-9 to render an NxN grid\n"+
        "  -V, --version       Shows version number and exits\n"+
        "  -H, --help          This help; or specify an option name for info\n"+
        "\n"+
        "Keystrokes:\n"+
        "  TAB = pause       SPACE = change geometry/color scheme\n"+
        "  ESC = exit/quit   < >   = fewer/more reflections\n"+
        "  '-' = screenshot  '*'   = continuous screen shots (toggles)\n";
}
