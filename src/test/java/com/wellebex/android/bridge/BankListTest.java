/*
 * Checks how values pass between the money-in form, the money-out form and the bank-card list page
 * through bridge calls. One page stores data and another reads it back through a callback, whose
 * javascript URL the test compares. Money-in data is consumed by its first read, while money-out
 * data stays. A card chosen in the list is handed to the resumed form only once.
 */
package com.wellebex.android.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;

/** The money-in and money-out pages and the bank-card list page hand data to each other. */
public class BankListTest extends BridgeTestCase {

	@Test
	public void moneyInDataIsReadOnceAndMoneyOutDataIsKept() throws Exception {
		page("{'title':'存入','startpage':'syb/money-in-form.html'}");
		call("moneyInBankData", "{'bankserial':'001'}");
		call("moneyOutBankData", "{'bankserial':'002'}");
		page("{'title':'银行卡','startpage':'syb/bank-list.html'}");
		call("getMoneyInBankData", "{}");
		// The callback wraps the stored JSON under "data". The second read gets {} because the
		// first read consumed the value.
		assertEquals("javascript:try{$.getMoneyInBankDataCallBack({\"data\":{\"bankserial\":\"001\"}})}catch(e){}", pageUrl());
		call("getMoneyInBankData", "{}");
		assertEquals("javascript:try{$.getMoneyInBankDataCallBack({})}catch(e){}", pageUrl());
		// Both reads of the money-out data return the same value.
		for (int i = 0; i < 2; i++) {
			call("getMoneyOutBankData", "{}");
			assertEquals("javascript:try{$.getMoneyOutBankDataCallBack({\"data\":{\"bankserial\":\"002\"}})}catch(e){}", pageUrl());
		}
	}

	@Test
	public void cardChosenInTheListGoesToTheResumedPage() throws Exception {
		Activity form = page("{'title':'存入','startpage':'syb/money-in-form.html'}");
		Activity list = page("{'title':'银行卡','startpage':'syb/bank-list.html'}");
		call("doBackTOMoneyInPage", "{'ftradeacco':'T1','fdetailcapitalmode':'B1','fcapitalmode':'B','fbankname':'工商银行','fbankserial':'001'}");
		// Choosing a card finishes the list page and resumes the form that opened it.
		assertTrue(list.isFinishing());
		assertSame(form, host.top());
		// Each field loses its leading f and gains an MI suffix; for example fbankname becomes
		// banknameMI.
		assertEquals("javascript:try{$.getMoneyINBankListDataCallBack({\"tradeaccoMI\":\"T1\",\"detailcapitalmodeMI\":\"B1\","
				+ "\"capitalmodeMI\":\"B\",\"banknameMI\":\"工商银行\",\"bankserialMI\":\"001\"})}catch(e){}", pageUrl());

		page("{'title':'银行卡','startpage':'syb/bank-list.html'}");
		call("doBackTOMoneyOutPage", "{'fsupermoneytradeacco':'S1','frealasset':'100.00','fvalidshare':'100.00','ffundcode':'000601',"
				+ "'fsharetype':'A','ftradeacco':'T2','fcapitalmode':'B','fdesc':'工商银行','fbankserial':'002'}");
		assertSame(form, host.top());
		assertEquals("javascript:try{$.getMoneyOutBankListDataCallBack({\"supermoneytradeaccoMO\":\"S1\",\"realassetMO\":\"100.00\","
				+ "\"validshareMO\":\"100.00\",\"fundcodeMO\":\"000601\",\"sharetypeMO\":\"A\",\"tradeaccoMO\":\"T2\",\"capitalmodeMO\":\"B\","
				+ "\"descMO\":\"工商银行\",\"bankserialMO\":\"002\"})}catch(e){}", pageUrl());
		// handed over once: a later return shows nothing new
		call("checkVersion", "{}");
		// After checkVersion, returning from another list page must show only the checkVersion
		// callback. This proves the money-out card was not delivered a second time.
		page("{'title':'银行卡','startpage':'syb/bank-list.html'}");
		call("finishBack", "{}");
		assertTrue(pageUrl().contains("checkVersionCallBack"));
	}
}
