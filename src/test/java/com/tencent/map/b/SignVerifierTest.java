/*
 * Tests that SignVerifier.verify refuses null, empty or off-alphabet bases and signatures that are
 * not 29 alphabet characters, and that a signature whose first four characters encode the base's
 * hash passes the SignVerifier$1 check but still fails verify.
 */
package com.tencent.map.b;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

// Refusals only: no signature here passes, and none is made
public class SignVerifierTest {

	private final SignVerifier verifier = SignVerifier.getInstance();

	@Test
	public void refusesUnacceptableBasesAndMalformedSignatures() {
		// Exactly 29 characters of the alphabet, so each refusal below comes from the one input it
		// changes.
		String signature = "0123456789ABCDEFGHJKMNPQRSTVW";
		assertFalse(verifier.verify(null, signature));
		assertFalse(verifier.verify("", signature));
		assertFalse(verifier.verify("BASE-1", signature));
		assertFalse(verifier.verify("BASE", null));
		assertFalse(verifier.verify("BASE", signature.substring(1)));
		// U is not in the alphabet, so the signature stops being well formed while keeping its
		// length.
		assertFalse(verifier.verify("BASE", signature.replace('W', 'U')));
	}

	@Test
	public void refusesASignatureOfAnotherBaseOrWithAWrongChecksum() {
		int hash = SignVerifier.hashOf(verifier, "BASE");
		StringBuilder signature = new StringBuilder();
		for (int index = 0; index < 4; index++) {
			signature.append(i.a.charAt((hash >> (5 * index)) & 31));
		}
		// 23 payload characters, then two checksum characters that do not match them
		signature.append("0000000000000000000000000");
		SignVerifier$1 belonging = new SignVerifier$1(verifier, (byte) 0);
		assertTrue(belonging.a("BASE", signature.toString()));
		// One changed character in the base changes its hash, so the same first four characters no
		// longer match.
		assertFalse(belonging.a("BASF", signature.toString()));
		assertFalse(verifier.verify("BASE", signature.toString()));
	}
}
