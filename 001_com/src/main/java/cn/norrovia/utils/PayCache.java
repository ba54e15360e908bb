package cn.norrovia.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Set;

/**
 * Pay requests kept until their purchase is delivered, by order (product) id, and the products
 * delivered, each cache in the app's private storage under its key.
 */
public class PayCache {
    private static final PayCache instance = new PayCache();
    private static final String PRODUCTS = "products";

    public static PayCache getInstance() {
        return instance;
    }

    private SharedPreferences prefs(Context context, String key) {
        // Each key is its own preferences file.
        return context.getSharedPreferences(key, Context.MODE_PRIVATE);
    }

    public void save(Context context, String key, String orderNo, String info) {
        // apply returns before the write reaches disk.
        prefs(context, key).edit().putString(orderNo, info).apply();
    }

    public String read(Context context, String key, String orderNo, String def) {
        return prefs(context, key).getString(orderNo, def);
    }

    /** Records a delivered product. */
    public void saveProduct(Context context, String key, String productId) {
        // Copied because the set that getStringSet returns must not be changed. A product already
        // recorded leaves the set as it was.
        Set<String> products = new HashSet<>(prefs(context, key).getStringSet(PRODUCTS, new HashSet<>()));
        products.add(productId);
        prefs(context, key).edit().putStringSet(PRODUCTS, products).apply();
    }
}
