/* Stand-in for Eclipse's workspace: resource handles over a folder on disk, each subfolder a project. */
package org.eclipse.core.resources;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.ISchedulingRule;

class Workspace implements IWorkspace {
	private final Root root;

	Workspace(File folder) {
		root = new Root(folder);
	}

	public IWorkspaceRoot getRoot() {
		return root;
	}

	static CoreException error(String message, Throwable cause) {
		return new CoreException(new Status(IStatus.ERROR, "org.eclipse.core.resources", message, cause));
	}

	abstract static class Resource implements IResource {
		final Root root;
		final IPath path;

		Resource(Root root, IPath path) {
			this.root = root == null ? (Root) this : root;
			this.path = path.makeAbsolute();
		}

		File file() {
			return new File(root.folder, path.toString());
		}

		public String getName() {
			return path.lastSegment();
		}

		public IPath getFullPath() {
			return path;
		}

		public IPath getProjectRelativePath() {
			return path.removeFirstSegments(1);
		}

		public IPath getLocation() {
			return new Path(file().getAbsolutePath());
		}

		public IProject getProject() {
			return path.segmentCount() == 0 ? null : new Project(root, path.uptoSegment(1));
		}

		public IContainer getParent() {
			return path.segmentCount() == 0 ? null : (IContainer) root.handle(path.removeLastSegments(1), false);
		}

		/**
		 * Checks the disk directly, unlike Eclipse, which checks the workspace's resource tree and
		 * needs a refresh to see changes made outside it.
		 */
		public boolean exists() {
			return getType() == FILE ? file().isFile() : file().isDirectory();
		}

		/**
		 * Also needs the file to be writable, unlike Eclipse, where a file or folder is accessible
		 * when it exists and a project when it exists and is open.
		 */
		public boolean isAccessible() {
			return exists() && file().canWrite();
		}

		/**
		 * Ignores force and the monitor, and Files.delete fails on a folder that is not empty,
		 * unlike Eclipse, which deletes a folder's members too.
		 */
		public void delete(boolean force, IProgressMonitor monitor) throws CoreException {
			try {
				Files.delete(file().toPath());
			} catch (IOException e) {
				throw error("Cannot delete " + path, e);
			}
		}

		@Override
		public boolean equals(Object obj) {
			return obj instanceof Resource && ((Resource) obj).getType() == getType() && ((Resource) obj).path.equals(path);
		}

		@Override
		public int hashCode() {
			return path.hashCode();
		}

		@Override
		public String toString() {
			return path.toString();
		}
	}

	static class WorkspaceFile extends Resource implements IFile {
		WorkspaceFile(Root root, IPath path) {
			super(root, path);
		}

		public int getType() {
			return FILE;
		}

		public InputStream getContents() throws CoreException {
			try {
				return Files.newInputStream(file().toPath());
			} catch (IOException e) {
				throw error("Cannot read " + path, e);
			}
		}

		public void create(InputStream source, boolean force, IProgressMonitor monitor) throws CoreException {
			if (exists()) {
				throw error(path + " already exists", null);
			}
			write(source);
		}

		/**
		 * Ignores force, keepHistory and the monitor, while Eclipse keeps local history when
		 * keepHistory is true.
		 */
		public void setContents(InputStream source, boolean force, boolean keepHistory, IProgressMonitor monitor) throws CoreException {
			if (!exists()) {
				throw error(path + " does not exist", null);
			}
			write(source);
		}

		private void write(InputStream source) throws CoreException {
			try {
				Files.copy(source, file().toPath(), StandardCopyOption.REPLACE_EXISTING);
			} catch (IOException e) {
				throw error("Cannot write " + path, e);
			}
		}
	}

	abstract static class Container extends Resource implements IContainer {
		Container(Root root, IPath path) {
			super(root, path);
		}

		public IResource[] members() throws CoreException {
			String[] names = file().list();
			if (names == null) {
				throw error(path + " does not exist", null);
			}
			Arrays.sort(names);
			List<IResource> members = new ArrayList<IResource>();
			for (String name : names) {
				members.add(root.handle(path.append(name), new File(file(), name).isFile()));
			}
			return members.toArray(new IResource[0]);
		}

		public IResource findMember(IPath member) {
			File found = new File(file(), member.toString());
			return found.exists() ? root.handle(path.append(member), found.isFile()) : null;
		}

		public IFolder getFolder(IPath folder) {
			return new Folder(root, path.append(folder));
		}

		public IFile getFile(String name) {
			return new WorkspaceFile(root, path.append(name));
		}
	}

	static class Folder extends Container implements IFolder {
		Folder(Root root, IPath path) {
			super(root, path);
		}

		public int getType() {
			return FOLDER;
		}
	}

	static class Project extends Container implements IProject {
		Project(Root root, IPath path) {
			super(root, path);
		}

		public int getType() {
			return PROJECT;
		}
	}

	static class Root extends Container implements IWorkspaceRoot {
		final File folder;

		Root(File folder) {
			super(null, Path.ROOT);
			this.folder = folder;
		}

		@Override
		File file() {
			return folder;
		}

		public int getType() {
			return ROOT;
		}

		Resource handle(IPath fullPath, boolean isFile) {
			switch (fullPath.segmentCount()) {
			case 0:
				return this;
			case 1:
				return new Project(this, fullPath);
			default:
				return isFile ? new WorkspaceFile(this, fullPath) : new Folder(this, fullPath);
			}
		}

		@Override
		public IResource findMember(IPath member) {
			return super.findMember(member.makeRelative());
		}

		public IProject[] getProjects() {
			File[] folders = folder.listFiles(File::isDirectory);
			List<IProject> projects = new ArrayList<IProject>();
			for (File project : folders == null ? new File[0] : folders) {
				projects.add(getProject(project.getName()));
			}
			projects.sort((a, b) -> a.getName().compareTo(b.getName()));
			return projects.toArray(new IProject[0]);
		}

		public IProject getProject(String name) {
			return new Project(this, Path.ROOT.append(name));
		}

		public boolean contains(ISchedulingRule rule) {
			return rule instanceof IResource;
		}

		public boolean isConflicting(ISchedulingRule rule) {
			return rule instanceof IResource;
		}
	}
}
