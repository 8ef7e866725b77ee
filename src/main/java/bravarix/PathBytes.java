package bravarix;

import java.io.UnsupportedEncodingException;

import org.jetbrains.annotations.NotNull;

public class PathBytes
{
    @NotNull
    private static final Logger LOG = LoggerFactory.getLogger("smartgit.core.path");

    /**
     * Encodes the path using UTF-8; on macOS, the encoding with the platform's default charset
     * is returned first as well if it differs.
     *
     * @param path the path
     * @return the path, possibly encoded in two ways
     */
    @NotNull
    static public byte[][] encodePath(String path)
    {
        EncodingInit.ensureInitialized();

        try
        {
            byte[] utf8 = path.getBytes("UTF-8");
            if (Platform.isMacOs())
            {
                byte[] encoded = path.getBytes(); // platform default charset
                if (!ByteArrays.equal(utf8, encoded))
                    return new byte[][]{encoded, utf8};
            }
            return new byte[][]{utf8};
        }
        catch (UnsupportedEncodingException e)
        {
            // UTF-8 is always supported
            throw new InternalError(e.getMessage());
        }
    }
}
