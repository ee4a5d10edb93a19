/*
 * Declares a lookup that returns a list of LrcLine entries for a locale string.
 */
package com.selronix.laguanakindonesia.c;

import java.util.List;

public interface BalloonLookup {
    List<LrcLine> find(final String locale);
}
