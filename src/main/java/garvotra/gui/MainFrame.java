package garvotra.gui;

import java.awt.BorderLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * Small launcher window whose single button opens the project wizard.
 */
public class MainFrame extends JFrame
{
	private static final long serialVersionUID = 1L;
	private JPanel jContentPane = null;
	private JButton btClick = null;

	public MainFrame()
	{
		super();
		initialize();
	}

	private void initialize()
	{
		this.setSize(189, 71);
		this.setLocation(new Point(300, 300));
		this.setContentPane(getJContentPane());
		this.setTitle("GarvoTra");
	}

	private JPanel getJContentPane()
	{
		if(jContentPane == null)
		{
			jContentPane = new JPanel();
			jContentPane.setLayout(new BorderLayout());
			jContentPane.add(getBtClick(), BorderLayout.CENTER);
		}

		return jContentPane;
	}

	private JButton getBtClick()
	{
		if(btClick == null)
		{
			btClick = new JButton();
			btClick.setText("Click");
			btClick.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					// Each click builds a new wizard, owned by this frame. MainFrame.this is the
					// frame, not the anonymous listener.
					ProjectWizard wframe = new ProjectWizard();
					wframe.showNewDialog(MainFrame.this);
				}
			});
		}

		return btClick;
	}

	/**
	 * Starts the program. Closing the window ends it, with the wizards' preview threads.
	 */
	public static void main(String[] args)
	{
		SwingUtilities.invokeLater(new Runnable()
		{
			public void run()
			{
				MainFrame frame = new MainFrame();
				frame.setDefaultCloseOperation(EXIT_ON_CLOSE);
				frame.setVisible(true);
			}
		});
	}
}
