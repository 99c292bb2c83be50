package com.brivitor.unity;

/**
 * Standard Base64 decoding for the store's license key and purchase signatures.
 */
class Base64 {

	/**
	 * @throws IllegalArgumentException when the text is not valid Base64.
	 */
	static byte[] decode(String text) {
		// DEFAULT decodes the standard alphabet with padding, not the URL-safe one.
		return android.util.Base64.decode(text, android.util.Base64.DEFAULT);
	}
}
