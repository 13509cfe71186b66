/*
 * Base for a Swing applet whose subclass builds its interface in main and does its work in run on
 * a separate thread. The run and pause buttons go through actionPerformed: startRun disables run,
 * enables pause and starts a thread on this object, and stopRun interrupts that thread and waits
 * for it to end. The base run only swaps the two buttons back.
 */
package qgd.util;

import java.awt.BorderLayout;
import java.awt.event.*;

import javax.swing.*;

public abstract class Dual extends JApplet implements ActionListener, Runnable {
	protected JPanel mainPane = new JPanel(new BorderLayout());
	protected JButton runButton = new JButton("run"), pauseButton = new JButton("pause");
	Thread runner;

	public Dual () {
		runButton.addActionListener(this);
		pauseButton.addActionListener(this);
		}

	public abstract void main ();

	public void init () {
		main();
		}

	public void actionPerformed (ActionEvent event) {
		if (event.getActionCommand().equals("run")) startRun();
		if (event.getActionCommand().equals("pause")) stopRun();
		}

	protected void startRun () {
		runButton.setEnabled(false);
		pauseButton.setEnabled(true);
		(runner = new Thread(this)).start();
		}

	protected void stopRun () {
		// startRun must have run first, or runner is null; join blocks the caller until the worker
		// thread has finished.
		runner.interrupt();
		try {
			runner.join();
			}
		catch (InterruptedException e) {}
		}

	public void run () {
		runButton.setEnabled(true);
		pauseButton.setEnabled(false);
		}

	public void message (String msg) {
		printMessage(msg);
		}

	protected void printMessage (String msg) {}

	protected void quit () {}

	protected void show (String title, String label) {
		JFrame frame = new JFrame(title);
		// Closing the window calls quit rather than hiding the frame, so subclasses decide what
		// closing does.
		frame.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
		frame.addWindowListener(new WindowAdapter() {
			public void windowClosing (WindowEvent e) {
				quit();
				}
			});
		frame.add(mainPane);
		frame.pack();
		frame.setVisible(true);
		JButton again = new JButton(label);
		// The button added to the applet shows the frame again after it has been hidden.
		again.addActionListener(e -> frame.setVisible(true));
		add(again);
		}
	}
