/*
 * Holds one lazily created instance whose verify method accepts a signature only if both strings
 * pass checks in i and SignVerifier$1 and a checksum embedded in the signature matches. The
 * checksum is folded over the first 27 signature characters through i.b, and two characters drawn
 * from i.a must match slices of it.
 */
package com.tencent.map.b;

public final class SignVerifier {
    private static SignVerifier instance;

    private SignVerifier() {
    }

    // Length-weighted hash of the mapped character values
    static int hashOf(SignVerifier verifier, String text) {
        int length = text.length();
        int sum = 0;
        for (int index = 0; index < length; index++) {
            sum = i.a(text.charAt(index)) + sum;
        }
        // Since + binds tighter than ^, a 3-character text gives ((3 << 7) + 3) ^ sum, which is
        // 387 ^ sum.
        return (length << 7) + length ^ sum;
    }

    public static synchronized SignVerifier getInstance() {
        SignVerifier lInstance;
        // The method is already static synchronized and so locks SignVerifier.class; this block
        // re-enters that same lock.
        synchronized (SignVerifier.class) {
            if (instance == null) {
                instance = new SignVerifier();
            }
            lInstance = instance;
        }
        return lInstance;
    }

    public final boolean verify(String base, String signature) {
        if (i.a(base) && i.b(signature) && new SignVerifier$1(this, (byte) 0).a(base, signature)) {
            int checksum = 0;
            // Checksum over the first 27 characters of the signature
            for (int index = 0; index < 27; index++) {
                checksum = i.b[(checksum ^ i.a(signature.charAt(index))) & 255] ^ ((checksum >> 8) & 255);
            }
            // Characters 27 and 28 must encode the checksum
            if (!(signature.charAt(27) == i.a.charAt(checksum & 31) && signature.charAt(28) == i.a.charAt((checksum >> 5) & 31))) {
                return false;
            }
            return true;
        }
        return false;
    }
}
