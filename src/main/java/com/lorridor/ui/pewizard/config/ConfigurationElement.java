package com.lorridor.ui.pewizard.config;

import com.lorridor.core.ILoaderFromElement;
import com.lorridor.core.compiler.BuildSettingsReader;
import com.lorridor.ui.pewizard.PENewWizardActivator;
import com.lorridor.ui.pewizard.contributors.BaseContributorEnumerateFile;
import com.lorridor.ui.pewizard.contributors.IContributorEnumerateFile;
import com.lorridor.utils.NonNull;
import com.lorridor.utils.Nullable;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.jdom.Attribute;
import org.jdom.Element;

/**
 * One change item of a toolchain: a file deletion, a file patch or a tool option. Its XML attributes
 * are "id", "description", "file" (the last segment may hold '*'), "text" and "replacement" (patch),
 * "option" and "value" (tool option of the parent tool), and the optional "family", "peProject" and
 * "checked". Two items are equal when their type and attributes are.
 */
public class ConfigurationElement implements ILoaderFromElement, IIdentified {

	public static final int TYPE_FILE_DELETION = 3;
	public static final int TYPE_FILE_PATCH = 4;
	public static final int TYPE_TOOL_OPTION = 5;

	@NonNull
	private static final IContributorEnumerateFile FILE_ENUMERATOR = new BaseContributorEnumerateFile();

	private int elementType = -1;
	private Map <String, String> attributes = new HashMap <String, String>();
	private IIdentified parent;

	/**
	 * The type of the XML element name, -1 for a name that is no configuration element.
	 */
	public static int xmlElement2Id(String name) {
		switch (name) {
			case "fileDeletion": return TYPE_FILE_DELETION;
			case "filePatch": return TYPE_FILE_PATCH;
			case "toolOption": return TYPE_TOOL_OPTION;
			default: return -1;
		}
	}

	public void load(Element elementItem) {
		elementType = xmlElement2Id(elementItem.getName());
		for (Object attribute : elementItem.getAttributes()) {
			attributes.put(((Attribute) attribute).getName(), ((Attribute) attribute).getValue());
		}
	}

	public String getId() {
		return attributes.get("id");
	}

	public IIdentified getParent() {
		return parent;
	}

	public void setParent(IIdentified parent) {
		this.parent = parent;
	}

	public int getElementType() {
		return elementType;
	}

	public String getDescription() {
		return (attributes.get("description") != null) ? attributes.get("description") : toString();
	}

	public boolean isCheckedByDefault() {
		return !"false".equals(attributes.get("checked"));
	}

	/**
	 * The item's file in the project, its '*' resolved; null for an item without a file.
	 */
	@Nullable
	public String getFileName(IProject project) {
		String file = attributes.get("file");
		return (file != null) ? FILE_ENUMERATOR.getFileName(project, file) : null;
	}

	/**
	 * False for an item of another family, a PE-only item in another project, an item whose file
	 * isn't in the project, and an option that already holds the value.
	 */
	public boolean canBeApplied(IProject project, boolean peProject, BuildSettingsReader reader, String family) {
		String itemFamily = attributes.get("family");
		if (itemFamily != null && !itemFamily.equalsIgnoreCase(family)) return false;
		if (Boolean.parseBoolean(attributes.get("peProject")) && !peProject) return false;
		if (elementType == TYPE_TOOL_OPTION)
			return !Objects.equals(attributes.get("value"), reader.getToolOption(getToolId(), attributes.get("option")));
		String fileName = getFileName(project);
		return fileName != null && project.getFile(fileName).exists();
	}

	public void applyToProject(IProject project, BuildSettingsReader reader, IProgressMonitor monitor) throws CoreException {
		switch (elementType) {
			case TYPE_FILE_DELETION:
				project.getFile(getFileName(project)).delete(true, monitor);
				break;
			case TYPE_FILE_PATCH:
				IFile file = project.getFile(getFileName(project));
				String text;
				try (InputStream contents = file.getContents()) {
					text = new String(contents.readAllBytes(), StandardCharsets.UTF_8);
				} catch (IOException e) {
					throw new CoreException(new Status(IStatus.ERROR, PENewWizardActivator.PLUGIN_ID, e.getMessage(), e));
				}
				text = text.replace(attributes.get("text"), attributes.get("replacement"));
				file.setContents(new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8)), true, true, monitor);
				break;
			case TYPE_TOOL_OPTION:
				reader.setToolOption(getToolId(), attributes.get("option"), attributes.get("value"));
				break;
		}
	}

	private String getToolId() {
		return (parent != null) ? parent.getId() : null;
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof ConfigurationElement)) return false;
		ConfigurationElement other = (ConfigurationElement) obj;
		return elementType == other.elementType && attributes.equals(other.attributes);
	}

	@Override
	public int hashCode() {
		return Objects.hash(elementType, attributes);
	}

	@Override
	public String toString() {
		return "ConfigurationElement [type=" + elementType + ", " + attributes + "]";
	}

}
