/*
 * Resolves a destination path whose last segment holds * wildcards to an existing resource name.
 * Each * becomes the regex .* and the first matching member of the containing folder replaces the
 * pattern. Without a wildcard or a match, the path is returned unchanged.
 */
package com.lorridor.ui.pewizard.contributors;

import com.lorridor.utils.Nullable;

import java.util.regex.Pattern;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;

public class BaseContributorEnumerateFile implements IContributorEnumerateFile {

	public String getFileName(IProject project, String destinationPath) {
		IPath path = new Path(destinationPath);
		String lastName = path.lastSegment();
		if (lastName.contains("*")) {
			lastName = lastName.replaceAll("\\*", ".*");
			// A name at the project root is searched in the project itself.
			IResource res = findFile((path.segmentCount() > 1) ? project.getFolder(path.removeLastSegments(1)) : project, lastName);
			if (res !=  null) {
				destinationPath = path.removeLastSegments(1).append(res.getName()).toString();
			}
		}
		return destinationPath;
	}

	@Nullable
	protected IResource findFile(IContainer folder, String mask) {
		try {
			IResource [] files = folder.members();
			Pattern patt = Pattern.compile(mask);
			for(IResource res:files) {
				// find matches anywhere in the name: "main.*" accepts "main.c" and also
				// "old_main.h". The first hit in members() order wins.
				if (patt.matcher(res.getName()).find())
					return res;
			}
		} catch (CoreException e) {
			// When members() fails, for example on a missing folder, null makes getFileName keep
			// the original path.
			e.printStackTrace();
			return null;
		}
		return null;
	}

}
