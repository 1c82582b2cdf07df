package garvotra.gui.test;

import java.awt.BorderLayout;

import javax.swing.JFrame;
import javax.swing.JScrollBar;

import junit.framework.TestCase;

import garvotra.gui.LightScrollBar;

public class LightScrollBarTest extends TestCase {

	/**
	 * Visual check only: the window stays open until closed, which exits the JVM.
	 */
	public void testPaint() {
		System.out.println("Starting gui");
		JFrame frame = new JFrame("ELightScrollBar");
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		frame.setLayout(new BorderLayout());
		frame.add(new LightScrollBar(JScrollBar.VERTICAL, 0, 100, 100, 10, 10),
				BorderLayout.CENTER);
		frame.pack();
		frame.setVisible(true);
	}

	public static void main(String[] args) {
		LightScrollBarTest test = new LightScrollBarTest();
		test.testPaint();
	}
}
