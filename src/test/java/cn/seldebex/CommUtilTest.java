/*
 * Checks CommUtil's string conversions for phone numbers, names, amounts and dates.
 */
package cn.seldebex;

import static org.junit.Assert.assertEquals;

import cn.seldebex.util.CommUtil;

import org.junit.Test;

/** The conversions the lists and screens show their figures through. */
public class CommUtilTest {

	@Test
	public void mobileGetsBarsOnlyWhenItIsOne() {
		assertEquals("138-1234-5678", CommUtil.addBarToMobile("13812345678"));
		assertEquals("", CommUtil.addBarToMobile(""));
		// Ten digits, one short of a mobile number, come back unchanged.
		assertEquals("1381234567", CommUtil.addBarToMobile("1381234567"));
	}

	@Test
	public void rankingHidesAllButTheFirstCharacter() {
		assertEquals("张**", CommUtil.addUser("张三丰"));
		// A single character has nothing to hide and stays as it is.
		assertEquals("李", CommUtil.addUser("李"));
		assertEquals("", CommUtil.addUser(""));
	}

	@Test
	public void amountsLoseTheirDecimals() {
		assertEquals("3000", CommUtil.removeDecimal("3000.00"));
		assertEquals("12500", CommUtil.removeDecimal("12500"));
	}

	@Test
	public void datesMoveAcrossMonthsAndYears() {
		// Going back 90 days from 17 December crosses three month boundaries and lands on 18
		// September.
		assertEquals("20260918", CommUtil.getNextDate("20261217", -90));
		assertEquals("20270101", CommUtil.getNextDate("20261231", 1));
		assertEquals(8, CommUtil.getDate().length());
	}

	@Test
	public void datesAndTimesAreFormattedForTheLists() {
		assertEquals("2026-12-17", CommUtil.addBarToDateString("20261217"));
		assertEquals("09:05:07", CommUtil.addColonToTimeString("090507"));
	}
}
