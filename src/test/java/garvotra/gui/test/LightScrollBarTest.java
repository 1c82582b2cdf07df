/*
 * Checks LightScrollBar by eye, through the window opened by testPaint, and by a drag test that
 * sends mouse events straight to a bar that is never put on screen.
 */
package garvotra.gui.test;

import java.awt.BorderLayout;
import java.awt.event.MouseEvent;

import javax.swing.JFrame;

import junit.framework.TestCase;

import garvotra.gui.LightScrollBar;

public class LightScrollBarTest extends TestCase {

	public void testPaint() {
		System.out.println("Starting gui");
		JFrame frame = new JFrame("ELightScrollBar");
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		frame.setLayout(new BorderLayout());
		frame.add(new LightScrollBar(LightScrollBar.VERTICAL, 0, 100, 100, 10, 10),
				BorderLayout.CENTER);
		frame.pack();
		frame.setVisible(true);
	}

	/**
	 * Dragged to the middle of its track, the slider stands at the middle value; its sizes are
	 * known before it is shown.
	 */
	public void testDragToTheMiddle() throws Exception {
		LightScrollBar bar = new LightScrollBar(LightScrollBar.VERTICAL, 0, 100, 0, 10, 10);
		assertEquals(14, bar.getMinimumSize().height);
		// With a height of 204, a press at y 5 and a drag to y 102 (half of 204) are expected to
		// put the value halfway through 0 to 100, which is 50.
		bar.setSize(20, 204);
		bar.dispatchEvent(new MouseEvent(bar, MouseEvent.MOUSE_PRESSED, 0, 0, 10, 5, 1, false));
		bar.dispatchEvent(new MouseEvent(bar, MouseEvent.MOUSE_DRAGGED, 0, 0, 10, 102, 1, false));
		assertEquals(50, (int) SwingDriver.<Integer>field(bar, "value"));
	}

	public static void main(String[] args) {
		// main runs only the visual test, not the drag test.
		LightScrollBarTest test = new LightScrollBarTest();
		test.testPaint();
	}
}
