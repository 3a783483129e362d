/*
 * Holds a public, insertion-ordered map that callers fill and read directly.
 */
package app.extras;

import java.util.LinkedHashMap;
import java.util.Map;

public class Extras {
    public final Map map = new LinkedHashMap();
}
