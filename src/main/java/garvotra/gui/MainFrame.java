/*
 * Connects its two buttons to ProjectWizard and ProjectManager and opens each resulting project in
 * a new WorkbenchPanel frame. Children are built lazily by their getters, and the file chooser is
 * kept in a field so later openings reuse the same chooser. A failed save or open is caught and
 * shown in an error dialog, and no workbench opens for it.
 */
package garvotra.gui;

import java.awt.BorderLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.filechooser.FileNameExtensionFilter;

import garvotra.project.Project;
import garvotra.project.ProjectManager;

/**
 * Small launcher window: one button opens the project wizard and saves the project it makes, the
 * other opens a saved project. Either project is then shown in a workbench window.
 */
public class MainFrame extends JFrame
{
	private static final long serialVersionUID = 1L;
	private JPanel jContentPane = null;
	private JButton btClick = null;
	private JButton btOpen = null;
	private JFileChooser fileChooser = null;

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
			jContentPane.add(getBtOpen(), BorderLayout.EAST);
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
					ProjectWizard wizard = new ProjectWizard();
					// Only an accepted wizard goes on; any other answer leaves nothing saved or
					// shown.
					if(wizard.showNewDialog(MainFrame.this) == ProjectWizard.ACCEPT_OPTION)
					{
						// The project is saved before it is shown; if saving throws, the method
						// returns, so no workbench opens on an unsaved project.
						try
						{
							ProjectManager.getInstance().save(wizard.getProject());
						}
						catch(Exception ex)
						{
							showError("The project could not be saved: " + ex.getMessage());
							return;
						}
						showWorkbench(wizard.getProject());
					}
				}
			});
		}

		return btClick;
	}

	private JButton getBtOpen()
	{
		if(btOpen == null)
		{
			btOpen = new JButton();
			btOpen.setText("Open");
			btOpen.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					// Cancelling the chooser, or any result other than approval, reads nothing.
					if(getFileChooser().showOpenDialog(MainFrame.this) != JFileChooser.APPROVE_OPTION)
					{
						return;
					}
					Project project;
					try
					{
						project = ProjectManager.getInstance().open(getFileChooser().getSelectedFile());
					}
					catch(Exception ex)
					{
						showError("The file could not be read as a project: " + ex.getMessage());
						return;
					}
					showWorkbench(project);
				}
			});
		}

		return btOpen;
	}

	private JFileChooser getFileChooser()
	{
		if(fileChooser == null)
		{
			// Starts in the working directory and lists project files with the .mpf extension.
			fileChooser = new JFileChooser(System.getProperty("user.dir"));
			fileChooser.setFileFilter(new FileNameExtensionFilter("GarvoTra projects (*.mpf)", "mpf"));
		}

		return fileChooser;
	}

	private void showError(String message)
	{
		// Empty title, with the large error icon from IconUtils in place of the look and feel's
		// own.
		JOptionPane.showMessageDialog(this, message, "", JOptionPane.ERROR_MESSAGE, IconUtils.getDialogError());
	}

	/**
	 * Shows the project in a workbench window of its own, titled with the project's name.
	 */
	private void showWorkbench(Project project)
	{
		WorkbenchPanel workbench = new WorkbenchPanel();
		workbench.setProject(project);
		JFrame frame = new JFrame(project.getName());
		frame.setContentPane(workbench);
		// Disposing rather than exiting lets a workbench window close while the launcher and other
		// workbenches keep running.
		frame.setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		frame.setSize(640, 480);
		// Centred over the launcher window.
		frame.setLocationRelativeTo(this);
		frame.setVisible(true);
	}

	/**
	 * Starts the program. Closing the window ends it, with the wizards' preview threads.
	 */
	public static void main(String[] args)
	{
		// The Swing components are built and shown on the event dispatch thread.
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
