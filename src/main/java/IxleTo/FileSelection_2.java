/*
 * Wraps FlatLaf's SystemFileChooser in static helpers that show an open, save or custom dialog and
 * return the chosen File, or null when the user does not approve. Each helper builds a fresh
 * chooser and seeds it with the initial file and title. It then installs the filters held in a
 * FileNameExtensionFilters list, which normalises extensions before it builds each filter. A
 * separate method turns a caller's check of a message-dialog answer into a chooser approve
 * callback.
 */
package IxleTo;

import com.formdev.flatlaf.util.SystemFileChooser;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

public class FileSelection_2
{
	public interface ApproveCallBackInterface
	{
		public boolean checkAnswer(int p_Answer);
	}

//	///////////////////////////////////////////////////////////////////////////////////////////////   Member-Variable.
	public static Dimension s_PrefferedSize = new Dimension(600, 450);
	public static Point s_Position = new Point(-1, -1);

	///////////////////////////////////////////////////////////////////////////////////////////////   Singleton.
	public static FileSelection_2 s_FileSelection = new FileSelection_2();  // core of the singleton

//	///////////////////////////////////////////////////////////////////////////////////////////////   Life-Cycle.
	public FileSelection_2()
	{
		initMembers();
	}

	///////////////////////////////////////////////////////////////////////////////////////////////   Initialisieren.
	private void initMembers()
	{
	}

	///////////////////////////////////////////////////////////////////////////////////////////////   Dialoge.
	public static File showFileOpen(Component p_Parent, String p_Titel, File p_InitialFile, FileNameExtensionFilters p_Filters)
	{
		SystemFileChooser o_SystemFileChooser = new SystemFileChooser();
		o_SystemFileChooser.setSelectedFile(p_InitialFile);
		// Unlike the save and custom dialogs, the title is only set here when one is given.
		if (p_Titel != null)
		{
			o_SystemFileChooser.setDialogTitle(p_Titel);
		}
		// A filter is added only if it exists and has at least one extension. The accept-all
		// filter is switched off only once such a filter was added, so an empty list, or one
		// holding only null entries, leaves every file selectable.
		if (p_Filters != null && p_Filters.size() > 0)
		{
			for (int intFilter = 0; intFilter < p_Filters.size(); intFilter++)
			{
				SystemFileChooser.FileNameExtensionFilter o_Filter = p_Filters.get(intFilter);
				if (o_Filter != null && o_Filter.getExtensions().length > 0)
				{
					o_SystemFileChooser.addChoosableFileFilter(o_Filter);
					o_SystemFileChooser.setAcceptAllFileFilterUsed(false);
				}
			}
		}

		// Any result other than APPROVE_OPTION, such as a cancel, ends in null, so callers must
		// check for null before using the file.
		if (o_SystemFileChooser.showOpenDialog(p_Parent) == SystemFileChooser.APPROVE_OPTION)
		{
			return o_SystemFileChooser.getSelectedFile();
		}
		return null;
	}

	public static File showFileSave(Component p_Parent, String p_Titel, File p_InitialFile, FileNameExtensionFilters p_Filters)
	{
		SystemFileChooser o_SystemFileChooser = new SystemFileChooser();
		o_SystemFileChooser.setSelectedFile(p_InitialFile);
		o_SystemFileChooser.setDialogTitle(p_Titel);
		if (p_Filters != null && p_Filters.size() > 0)
		{
			for (int intFilter = 0; intFilter < p_Filters.size(); intFilter++)
			{
				SystemFileChooser.FileNameExtensionFilter o_Filter = p_Filters.get(intFilter);
				if (o_Filter != null && o_Filter.getExtensions().length > 0)
				{
					o_SystemFileChooser.addChoosableFileFilter(o_Filter);
					o_SystemFileChooser.setAcceptAllFileFilterUsed(false);
				}
			}
		}
		if (o_SystemFileChooser.showSaveDialog(p_Parent) == SystemFileChooser.APPROVE_OPTION)
		{
			return o_SystemFileChooser.getSelectedFile();
		}
		return null;
	}

	public static File showFileDialog(Component p_Parent, int p_TypeSaveLoad, String p_ApproveButtonText,  String p_Title, File p_InitialFile, FileNameExtensionFilters p_Filters)
	{
		SystemFileChooser o_SystemFileChooser = new SystemFileChooser();
		o_SystemFileChooser.setSelectedFile(p_InitialFile);
		o_SystemFileChooser.setDialogTitle(p_Title);
		// The int is passed straight to setDialogType, so it should be one of the chooser's
		// dialog-type constants.
		o_SystemFileChooser.setDialogType(p_TypeSaveLoad);
		if (p_Filters != null && p_Filters.size() > 0)
		{
			for (int intFilter = 0; intFilter < p_Filters.size(); intFilter++)
			{
				SystemFileChooser.FileNameExtensionFilter o_Filter = p_Filters.get(intFilter);
				if (o_Filter != null && o_Filter.getExtensions().length > 0)
				{
					o_SystemFileChooser.addChoosableFileFilter(o_Filter);
					o_SystemFileChooser.setAcceptAllFileFilterUsed(false);
				}
			}
		}

		// The given text labels the approve button of this custom dialog instead of a fixed open
		// or save label.
		if (o_SystemFileChooser.showDialog(p_Parent, p_ApproveButtonText) == SystemFileChooser.APPROVE_OPTION)
		{
			return o_SystemFileChooser.getSelectedFile();
		}
		return null;
	}
	
