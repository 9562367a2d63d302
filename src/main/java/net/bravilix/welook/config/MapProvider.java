/*
 * Map providers, each tagged with an integer code. fromCode maps a stored code back to its
 * constant and returns DEFAULT for an unknown code such as 7.
 */
package net.bravilix.welook.config;

public enum MapProvider {
    DEFAULT(-1),
    TENCENT(0),
    BAIDU(1),
    OSM(2),
    GOOGLE(3),
    AMAP(4);

    public int code;

    private MapProvider(int code) {
        this.code = code;
    }

    public static MapProvider fromCode(int code) {
        for (MapProvider mp : values()) {
            if (mp.code == code) return mp;
        }
        return DEFAULT;
    }
}
