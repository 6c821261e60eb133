// Stand-in for the JSON library's internal reader access: lets tree code read an object's names as values.
package com.json.core.internal;

import com.json.stream.JsonStreamReader;

public abstract class ReaderAccess {

    /** Set by JsonStreamReader when it loads. */
    public static ReaderAccess INSTANCE;

    /** Makes the name the reader is at readable as a string value, as for a map's keys. */
    public abstract void promoteNameToValue(JsonStreamReader reader);
}