	static public class FileNameExtensionFilters
	{
		/**
		 * Filters are kept in the order they were added, and the dialog loops add them to the
		 * chooser in that same order.
		 */
		private ArrayList<SystemFileChooser.FileNameExtensionFilter> m_Filters;
		
		public static SystemFileChooser.FileNameExtensionFilter createChooseableFileFilter(String p_Description, String ...p_Extensions)
		{
	      // Both no extensions and, below, any single null or empty extension reject the whole
	      // filter with null instead of skipping the bad entry.
	      if (p_Extensions==null || p_Extensions.length == 0)
	      {
	        return null;
	      }
	
				// Endungen vorher prüfen & Zerlegen:
				int intPosPoint = 0;
				String[] extensions = new String[p_Extensions.length];
				for (int i = 0; i < p_Extensions.length; i++)
				{
					if (p_Extensions[i] == null || p_Extensions[i].length() == 0)
					{
						return null;
					}
					// Lowercasing with Locale.ENGLISH keeps the result independent of the default
					// locale, where some languages map letters like "I" differently.
					String stringExtension = p_Extensions[i].toLowerCase(Locale.ENGLISH);
					intPosPoint = stringExtension.lastIndexOf(".");
					if (intPosPoint < 0)
					{
						extensions[i] = stringExtension;
					}
					else
					{
						// Only the text after the last dot is kept, so "*.TXT" becomes "txt" and
						// "*.tar.gz" becomes "gz".
						extensions[i] = stringExtension.substring(intPosPoint + 1, stringExtension.length());
					}
				}

				return new SystemFileChooser.FileNameExtensionFilter(p_Description, extensions);
		}
		
		public FileNameExtensionFilters()
		{
			initMembers();
		}

		public FileNameExtensionFilters(String p_Description, String ...p_Extensions)
		{
			initMembers();
			// If the extensions are invalid, the list stays empty and no exception is thrown.
			addFilter(p_Description, p_Extensions);
		}
		
		private void initMembers()
		{
			m_Filters = new ArrayList<SystemFileChooser.FileNameExtensionFilter>();
		}

		public void clear()
		{
			m_Filters.clear();
		}

		public  SystemFileChooser.FileNameExtensionFilter addFilter(String p_Description, String ...p_Extensions)
		{
			SystemFileChooser.FileNameExtensionFilter o_FileNameExtensionFilter = createChooseableFileFilter(p_Description, p_Extensions);
			// A rejected filter is never stored, and the caller gets null as the only sign of
			// failure.
			if (o_FileNameExtensionFilter == null)
			{
				return null;
			}

			m_Filters.add(o_FileNameExtensionFilter);
			return o_FileNameExtensionFilter;
		}
		
		public int size()
		{
			return m_Filters.size();
		}

		public SystemFileChooser.FileNameExtensionFilter get(int p_Index)
		{
			// Out-of-range indexes give null rather than an exception. The dialog loops guard
			// against that null as well.
			if (p_Index < 0)
			{
				return null;
			}
			if (p_Index >= m_Filters.size())
			{
				return null;
			}
			return m_Filters.get(p_Index);
		}

	}

	SystemFileChooser.ApproveCallback createApproveCallBack(final ApproveCallBackInterface p_ApproveCallBackInterface, final int p_OptionPaneType, final String p_Message, final String p_Title, final int p_DefaultAnswerIndex, final String ...p_AnswerOptionsNames)
	{
		// Without a checker no callback is built, and null is returned.
		if (p_ApproveCallBackInterface == null)
		{
			return null;
		}

		SystemFileChooser.ApproveCallback o_ApproveCallback = new SystemFileChooser.ApproveCallback() 
		{
			@Override
			public int approve(File[] files, SystemFileChooser.ApproveContext context)
			{
				// The message dialog returns the index of the chosen answer option. For example,
				// with options "Yes", "No" and default index 1, a click on "Yes" passes 0 to
				// checkAnswer. Only a true result lets the file selection go through.
				int intAnswer = context.showMessageDialog(p_OptionPaneType, p_Message, p_Title, p_DefaultAnswerIndex, p_AnswerOptionsNames);
				if (p_ApproveCallBackInterface.checkAnswer(intAnswer))
				{
					return SystemFileChooser.APPROVE_OPTION;	// accept the selection
				}
				else
				{
					return SystemFileChooser.CANCEL_OPTION;	// reject the selection
				}
			}
		};

		return o_ApproveCallback;
	}
	
}
