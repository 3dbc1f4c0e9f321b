/*
 * Each test opens a real dialog on the Swing event thread through a FutureTask, then from the test
 * thread polls the window tree for the showing JFileChooser or JOptionPane, works it through tasks
 * queued on the event thread, and reads the dialog's result from the future with a timeout. `show`
 * has to be called before `choose` or `answer`, because those wait for a component that only the
 * queued dialog task creates. The teardown disposes every window so that later tests do not find
 * leftovers.
 */
package IxleTo;

import static org.junit.Assert.*;

import com.formdev.flatlaf.util.SystemFileChooser;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Window;
import java.io.File;
import java.util.Arrays;
import java.util.Locale;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.filechooser.FileNameExtensionFilter;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Drives the real dialogs under Xvfb; the build sets flatlaf.useSystemFileChooser=false, so each
 * dialog is Swing's JFileChooser.
 */
public class FileSelection_2Test
{
	/**
	 * Gives each test its own real files, which are removed after the test.
	 */
	@Rule
	public TemporaryFolder m_Folder = new TemporaryFolder();

	@After
	public void closeWindows() throws Exception
	{
		// Without this, a dialog left open by a failed assertion could be found by `waitFor` in
		// the next test.
		EventQueue.invokeAndWait(() ->
		{
			for (Window o_Window : Window.getWindows())
			{
				o_Window.dispose();
			}
		});
	}

	///////////////////////////////////////////////////////////////////////////////////////////////   Helpers.
	private static <T> FutureTask<T> show(Callable<T> p_Dialog)
	{
		// `invokeLater` rather than `invokeAndWait`: a modal dialog does not return until it is
		// closed, so the test thread must stay free to drive it and then collect the result with
		// `get`.
		FutureTask<T> o_Task = new FutureTask<T>(p_Dialog);
		EventQueue.invokeLater(o_Task);
		return o_Task;
	}

	private static <T extends Component> T find(Component p_Component, Class<T> p_Class)
	{
		// Depth-first search; only components that are showing match, so hidden instances left in
		// the tree are skipped.
		if (p_Class.isInstance(p_Component) && p_Component.isShowing())
		{
			return p_Class.cast(p_Component);
		}
		if (p_Component instanceof Container)
		{
			for (Component o_Child : ((Container) p_Component).getComponents())
			{
				T o_Found = find(o_Child, p_Class);
				if (o_Found != null)
				{
					return o_Found;
				}
			}
		}
		return null;
	}

	private static <T extends Component> T showing(Class<T> p_Class)
	{
		for (Window o_Window : Window.getWindows())
		{
			T o_Found = find(o_Window, p_Class);
			if (o_Found != null)
			{
				return o_Found;
			}
		}
		return null;
	}

	private static <T extends Component> T waitFor(Class<T> p_Class) throws InterruptedException
	{
		// 200 tries of 50 ms give a dialog about ten seconds to appear before the test fails.
		for (int intTry = 0; intTry < 200; intTry++)
		{
			T o_Found = showing(p_Class);
			if (o_Found != null)
			{
				return o_Found;
			}
			Thread.sleep(50);
		}
		throw new AssertionError("no " + p_Class.getSimpleName() + " is showing");
	}

	/** Approves p_File in the showing chooser, or cancels it when p_File is null. */
	private static JFileChooser choose(final File p_File) throws InterruptedException
	{
		final JFileChooser o_Chooser = waitFor(JFileChooser.class);
		// Swing components are changed on the event thread, so this is queued; the chooser is
		// returned before the queued action runs.
		EventQueue.invokeLater(() ->
		{
			if (p_File == null)
			{
				o_Chooser.cancelSelection();
				return;
			}
			o_Chooser.setSelectedFile(p_File);
			o_Chooser.approveSelection();
		});
		return o_Chooser;
	}

	private static String[] extensions(javax.swing.filechooser.FileFilter p_Filter)
	{
		// Throws ClassCastException for any other filter type, such as the accept-all filter.
		return ((FileNameExtensionFilter) p_Filter).getExtensions();
	}

	///////////////////////////////////////////////////////////////////////////////////////////////   Dialogs.
	@Test
	public void showFileOpenReturnsApprovedFileOrNull() throws Exception
	{
		final File o_File = m_Folder.newFile("notes.txt");
		final FileSelection_2.FileNameExtensionFilters o_Filters = new FileSelection_2.FileNameExtensionFilters("Text", "*.TXT", "md");
		FutureTask<File> o_Result = show(() -> FileSelection_2.showFileOpen(null, "Open notes", null, o_Filters));
		JFileChooser o_Chooser = choose(o_File);
		assertEquals("Open notes", o_Chooser.getDialogTitle());
		// The filter is the only choice: "all files" is off once a usable filter is added.
		assertEquals(1, o_Chooser.getChoosableFileFilters().length);
		// "*.TXT" becomes "txt": the leading "*." is dropped and the text is lowercased.
		assertArrayEquals(new String[] { "txt", "md" }, extensions(o_Chooser.getChoosableFileFilters()[0]));
		// The timeout makes a dialog that never closes fail the test instead of hanging the build.
		assertEquals(o_File, o_Result.get(10, TimeUnit.SECONDS));

		// Without a usable filter the "all files" choice stays; cancel gives null.
		final FileSelection_2.FileNameExtensionFilters o_Empty = new FileSelection_2.FileNameExtensionFilters("Bad", "");
		o_Result = show(() -> FileSelection_2.showFileOpen(null, null, o_File, o_Empty));
		o_Chooser = choose(null);
		assertArrayEquals(new Object[] { o_Chooser.getAcceptAllFileFilter() }, o_Chooser.getChoosableFileFilters());
		assertNull(o_Result.get(10, TimeUnit.SECONDS));
	}

