/*
 * Checks LrcParser's ordering, skipping and time arithmetic on a small CRLF text, and checks that
 * empty input yields no rows.
 */
package com.selronix.laguanakindonesia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.selronix.laguanakindonesia.c.LrcLine;
import com.selronix.laguanakindonesia.c.LrcParser;

import org.junit.Test;

import java.util.List;

public class LrcParserTest {
    @Test
    public void rowsComeInTimeOrderWithUntaggedLinesSkipped() {
        List<LrcLine> rows = new LrcParser().parse("[ti:Lagu]\r\n[01:02.34]b\r\n[00:00.50]a\r\nno tag\r\n[00:03.00]_\r\n");
        assertEquals(3, rows.size());
        // "00:00.50" pads "50" to "500", giving 500 ms; "[ti:Lagu]" is dropped because its fields
        // are not digits.
        assertEquals(500, rows.get(0).time);
        assertEquals("a", rows.get(0).text);
        assertEquals(3000, rows.get(1).time);
        assertEquals("_", rows.get(1).text);
        assertEquals(62340, rows.get(2).time);
        assertEquals("b", rows.get(2).text);
    }

    @Test
    public void emptyTextGivesNoRows() {
        assertTrue(new LrcParser().parse("").isEmpty());
    }
}
