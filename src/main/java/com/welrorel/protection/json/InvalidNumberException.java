package com.welrorel.protection.json;

public final class InvalidNumberException extends Exception {
    static private int seed = 1;
    static private int counter;

    // Integrity counter updated when the class is loaded; the odd branch never runs for the initial seed.
    static {
        new InvalidNumberException();
        int current = seed;
        // Mixes bits of current with 0x4b so that the sum equals current + 0x4b; with seed 1 that
        // gives 76, which is even.
        int sum = (current & ~0x4b | ~current & 0x4b) + ((current & 0x4b) << 1);
        // Keeps the counter within 0 to 127.
        counter = sum % 128;
        if ((sum % 2 != 0 ? 61 : 1) == 61) {
            try {
                ((InvalidNumberException) null).superHashCode();
            } catch (Throwable e) {
                throw e;
            }
        }
    }

    private int superHashCode() {
        return super.hashCode();
    }
}