	@Test
	public void showFileSaveReturnsApprovedFile() throws Exception
	{
		// The file is not created, because a save dialog may name a file that does not exist yet.
		File o_File = new File(m_Folder.getRoot(), "new.md");
		FutureTask<File> o_Result = show(() -> FileSelection_2.showFileSave(null, "Save", null, null));
		assertEquals(JFileChooser.SAVE_DIALOG, choose(o_File).getDialogType());
		assertEquals(o_File, o_Result.get(10, TimeUnit.SECONDS));
	}

	@Test
	public void showFileDialogUsesTypeAndApproveText() throws Exception
	{
		File o_File = new File(m_Folder.getRoot(), "export.txt");
		FutureTask<File> o_Result = show(() -> FileSelection_2.showFileDialog(null, SystemFileChooser.SAVE_DIALOG, "Export", "Export as", null, null));
		JFileChooser o_Chooser = choose(o_File);
		assertEquals(JFileChooser.SAVE_DIALOG, o_Chooser.getDialogType());
		assertEquals("Export", o_Chooser.getApproveButtonText());
		assertEquals(o_File, o_Result.get(10, TimeUnit.SECONDS));
	}

	///////////////////////////////////////////////////////////////////////////////////////////////   Filters.
	@Test
	public void filtersNormaliseAndRejectInvalidInput()
	{
		// "*.tar.gz" is expected to give "gz", so only the part after the last dot is kept.
		assertArrayEquals(new String[] { "txt", "md", "gz" },
			FileSelection_2.FileNameExtensionFilters.createChooseableFileFilter("Text", "*.TXT", "md", "*.tar.gz").getExtensions());
		Locale o_Default = Locale.getDefault();
		try
		{
			// Under Turkish rules, lowercasing "INI" gives a dotless ı. The expected "ini" checks
			// that lowercasing does not follow the default locale, and the finally block restores
			// the default for other tests.
			Locale.setDefault(new Locale("tr", "TR"));
			assertArrayEquals(new String[] { "ini" }, FileSelection_2.FileNameExtensionFilters.createChooseableFileFilter("Settings", "*.INI").getExtensions());
		}
		finally
		{
			Locale.setDefault(o_Default);
		}

		// A null extension makes the constructor add no filter, so the count stays 0.
		FileSelection_2.FileNameExtensionFilters o_Filters = new FileSelection_2.FileNameExtensionFilters("Text", "txt", null);
		assertEquals(0, o_Filters.size());
		// `addFilter` signals a rejected filter by returning null rather than by throwing.
		assertNull(o_Filters.addFilter("Text", "txt", ""));
		assertNull(o_Filters.addFilter("Text"));
		assertEquals(0, o_Filters.size());

		assertNotNull(o_Filters.addFilter("Text", "txt"));
		assertNotNull(o_Filters.get(0));
		// Out-of-range indexes on either side give null instead of an exception.
		assertNull(o_Filters.get(-1));
		assertNull(o_Filters.get(1));
		o_Filters.clear();
		assertEquals(0, o_Filters.size());
	}

	///////////////////////////////////////////////////////////////////////////////////////////////   Approve callback.
	/** Answers the showing option pane; returns once the callback and the chooser have acted on it. */
	private static JOptionPane answer(final String p_Button) throws Exception
	{
		final JOptionPane o_Pane = waitFor(JOptionPane.class);
		EventQueue.invokeLater(() -> o_Pane.setValue(p_Button));
		// The empty task finishes only after the queued `setValue` and the work it triggers on the
		// event thread.
		EventQueue.invokeAndWait(() -> {});
		return o_Pane;
	}

	@Test
	public void approveCallBackKeepsOnlyAcceptedAnswer() throws Exception
	{
		// A null predicate gives no callback at all.
		assertNull(FileSelection_2.s_FileSelection.createApproveCallBack(null, JOptionPane.QUESTION_MESSAGE, "Use this file?", "Confirm", 1, "Yes", "No"));

		File o_File = m_Folder.newFile("data.txt");
		final SystemFileChooser o_SystemFileChooser = new SystemFileChooser();
		o_SystemFileChooser.setApproveCallback(FileSelection_2.s_FileSelection.createApproveCallBack(
			p_Answer -> p_Answer == 0, JOptionPane.QUESTION_MESSAGE, "Use this file?", "Confirm", 1, "Yes", "No"));
		FutureTask<File> o_Result = show(() -> o_SystemFileChooser.showOpenDialog(null) == SystemFileChooser.APPROVE_OPTION ? o_SystemFileChooser.getSelectedFile() : null);

		choose(o_File);
		JOptionPane o_Pane = answer("No");
		// FlatLaf's approve context has no title of its own: the given title is shown below the question.
		assertEquals("Use this file?\n\nConfirm", o_Pane.getMessage());
		assertEquals(Arrays.asList("Yes", "No"), Arrays.asList(o_Pane.getOptions()));
		// After "No" the chooser stays open and the dialog call has not returned, so the user can
		// pick again.
		assertFalse(o_Result.isDone());
		assertNotNull(showing(JFileChooser.class));

		// Selects again in the same chooser, which is still open.
		choose(o_File);
		answer("Yes");
		assertEquals(o_File, o_Result.get(10, TimeUnit.SECONDS));
	}
}
