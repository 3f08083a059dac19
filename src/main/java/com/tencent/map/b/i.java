package com.tencent.map.b;

// Helpers of SignVerifier: the signature alphabet, the checksum table and the character rules
final class i {
    // The 32 characters a signature is written in
    static final String a = "0123456789ABCDEFGHJKMNPQRSTVWXYZ";

    // Table of the CRC-16 (reflected polynomial 0xA001) that the signature's checksum uses
    static final int[] b = new int[256];

    static {
        for (int index = 0; index < 256; index++) {
            int value = index;
            for (int bit = 0; bit < 8; bit++) {
                value = (value & 1) != 0 ? (value >>> 1) ^ 0xA001 : value >>> 1;
            }
            b[index] = value;
        }
    }

    // Mapped value of a character: its place in the alphabet, -1 outside it
    static int a(char c) {
        return a.indexOf(Character.toUpperCase(c));
    }

    // A base is acceptable when it is not empty and written in the alphabet
    static boolean a(String base) {
        if (base == null || base.length() == 0) {
            return false;
        }
        for (int index = 0; index < base.length(); index++) {
            if (a(base.charAt(index)) < 0) {
                return false;
            }
        }
        return true;
    }

    // A signature is well formed when it is 29 characters of the alphabet
    static boolean b(String signature) {
        return signature != null && signature.length() == 29 && a(signature);
    }
}
