package com.solvora.mindflayer;

import java.awt.Dimension;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.stream.FileImageOutputStream;

/**
 * The FrameWriter is a Thread which just sits around waiting for images to turn
 * up on its queue; when they do, it scoops them off, removes them from the
 * queue, and encodes them to files.
 */
class FrameWriter
extends Thread {

	/**
	 * maxQueueSize bounds the pending images, and write() blocks callers once it is reached.
	 */
	FrameWriter(
			final File path_,
			final String name_,
			final int maxQueueSize_,
			final double quality_,
			final Dimension imgSize_,
			final int fps_) {
		path = path_;
		name = name_;
		maxQueueSize = maxQueueSize_;
		quality = quality_;
		imgSize = imgSize_;
		fps = fps_;
		int lastDot = name_.lastIndexOf(".");
		// For example, "frame*.PNG" gives "png", and a name with no dot gives "jpeg".
		type = ((lastDot < 0)
				? "jpeg"
				: name_.substring(lastDot + 1)).toLowerCase();
	} // constructor

	void write(final Image image_) {
		synchronized (queue) {
			// Interrupts are ignored, so a full queue blocks the caller until the writer drains
			// it.
			while (queue.size() >= maxQueueSize) {
				try {
					queue.wait();
				} // try
				catch (InterruptedException x) {
					// Just ignore the event and keep waiting.
				} // catch
			} // while; wait until the queue is smaller than its maximum size
			queue.add(image_);
			// Wakes the writer thread if it is waiting for work.
			queue.notifyAll();
		} // synchronized
	} // write

	@Override
	public void run() {
		// Set false after the first frame, so the script is attempted only once per writer.
		boolean needToCreateScript = true; // only attempt this at start up
		// writeImage runs while the queue is locked, so producers wait during encoding.
		for (;;) synchronized (queue) {
			if (queue.isEmpty()) {
				try {
					queue.wait();
				} // try
				catch (InterruptedException x) {
					// Just ignore the event and keep waiting.
				} // catch
			} // if; wait until the queue has items in it
			else {
				if (needToCreateScript) {
					needToCreateScript = false;
					// This only executes the first time, so we don't try to
					// create the script file over again every time a new frame
					// needs to be written.
					buildScript();
				} // if
				final Image image = queue.remove(0);
				// Frees a slot for producers blocked in write().
				queue.notifyAll(); // wake up any threads waiting on the queue
				writeImage(image);
			} // else
		} // for(;;) synchronized
	} // run
	
	private void writeImage(final Image image_) {
		// First build the file name
		int start;
		int pos;
		String now = getTimeStamp();
		// Every "*" in name gets the same millisecond timestamp, so "a*b*.png" holds it twice. A
		// name without "*" yields the same file name for every frame, and two frames within one
		// millisecond also share a name.
		for (start = 0; (pos = name.indexOf("*", start)) >= 0; start = pos + 1) {
			// Recall that the user can have * occur 0, 1, or many times
			currentName.append(name.substring(start, pos)).append(now);
		} // for
		currentName.append(name.substring(start));
		// Now make a File for it
		File output = new File(path, currentName.toString());
		// Now write the image to this file
		try {
			final Iterator<ImageWriter> iter =
					ImageIO.getImageWritersByFormatName(type);
			// With no ImageIO writer for type, the frame is reported and skipped like a failed
			// write, so this thread goes on draining the queue.
			if (!iter.hasNext()) {
				throw new IOException("No image writer for " + type + " files");
			} // if
			final ImageWriter writer = iter.next();
			ImageWriteParam params = writer.getDefaultWriteParam();
			// Quality, a 0.0 to 1.0 ratio, is applied only for formats that support compression.
			if (params.canWriteCompressed()) { // e.g. JPEG
				params.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
				params.setCompressionQuality((float) quality);
			} // if
			FileImageOutputStream f = new FileImageOutputStream(output);
			try {
				writer.setOutput(f);
				// image must be a BufferedImage, and any other Image type fails the cast.
				final IIOImage img = new IIOImage(
						(BufferedImage) image_,
						null,
						null);
				writer.write(null, img, params);
			} // try
			finally {
				writer.dispose();
				f.close();
			} // finally
			System.err.println("Wrote " + output);
		} // try
		catch (IOException x) {
			System.err.println(
					"ERROR: " + x.getMessage());
		} // catch
		finally {
			// Clears the reused builder even after a failed write, so the next name starts empty.
			currentName.setLength(0);
		} // finally
	} // writeImage
	
	/**
	 * When the first image arrives to be written, a short-lived thread creates
	 * the mkmovie file (shell script) so it will be ready for the user to use
	 * later. An existing file by that name is never overwritten.
	 */
	private void buildScript() {
		// The script is written on its own thread so frame encoding under the queue lock is not
		// delayed by it.
		Thread t = new Thread() {
			@Override
			public void run() {
				File mkmovieFile = new File(path, "mkmovie");
				// An existing mkmovie is left alone so user edits survive.
				if (!mkmovieFile.exists()) {
					FileOutputStream f = null;
					try {
						f = new FileOutputStream(mkmovieFile);
						f.write(
							(
								"#!/bin/sh\n"
								+ "\n"
								+ "# This file was created automatically by MindFlayer.\n"
								+ "# It is intended for Unix systems that have 'mencoder'\n"
								+ "# installed (which is a part of MPlayer). If you are\n"
								+ "# not using a Unix/Linux/BSD system, you may still\n"
								+ "# get some use from this file; otherwise ignore it.\n"
								+ "#\n"
								+ "# It is an example of how to create an MPEG-4 movie\n"
								+ "# in an AVI container out of a whole series of ."
								+ type + "\n"
								+ "# files of size " + imgSize.width + "x" + imgSize.height
									+ " (which is the size of the\n"
								+ "# canvas you selected at the time that MindFlayer\n"
								+ "# wrote the first image file while this script was\n"
								+ "# missing.)\n"
								+ "#\n"
								+ "# MindFlayer will not overwrite this file if it exists,\n"
								+ "# so you may customize it; or delete it to recreate it\n"
								+ "# with new settings.\n"
								+ "\n"
								+ "mencoder mf://" + path + "/*." + type + " -mf w="
									+ imgSize.width + ":h=" + imgSize.height + ":fps=" + fps
									+ ":type=" + (("jpeg".equals(type)) ? "jpg" : type)
									+ " -ovc lavc -lavcopts vcodec=mpeg4:mbd=2:trell "
									+ "-oac copy -o output.avi\n"
							).getBytes()
						);
						f.flush();
						f.close();
						// Nulling f tells the finally block that the stream is already closed.
						f = null;
						try {
							mkmovieFile.setExecutable(true);
						} // try
						catch (Throwable x) {
							// ignore; for Java 5.0 and prior, 'setExecutable()' is unsupported
						} // catch
					} // try
					catch (IOException x) {
						System.err.println("Could not create " + mkmovieFile);
					} // catch
					finally {
						if (f != null) {
							try {
								f.close(); // It obviously went wrong...
							} // try
							catch (IOException x) {
								// ignore
							} // catch
						} // if
					} // finally
				} // if
			} // run
		}; // Thread
		t.start();
	} // buildScript
	
	private String getTimeStamp() {
		return dFormat.format(new Date());
	} // getTimeStamp

	/**
	 * Reused for each frame and touched only by the writer thread.
	 */
	private final StringBuilder currentName = new StringBuilder();
	private final File path;
	private final String name;
	private final String type;
	private final double quality;
	private final int maxQueueSize;
	private final Dimension imgSize;
	private final int fps;
	/**
	 * SimpleDateFormat is not thread-safe, and only the writer thread uses this one.
	 */
	private final SimpleDateFormat dFormat =
			new SimpleDateFormat("yyyyMMddHHmmssSSS");
	private final List<Image> queue = new ArrayList<>();
	
} // FrameWriter
