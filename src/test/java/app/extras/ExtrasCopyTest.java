/*
 * Checks that an ExtrasCopy built from an Extras exposes a map equal to the source's entries.
 */
package app.extras;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ExtrasCopyTest {
    @Test
    public void copyHoldsTheSameEntries() {
        Extras extras = new Extras();
        extras.map.put("key", 1);
        assertEquals(extras.map, new ExtrasCopy(extras).map);
    }
}
