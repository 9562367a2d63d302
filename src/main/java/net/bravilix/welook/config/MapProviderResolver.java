/*
 * Picks the map provider by reading the saved selected_map code. When that code is missing or
 * unknown and so gives DEFAULT, it chooses AMAP for a locale language ending in "zh" and GOOGLE
 * otherwise.
 */
package net.bravilix.welook.config;

import net.bravilix.welook.App;
import net.bravilix.welook.util.PreferenceHelper;

public class MapProviderResolver {
    public static MapProvider resolve() {
        MapProvider selected = MapProvider.fromCode(PreferenceHelper.readInt(App.getContext(), "selected_map", MapProvider.DEFAULT.code));

        if (selected == MapProvider.DEFAULT) {
            if(App.getContext().getResources().getConfiguration().locale.getLanguage().endsWith("zh")) selected = MapProvider.AMAP;
            else selected = MapProvider.GOOGLE;
        }

        return selected;
    }
}
