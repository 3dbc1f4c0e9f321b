package IxleTo;

import com.formdev.flatlaf.util.SystemFileChooser;

import java.awt.EventQueue;
import java.io.File;
import javax.swing.JOptionPane;

/**
 * The library's example: shows each dialog in turn on the Swing event thread and prints what it
 * returned; a cancelled dialog prints null.
 */
public class FileSelectionExample
{
	public static void main(String[] p_Args) throws Exception
	{
		EventQueue.invokeAndWait(() ->
		{
			FileSelection_2.FileNameExtensionFilters o_Filters = new FileSelection_2.FileNameExtensionFilters("Text files", "*.TXT", "md");
			File o_Opened = FileSelection_2.showFileOpen(null, "Open a text file", null, o_Filters);
			System.out.println("open: " + o_Opened);
			System.out.println("save: " + FileSelection_2.showFileSave(null, "Save the text file", o_Opened, o_Filters));
			System.out.println("export: " + FileSelection_2.showFileDialog(null, SystemFileChooser.SAVE_DIALOG, "Export", "Export the text file", null, o_Filters));

			SystemFileChooser o_SystemFileChooser = new SystemFileChooser();
			// Keeps the file only when the first button, "Yes", is pressed.
			o_SystemFileChooser.setApproveCallback(FileSelection_2.s_FileSelection.createApproveCallBack(
				p_Answer -> p_Answer == 0, JOptionPane.QUESTION_MESSAGE, "Use this file?", "Confirm", 0, "Yes", "No"));
			boolean boolApproved = o_SystemFileChooser.showOpenDialog(null) == SystemFileChooser.APPROVE_OPTION;
			System.out.println("confirm: " + (boolApproved ? o_SystemFileChooser.getSelectedFile() : null));
		});
		System.exit(0);
	}
}
