/*
 * Drives a Monster through its action handler and checks the Lenses results end to end. The first
 * test starts the interface, rejects an unknown keyword, runs 3000 models, pauses and resumes,
 * waits up to 30 seconds for the run to finish, and then checks that the arrival time is
 * stationary at each image. The second test gives setup and find_model inputs that fail in
 * parsing, in counting images and in fitting.
 */
package dorlevik;

import static org.junit.Assert.*;

import java.awt.event.ActionEvent;

import org.junit.Test;

import qgd.util.ErrorMsg;

public class MonsterTest {
	Monster m = new Monster();
	Lenses l = new Lenses(2);

	void click (String command) {
		m.actionPerformed(new ActionEvent(m, 0, command));
		}

	@Test
	public void startsThenRefusesBadInputRunsPausesAndResumes () throws Exception {
		m.main();
		assertTrue(m.unicorn.isShowing() && m.lenses.plotPix.isShowing());
		m.unicorn.choice.setSelectedItem("Q0047V.gif");
		assertEquals(0xFFFF0000, m.unicorn.image.getRGB(49, 49));
		assertEquals(0xFF808080, m.unicorn.image.getRGB(50, 50));
		m.message("hello");
		assertEquals("hello\n", m.err.getText());
		m.message("");
		assertEquals("", m.err.getText());
		// Raising the model count to 3000 makes the run last long enough to be paused partway
		// through.
		String input = m.inp.getText().replace("models 16", "models 3000");
		m.inp.setText("mass 3");
		click("run");
		assertEquals("line 1: unknown keyword mass\n", m.err.getText());
		assertNull(m.lenses.sols);
		m.inp.setText(input);
		click("run");
		// Gives the worker threads time to start solving before pause interrupts them.
		Thread.sleep(100);
		click("pause");
		assertTrue(m.err.getText().matches("\\d+ of 3000 models done\n"));
		assertTrue(m.bresume.isEnabled() && m.inp.isEnabled());
		m.inp.setText("");
		click("resume");
		assertEquals(input, m.inp.getText());
		for (int i = 0; i < 300 && !m.completed; i++) Thread.sleep(100);
		assertTrue(m.completed && !m.bresume.isEnabled() && m.inp.isEnabled());
		assertNotNull(m.lenses.plotArriv.image);
		l = m.lenses;
		for (double [] t : l.images) {
			// Central differences of the arrival time across each image must cancel, because a
			// fitted image lies where that time is stationary.
			assertEquals(0, l.value(3, t[0] + 1e-5, t[1]) - l.value(3, t[0] - 1e-5, t[1]), 1e-12);
			assertEquals(0, l.value(3, t[0], t[1] + 1e-5) - l.value(3, t[0], t[1] - 1e-5), 1e-12);
			}
		}

	void fails (String text, String msg) {
		assertEquals(msg, assertThrows(ErrorMsg.class, () -> { l.setup(text); l.find_model(); }).getMessage());
		}

	@Test
	public void badInputAndNoFitGiveErrorMsg () {
		fails("image 1 0 # one\n\nimage 2\n", "line 3: missing or bad number");
		fails("image 1 0\n", "at least two images are needed");
		// Three closely spaced images for which the test expects no nonnegative mass map to fit
		// within 20000 sweeps.
		fails("image 0.5 0.5\nimage 0.6 0.5\nimage 0.55 0.6\n", "no mass map fits the images");
		}
	}
