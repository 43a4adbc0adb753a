/*
 * Checks TimeParser's zero-padding helpers and how it splits a millisecond count into days, hours,
 * minutes, seconds and milliseconds at each unit boundary.
 */
package polis.app.stopwatch.full;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class TimeParserTest {

	private final TimeParser parser = new TimeParser();

	@Test
	public void padsToTwoAndThreeDigits() {
		assertEquals("07", parser.twoinString(7));
		assertEquals("10", parser.twoinString(10));
		assertEquals("007", parser.threeinString(7));
		assertEquals("042", parser.threeinString(42));
		assertEquals("100", parser.threeinString(100));
	}

	@Test
	public void splitsAtHourMinuteAndDayBoundaries() {
		// 3599999 ms is 59 min 59.999 s, one millisecond short of an hour, so hours stay 0 and
		// minutes 59; one more millisecond rolls over to 1 h 0 min.
		assertEquals(Integer.valueOf(0), parser.getHours(3_599_999L));
		assertEquals(Integer.valueOf(59), parser.getMinutes(3_599_999L));
		assertEquals(Integer.valueOf(1), parser.getHours(3_600_000L));
		assertEquals(Integer.valueOf(0), parser.getMinutes(3_600_000L));
		assertEquals(Integer.valueOf(23), parser.getHours(86_399_999L));
		assertEquals(Integer.valueOf(1), parser.getDays(86_400_000L));
		assertEquals(Integer.valueOf(0), parser.getHours(86_400_000L));
		// Days past the int range of milliseconds still split right: 30 days, 1 h, 1 min, 1 s, 1 ms.
		long time = 30 * 86_400_000L + 3_661_001L;
		// time is 2595661001 ms, above Integer.MAX_VALUE of 2147483647.
		assertEquals("30 01:01:01.001", parser.getStringDays(time) + " " + parser.getStringHours(time) + ":"
				+ parser.getStringMinutes(time) + ":" + parser.getStringSeconds(time) + "."
				+ parser.getStringMilliseconds(time));
	}
}
