/*
 * Reads a named classpath resource fully into a byte array and fails with IOException when the
 * resource is absent.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads a resource of the MIDlet's jar whole.
 */
public final class ResourceLoader {

    public final byte[] readBytes(String name) throws IOException
    {
        InputStream inputStream = getClass().getResourceAsStream(name);
        // A missing resource is reported as IOException, so callers handle one failure type.
        if (inputStream == null)
        {
            throw new IOException("No resource " + name);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int count;
        try
        {
            while ((count = inputStream.read(buffer)) != -1)
            {
                out.write(buffer, 0, count);
            }
        }
        finally
        {
            // Closed in finally so that a failed read still releases the stream.
            inputStream.close();
        }
        return out.toByteArray();
    }
}
