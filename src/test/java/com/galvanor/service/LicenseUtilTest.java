package com.galvanor.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.galvanor.service.StubServerTests.Answer;
import com.galvanor.service.data.LicenseResult;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LicenseUtilTest {

	@BeforeClass
	public static void startServer() throws Exception {
		StubServerTests.server();
	}

	@Test
	public void statusSaysNoLicenceIsHeld() throws Exception {
		Answer<LicenseResult> answer = new Answer<LicenseResult>();
		new LicenseUtil(StubServerTests.config()).getLicenseStatus(answer);
		LicenseResult status = answer.first();
		assertNull(status.license);
		assertTrue(status.isExpired);
		assertTrue(status.expirationDate < System.currentTimeMillis() / 1000);
	}

	@Test
	public void addingALicenceIsRefused() throws Exception {
		Answer<LicenseResult> answer = new Answer<LicenseResult>();
		new LicenseUtil(StubServerTests.config()).addLicense(answer, "monthly-subscription", "{\"orderId\":\"1\"}", "c2ln");
		assertEquals(SearchListener.ERROR_UNKNOWN_SERVER_ERROR, answer.await().error);
	}
}
