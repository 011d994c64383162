package com.Garmelix.EZhiXue.utils;

import java.io.File;
import java.util.Comparator;

/**
 * Orders directories before files, then by name ignoring case.
 */

public class FileComparator implements Comparator<File>
{
	@Override
	public int compare(File file1, File file2)
	{
		// Reference identity only. Paths that are neither file nor directory, such as missing
		// ones, fall through to name order.
		if(file1 == file2)
		{
			return 0;
		}
		else if(file1.isDirectory() && file2.isFile())
		{
			// Show directories above files
			return -1;			
		}
		else if(file1.isFile() && file2.isDirectory())
		{
			// Show files below directories
			return 1;
		}
		else
		{
			// Sort by name, ignoring case
			return file1.getName().
					compareToIgnoreCase(file2.getName());
		}
	}
}
