package com.lorridor.ui.pewizard.config;

/**
 * Chooses the configuration elements that a caller collects.
 */
public interface IConfigurationFilter {

	public abstract boolean acceptConfiguration(ConfigurationElement config);

}
