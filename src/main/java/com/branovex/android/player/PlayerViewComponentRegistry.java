/*
 * Builds a map of view components from the plugins PlayerSDK lists, keyed by each plugin's class.
 * A component whose id() class matches one already stored is skipped. A plugin that returns null
 * or throws is logged or silently left out, and the rest continue.
 */
package com.branovex.android.player;

import com.branovex.android.PlayerSDK;
import com.branovex.android.player.PlayerViewPlugin.PlayerViewComponent;
import com.branovex.utils.Logger;

import java.util.HashMap;
import java.util.Map;

class PlayerViewComponentRegistry {

	private final Map<Class, PlayerViewComponent> components;

	private PlayerViewComponentRegistry(Map<Class, PlayerViewComponent> components) {
		this.components = components;
	}

	public static PlayerViewComponentRegistry create() {
		Map<Class, PlayerViewComponent> components = new HashMap<Class, PlayerViewComponent>();

		for (PlayerViewPlugin plugin : PlayerSDK.getPlayerViewPlugins()) {

			try {
				PlayerViewComponent comp = plugin.createComponent();

				if (comp != null) {
					// A null id skips the duplicate check, so such a component is stored without
					// comparison.
					Class componentClass = comp.id();
					// We check if there already is a component registered for this class
					if (componentClass != null) {
						boolean duplicate = false;
						// check for a duplicate
						for (PlayerViewComponent component : components.values()) {
							Class registeredClass = component.id();
							if (registeredClass != null && componentClass.equals(registeredClass)) {
								Logger.debug("PlayerViewPluginProxy", "View Component with id "
										+ componentClass.getSimpleName() + " already registered, skipping " + plugin.toString());
								duplicate = true;
								break;
							}
						}
						if (duplicate) {
							// skip these component
							continue;
						}
					}
					Logger.debug("PlayerViewPluginProxy", "Created Player View plugin " + plugin);
					// The key is the plugin's class, not the component id, so a later plugin of
					// the same class replaces the earlier entry.
					components.put(plugin.getClass(), comp);
				}
			} catch (Exception e) {
				Logger.error("PlayerViewPluginProxy", "Error while creating PlayerViewComponent from PlayerViewPlugin " + plugin, e);
			}
		}

		return new PlayerViewComponentRegistry(components);
	}

	/**
	 * Returns the internal map itself, so changes made by callers show up in this registry.
	 */
	public Map<Class, PlayerViewComponent> getComponents() {
		return components;
	}
}
