/*
 * Builds a Swing window for a lens model search and drives its runs. The window holds run, pause
 * and resume buttons, an input panel above a message console, a deck of plots taken from the
 * Lenses object, and two image panels. startRun passes the input text to lenses.setup, saves the
 * input and starts the run; run then calls find_model and sets either the completed or the waiting
 * state. resumeRun restores the saved input and starts again without calling setup. setGUI sets
 * the resume button, the input panel and the completed flag together.
 */
package dorlevik;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;

import javax.swing.JButton;
import javax.swing.JPanel;

import qgd.util.Console;
import qgd.util.Dialogs;
import qgd.util.Dual;
import qgd.util.ErrorMsg;
import qgd.util.FigDeck;

public class Monster extends Dual {
	/**
	 * Passed to the Lenses constructor in main.
	 */
	int threads = 8;

	/**
	 * When true, printMessage drops every message, including the empty one that clears the
	 * console.
	 */
	static boolean quiet = false;

	Illus inp;
	Console err;
	/**
	 * Set only through setGUI; when true, startRun asks for confirmation before starting a new
	 * run.
	 */
	boolean completed;

	JButton bresume;

	Unicorn unicorn;
	Synth synth;

	public static void main (String [] args) {
		new Monster().main();
		}

	public void main () {
		// Lenses must exist before the FigDeck below reads its plot fields.
		lenses = new Lenses(threads);

		// ---- build button bar ---- 

		bresume = new JButton("resume");
		bresume.addActionListener(this);

		JPanel buttons = new JPanel();
		buttons.add(runButton);
		buttons.add(pauseButton);
		buttons.add(bresume);
		mainPane.add("North", buttons);

		inp = new Illus(12, 30);
		err = new Console(16, 30);
		err.setEditable(false);

		JPanel split = new JPanel();
		split.setLayout(new BorderLayout());
		split.add("North", inp);
		split.add("South", err.getPanel());
		mainPane.add("West", split);

		FigDeck figDeck = new FigDeck();
		figDeck.addFigure("pixellation", lenses.plotPix);
		figDeck.addFigure("mass", lenses.plotMass);
		figDeck.addFigure("potential", lenses.plotPoten);
		figDeck.addFigure("arrival time", lenses.plotArriv);
		mainPane.add("East", figDeck);

		unicorn = new Unicorn(this);
		synth = new Synth();
		JPanel split2 = new JPanel();
		split2.setLayout(new BorderLayout());
		split2.add("North", unicorn.getPanel());
		split2.add("South", synth.getPanel());
		mainPane.add("Center", split2);
		unicorn.repaint();

		setWaiting();
		show("Lens model applet version 0.1", "Show window");
		}

	
	protected void printMessage (String msg) {
		if (quiet) return;
		// Locks on the console so that a clear or an append and its caret move are done as one
		// step.
		synchronized (err) {
			if (msg.length() == 0) 
				err.setText("");
			else {
				err.append(msg+"\n");
				// Moves the caret to the end so the newest line stays in view.
				err.setCaretPosition(err.getDocument().getLength());
				}
			}
		}

	public void actionPerformed (ActionEvent event) {
		super.actionPerformed(event);
		unicorn.repaint();
		// Other commands are left to the superclass handler called above.
		if (event.getActionCommand().equals("resume")) {
			resumeRun();
			}
		}

	protected void quit () {
		int response = Dialogs.getUserChoice(this,
				"Are you sure?", "Really quit?",
				new Object[] {"quit", "cancel"});
		System.out.println("resp = " + response);
		// Index 0 is the first option, "quit"; cancel or any other answer keeps the window open.
		if (response == 0)
			System.exit(0);
		}

	Lenses lenses = null;

	protected void startRun () {
		if (completed) {
			int response = Dialogs.getUserChoice(this,
					"Are you sure?", "Really new run?",
					new Object[] {"new run", "no"});
			// Any answer other than "new run" leaves the finished run in place.
			if (response != 0) return;
			}
		err.setText("");
		try {
			// If setup throws ErrorMsg, the input is not saved and no run starts; the error goes
			// to the console and the waiting state is set.
			lenses.setup(inp.getText());
			inp.save();
			// During a run, resume and input are disabled and completed is cleared.
			setGUI(false, false, false);
			super.startRun();
			}
		catch (ErrorMsg e) {
			message(e.getMessage());
			setWaiting();
			}
		}

	protected void stopRun () {
		super.stopRun();
		setGUI(true, true, true);
		}

	void resumeRun () {
		// Restores the input saved by startRun and skips setup, so lenses keeps its current state.
		inp.restore();
		setGUI(false, false, false);
		super.startRun();
		}

	protected void setWaiting () {
		// i.e. waiting for done or error
		super.run();
		// Waiting state: input is editable, resume is disabled and completed is false.
		setGUI(false, true, false);
		}

	protected void setCompleted () {
		// i.e. completed successfully
		super.run();
		// Completed state: input is editable, and completed is true, so the next startRun asks for
		// confirmation.
		setGUI(false, true, true);
		}

	public void run () {
		try {
			lenses.find_model();
			setCompleted();
			}
		catch (InterruptedException e) {
			// An interrupt or an ErrorMsg both end in the waiting state, so resume is not offered.
			message(e.getMessage());
			setWaiting();
			}
		catch (ErrorMsg e) {
			message(e.getMessage());
			setWaiting();
			}

		super.run();
		}
	
	void setGUI (boolean r, boolean i, boolean c) {
			// enables resume button and input, records completion state
			bresume.setEnabled(r);
			inp.setEnabled(i);
			completed = c;
			}
	}
