/*
 * Collects configuration elements from a list of tool chains for a wizard page, keeping only those
 * that fit the project, the target family and one element-type option code. Tool chains are
 * skipped when they do not support the family. The configs of the rest are filtered through an
 * anonymous filter that shares the result list and a single build-settings reader.
 */
package com.lorridor.ui.pewizard.wizards;

import com.lorridor.core.compiler.BuildSettingsReader;
import com.lorridor.debug.Logging;
import com.lorridor.ui.pewizard.config.ConfigurationElement;
import com.lorridor.ui.pewizard.config.IConfigurationFilter;
import com.lorridor.ui.pewizard.config.ToolChainConfiguration;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;

import org.eclipse.core.resources.IProject;

public class ToolToPage {

  /**
   * Tool options mask
   */
  public static final int OPT_TOOL_OPTIONS = 0x01;

  /**
   * File deletion mask
   */
  public static final int OPT_FILE_DELETIONS = 0x02;

  /**
   * File patch mask
   */
  public static final int OPT_FILE_PATCH = 0x03;

  /**
   * Matches everything
   */
  public static final int OPT_ALL = 0xFF;

  /**
   * Returns a new list on each call. A null project skips the applicability check, and a null
   * family disables the family filter.
   */
  @SuppressWarnings({"all"})
  public Collection<ConfigurationElement> getFilteredConfigs(ToolChainConfiguration[] toolChainsConfigurations, final int options, final IProject project, final boolean peProject,
      final String targetFamily) {
    //return the list
    final Collection<ConfigurationElement> configList = new ArrayList<ConfigurationElement>();
    // Created once so every filter call for every tool chain reads the same project build
    // settings.
    final BuildSettingsReader reader = new BuildSettingsReader(project);

    //create filter and get all the configs from all toolchains
    for (final ToolChainConfiguration toolChainConf : toolChainsConfigurations) {
      if ((targetFamily != null) && (!toolChainConf.supportsFamily(targetFamily))) {
        Logging.logDebug("Skipping " + toolChainConf.toString(), "com.freescale.lorridor.ui.pewizard"); //$NON-NLS-1$ //$NON-NLS-2$
        continue;
      }

      // The filter sees the list as it stood before this tool chain, because its accepted configs
      // are added only after getConfigs returns.
      configList.addAll(toolChainConf.getConfigs(true, new IConfigurationFilter() {
        @Override
        public boolean acceptConfiguration(final ConfigurationElement config) {
          //check if the configuration supports the current project
          if ((project != null) && (!config.canBeApplied(project, peProject, reader, targetFamily))) {
            return false;
          }

          //remove duplicates
          if (configList.contains(config)) {
            // A config already taken from an earlier tool chain is dropped, so the first tool
            // chain that supplies it wins.
            Logging.logDebug(MessageFormat.format("Duplicated config removed: {0}", config), "com.freescale.lorridor.ui.pewizard"); //$NON-NLS-1$ //$NON-NLS-2$
            return false;
          }

          //filter options by element type
          switch (options) {
            case OPT_ALL:
              return true;

            case OPT_TOOL_OPTIONS:
              return (config.getElementType() == ConfigurationElement.TYPE_TOOL_OPTION);

            case OPT_FILE_DELETIONS:
              return (config.getElementType() == ConfigurationElement.TYPE_FILE_DELETION);

            case OPT_FILE_PATCH: {
              return (config.getElementType() == ConfigurationElement.TYPE_FILE_PATCH);
            }
          }

          // An options value matching none of the codes, for example 0x04, rejects every config.
          return false;
        }
      }));
    }
    return configList;
  }

}
