/*
 * Turns lyric text into LrcLine rows sorted by start time. Each line is trimmed and matched
 * against one pattern. A matching line becomes one row, and every other line is dropped, including
 * tag lines such as "[ti:...]" whose fields are not digits.
 */
package com.selronix.laguanakindonesia.c;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads lyric text whose rows look like "[mm:ss.xx]text"; lines without a time tag are skipped.
 */
public final class LrcParser {
    /**
     * Minutes and seconds may have any number of digits. If a line carries two time tags, the
     * second tag stays in that row's text.
     */
    private static final Pattern ROW = Pattern.compile("^\\[(\\d+):(\\d+)(?:\\.(\\d+))?](.*)$");

    /**
     * The rows in time order; empty text gives an empty list.
     */
    public List<LrcLine> parse(String lrc) {
        List<LrcLine> rows = new ArrayList<>();
        // Splits on LF or CRLF; a null argument throws NullPointerException.
        for (String line : lrc.split("\\r?\\n")) {
            Matcher m = ROW.matcher(line.trim());
            if (m.matches()) {
                // The fraction is read as hundredths for ".xx", tenths for ".x", thousandths for ".xxx".
                String fraction = m.group(3) == null ? "" : m.group(3);
                // "[01:02.34]" gives 60000 + 2000 + 340 = 62340; fraction digits past the third
                // are cut off.
                long time = Long.parseLong(m.group(1)) * 60000 + Long.parseLong(m.group(2)) * 1000
                        + Long.parseLong((fraction + "000").substring(0, 3));
                rows.add(new LrcLine(time, m.group(4).trim()));
            }
        }
        // Collections.sort is stable, so rows with equal times keep their order in the text.
        Collections.sort(rows, new Comparator<LrcLine>() {
            @Override
            public int compare(LrcLine a, LrcLine b) {
                return Long.compare(a.time, b.time);
            }
        });
        return rows;
    }
}
