package app.optional.im;

import com.google.gson.Gson;

/**
 * The module's shared Gson.
 */
public class GsonProvider {
    public static final Gson gson = new Gson();
}
