package com.galvanor.service.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;

public class LicenseResultTest {

	@Test
	public void subscriptionWithAndWithoutLicense() throws Exception {
		LicenseResult trial = new LicenseResult();
		trial.fromJSON(new JSONObject("{expiration_date:1900000000, is_expired:false, license:{license_type:1}}"));
		assertEquals(1900000000L, trial.expirationDate);
		assertFalse(trial.isExpired);
		assertEquals(1, trial.license.getLicenseType());

		// no license: PaymentWindow and PurchaseRestorationManager then add one
		LicenseResult none = new LicenseResult();
		none.fromJSON(new JSONObject("{expiration_date:0, is_expired:true}"));
		assertTrue(none.isExpired);
		assertNull(none.license);
	}
}
