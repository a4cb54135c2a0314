/*
 * Declares a nested checked exception; the static initializer only evaluates
 * BigInteger.valueOf(1).
 */
package repackaged.org.spongycastle.crypto.engines;

import java.math.BigInteger;

public final class CramerShoupCoreEngine {
    private String m_Text = null;

    static {
        BigInteger.valueOf(1L);
    }

    public static class CramerShoupCiphertextException extends Exception {}
}
