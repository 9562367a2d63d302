/*
 * Response that wraps a single Config object, exposed through a getter and setter.
 */
package net.bravilix.welook.protocol.bean;

import net.bravilix.welook.protocol.json_obj.Config;

public class ConfigResponse extends Response {

	Config configs;

	public Config getConfigs() {
		return configs;
	}

	public void setConfigs(Config configs) {
		this.configs = configs;
	}
}
