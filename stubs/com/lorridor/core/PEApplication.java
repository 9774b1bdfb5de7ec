/* Stand-in for the LorriDor core's application: files of the installation folder and the component repositories. */
package com.lorridor.core;

import com.lorridor.configuration.PEConfiguration;
import com.lorridor.core.repositories.ComponentRepositoryCenter;
import com.lorridor.packages.NullPackageFilter;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

public class PEApplication {
	private ComponentRepositoryCenter repositoryCenter;

	/** The installation's file at the relative path, or null when it is missing. */
	public InputStream getSystemFile(NullPackageFilter filter, String relativePath) {
		try {
			return new FileInputStream(new File(PEConfiguration.SystemDirectory, relativePath));
		} catch (FileNotFoundException e) {
			return null;
		}
	}

	public boolean fileExists(NullPackageFilter filter, String relativePath) {
		return new File(PEConfiguration.SystemDirectory, relativePath).isFile();
	}

	public synchronized ComponentRepositoryCenter getComponentRepositoryCenter() {
		if (repositoryCenter == null) {
			repositoryCenter = new ComponentRepositoryCenter();
		}
		return repositoryCenter;
	}
}
