package com.privetix.android.config;

import android.util.Patterns;

/**
 * Format check of the accounts the app signs up and logs in with (an e-mail address).
 */
public class AccountValidator {

	public static boolean isValidEmail(String email) {
		// A null email throws. The whole string must match, not just a part of it.
		return Patterns.EMAIL_ADDRESS.matcher(email).matches();
	}
}
