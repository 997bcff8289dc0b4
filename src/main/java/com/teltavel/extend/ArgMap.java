package com.teltavel.extend;

import java.util.LinkedHashMap;

/**
 * Named values handed to a script callback as one table.
 */
public class ArgMap extends LinkedHashMap<String, Object> {
}
