package se.zaltero.android.nativemint.adapters;

import android.graphics.Bitmap;

import java.util.HashMap;

/** The one in-memory cache of loaded images, shared by the image loaders. */
public enum ImageLoader_cacheHolder {
    INSTANCE;

    private HashMap<String, Bitmap> cache = new HashMap<String, Bitmap>();

    public HashMap<String, Bitmap> getCache() { return cache; }

    public void setCache(HashMap<String, Bitmap> cache) { this.cache = cache; }

    public void clearCacheHolder() { cache.clear(); }
}
