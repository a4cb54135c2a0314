/*
 * IOException subtype whose getCause reports its own private cause field.
 */
package repackaged.org.spongycastle.crypto.io;

import java.io.IOException;

public class CipherIOException
    extends IOException
{
    private Throwable cause;

    @Override
    public Throwable getCause()
    {
        return cause;
    }
}
