package com.tencent.map.b;

// SignVerifier's check that a signature belongs to its base: the signature's first four
// characters write the base's hash, five bits each, lowest first
final class SignVerifier$1 {
    private final SignVerifier verifier;

    SignVerifier$1(SignVerifier verifier, byte unused) {
        this.verifier = verifier;
    }

    final boolean a(String base, String signature) {
        int hash = SignVerifier.hashOf(verifier, base);
        for (int index = 0; index < 4; index++) {
            if (signature.charAt(index) != i.a.charAt((hash >> (5 * index)) & 31)) {
                return false;
            }
        }
        return true;
    }
}
