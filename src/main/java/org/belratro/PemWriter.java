/*
 * Writes a PemObjectGenerator's output as PEM text. The output is a BEGIN line, then any "Name:
 * value" header lines followed by a blank line, then the Base64 content wrapped at 64 characters,
 * then an END line. Every part goes through this BufferedWriter, so callers must flush or close it
 * before the text reaches the underlying writer.
 */
package org.belratro;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.Writer;
import java.util.List;

import org.bouncycastle.util.encoders.Base64;
import org.bouncycastle.util.io.pem.PemHeader;
import org.bouncycastle.util.io.pem.PemObject;
import org.bouncycastle.util.io.pem.PemObjectGenerator;

/**
 * A generic PEM writer: the object's content is written between
 * "-----BEGIN TYPE-----" / "-----END TYPE-----" lines.
 */
public class PemWriter
    extends BufferedWriter
{
    /**
     * This one buffer is reused for every output line, and its length of 64 sets the wrap width.
     */
    private char[] buffer = new char[64];

    private final int lineSeparatorLength;

    /**
     * Base constructor.
     *
     * @param out output stream to use.
     */
    public PemWriter(Writer out)
    {
        super(out);

        // Records the length of the platform line separator, and falls back to 2 when the property
        // is unset.
        String sep = System.getProperty("line.separator");
        if (sep != null)
        {
            lineSeparatorLength = sep.length();
        }
        else
        {
            lineSeparatorLength = 2;
        }
    }

    public void writeObject(
        PemObjectGenerator o)
        throws IOException
    {
        PemObject obj = o.generate();

        writeBegin(obj.getType());

        if (!obj.getHeaders().isEmpty())
        {
            for (PemHeader entry : (List<PemHeader>) obj.getHeaders())
            {
                write(entry.getName());
                write(": ");
                write(entry.getValue());
                newLine();
            }

            // This blank line separates the headers from the Base64 body. It is written only when
            // headers exist.
            newLine();
        }

        writeEncoded(obj.getContent());

        writeEnd(obj.getType());
    }

    private void writeEncoded(
        byte[] bytes)
        throws IOException
    {
        PemWriter w = this;
        // Base64 output is all ASCII, so the (char) cast below keeps each character unchanged.
        byte[] encode = Base64.encode(bytes);

        // write the encoded content in lines of at most buffer.length characters
        for (int i = 0; i < encode.length; i += buffer.length)
        {
            int index = 0;

            // For 100 encoded characters, the first pass copies 64 and the second copies 36 before
            // the break. Empty content skips the loop, so END follows at once.
            while (index != buffer.length)
            {
                if ((i + index) >= encode.length)
                {
                    break;
                }
                buffer[index] = (char)encode[i + index];
                index++;
            }

            w.write(buffer, 0, index);
            w.newLine();
        }
    }

    private void writeBegin(
        String type)
        throws IOException
    {
        write("-----BEGIN " + type + "-----");
        newLine();
    }

    private void writeEnd(
        String type)
        throws IOException
    {
        write("-----END " + type + "-----");
        newLine();
    }
}
