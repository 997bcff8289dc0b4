package com.teltavel.extend;

import java.util.ArrayList;

/**
 * The arguments of a script callback, in order.
 */
public class CallbackArgs extends ArrayList<Object> {
}
