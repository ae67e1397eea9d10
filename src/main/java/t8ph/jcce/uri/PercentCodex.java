/*
 * Percent-encodes text for URI components and decodes it back. An instance's 128 flags decide
 * which ASCII characters the encode methods escape as %XX. Every character from 128 up is escaped
 * as the hex of its UTF-8 bytes, after a surrogate pair is joined into one code point. The static
 * decode methods reverse this: they rebuild chars from escaped UTF-8 sequences, and either reject
 * a malformed escape or keep its '%' as plain text. DecodingInputStream decodes octet by octet
 * from another stream, and in form mode it reads '+' as space, mirroring the '+' that form-mode
 * encoding writes for space.
 */
package t8ph.jcce.uri;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.ParseException;
import java.util.Arrays;

import t8ph.jcce.util.ArrayUtil;
import t8ph.jcce.util.StringUtil;

/**
 * Codex that percent-encodes reserved US-ASCII characters and all non-ASCII characters (as UTF-8 octets). Instances
 * hold a 128-element flag array indicating whether the character of a given value 0..127 should be percent-encoded
 * (true) or not (false).
 */
public class PercentCodex
{
    public static final String RFC_2234_ALPHA = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz";

    public static final String RFC_2234_DIGIT = "0123456789";

    public static final String RFC_3986_UNRESERVED = RFC_2234_ALPHA + RFC_2234_DIGIT + "-._~";

    /**
     * General delimiters as listed by RFC 3986.
     */
    public static final String RFC_3986_GEN_DELIMS = ":/?#[]@";

    public static final String RFC_3986_SUB_DELIMS = "!$&'()*+,;=";

    public static final String RFC_3986_PCHAR = RFC_3986_UNRESERVED + RFC_3986_SUB_DELIMS
            + ":@";

    /**
     * Escaped by both String constructors on top of space and the controls; '%' is in the set so a
     * literal percent sign never reads back as the start of an escape.
     */
    public static final String BASE_RESERVED_CHARS = RFC_3986_GEN_DELIMS + "%";

    /**
     * Escapes every ASCII character outside RFC_3986_PCHAR, the controls included, because
     * fromUnreservedChars starts from all-true flags.
     */
    public static final PercentCodex PCHAR_CODEX = new PercentCodex(fromUnreservedChars(RFC_3986_PCHAR));

    /**
     * Upper-case digits, so encoded output reads %2F rather than %2f.
     */
    private static final char[] TO_HEX = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F' };
    // indexed by (char - '0'), covering '0'..'9', 'A'..'F' and 'a'..'f'; -1 marks the characters
    // between them
    private static final byte[] FROM_HEX = new byte['f' - '0' + 1];
    static {
        int i;
        Arrays.fill(FROM_HEX, (byte)-1);
        for (i = 0; i <= 9; ++i) {
            FROM_HEX[i] = (byte)i;
        }
        // Upper- and lower-case letters share values, e.g. 'B' at index 18 and 'b' at index 50
        // both hold 11.
        for (i = 0; i < 6; ++i) {
            FROM_HEX['A' + i - '0'] = (byte)(10 + i);
            FROM_HEX['a' + i - '0'] = (byte)(10 + i);
        }
    }

    /**
     * The value of a hex digit. Any other character fails as one outside FROM_HEX does.
     */
    private static int fromHex(int ch)
    {
        // A character below '0' or above 'f' already fails on the array index; the value check
        // catches the -1 gaps such as ':' or 'G', so every non-digit raises the same exception
        // type for callers to catch.
        final byte value = FROM_HEX[ch - '0'];
        if (value < 0)
        {
            throw new ArrayIndexOutOfBoundsException(ch);
        }
        return value;
    }

    /**
     * Builds flags for the boolean[] constructor by starting with every ASCII value escaped and
     * clearing the flag of each listed character. Characters at or above 128 are skipped, and when
     * StringUtil.isDefined rejects the argument everything stays escaped. Example: "a-" leaves
     * only flags 97 and 45 false.
     */
    public static boolean[] fromUnreservedChars(String unreservedChars)
    {
        boolean[] flags = new boolean[128];
        Arrays.fill(flags, true);

        if (StringUtil.isDefined(unreservedChars))
        {
            char ch;
            for (int i = 0; i < unreservedChars.length(); ++i)
            {
                ch = unreservedChars.charAt(i);

                if ((ch >= 0) & (ch < 128))
                {
                    flags[ch] = false;
                }
            }
        }
        return flags;
    }

    /**
     * Indexed by character value 0..127; true means encode escapes that character. Only ASCII is
     * looked up here, because encode escapes values of 128 and up regardless of flags.
     */
    private final boolean[] m_reservedChars = new boolean[128];

    /**
     * Escapes only space, the control characters below it and BASE_RESERVED_CHARS.
     */
    public PercentCodex()
    {
        this((String)null);
    }

    /**
     * The array is copied, so later changes to the caller's array don't reach this codex; anything
     * but exactly 128 elements is rejected.
     */
    public PercentCodex(boolean[] flags)
            throws IllegalArgumentException
    {
        if ((flags != null) && (flags.length == 128))
        {
            System.arraycopy(flags, 0, m_reservedChars, 0, flags.length);
        }
        else
        {
            throw new IllegalArgumentException("Argument must be a 128-element array");
        }
    }

    /**
     * Each character of reservedChars joins the escaped set on top of the defaults; it must be
     * below 128, since it indexes the flag array directly.
     */
    public PercentCodex(String reservedChars)
    {
        // Values 0..32 (controls and space) start escaped and 33..127 literal.
        Arrays.fill(m_reservedChars, 0, 33, true);
        Arrays.fill(m_reservedChars, 33, m_reservedChars.length, false);

        int i;

        for (i = 0; i < BASE_RESERVED_CHARS.length(); ++i)
        {
            m_reservedChars[BASE_RESERVED_CHARS.charAt(i)] = true;
        }

        if (reservedChars != null)
        {
            for (i = 0; i < reservedChars.length(); ++i)
            {
                m_reservedChars[reservedChars.charAt(i)] = true;
            }
        }
    }

    /**
     * Same defaults and additions, then allowedChars clears flags last, so it wins over both:
     * allowedChars "/" makes '/' literal although BASE_RESERVED_CHARS lists it, and it can make a
     * control character literal too.
     */
    public PercentCodex(String reservedChars, String allowedChars)
    {
        Arrays.fill(m_reservedChars, 0, 33, true);
        Arrays.fill(m_reservedChars, 33, m_reservedChars.length, false);

        int i;

        for (i = 0; i < BASE_RESERVED_CHARS.length(); ++i)
        {
            m_reservedChars[BASE_RESERVED_CHARS.charAt(i)] = true;
        }

        if (reservedChars != null)
        {
            for (i = 0; i < reservedChars.length(); ++i)
            {
                m_reservedChars[reservedChars.charAt(i)] = true;
            }
        }

        if (allowedChars != null)
        {
            for (i = 0; i < allowedChars.length(); ++i)
            {
                m_reservedChars[allowedChars.charAt(i)] = false;
            }
        }
    }

    public String encode(CharSequence sequence)
    {
        StringBuilder builder = new StringBuilder();
        encode(builder, sequence);
        return builder.toString();
    }

    /**
     * Appends the encoding of sequence to builder; nothing is appended when StringUtil.isDefined
     * rejects sequence. One 6-byte scratch buffer, the longest form encodeAsUTF8 writes, is reused
     * for every character.
     */
    public void encode(StringBuilder builder, CharSequence sequence)
    {
        char ch;
        if (StringUtil.isDefined(sequence))
        {
            byte[] utf8Buf = new byte[6];
            for (int i = 0; i < sequence.length(); ++i)
            {
                ch = sequence.charAt(i);

                // Only ASCII consults the flags.
                if (ch < 128)
                {
                    if (m_reservedChars[ch])
                    {
                        encode(builder, ch, utf8Buf);
                    }
                    else
                    {
                        builder.append(ch);
                    }
                }
                else if ((ch >= 0xd800) && (ch <= 0xdbff) && (i + 1 < sequence.length()))
                {
                    // A high surrogate followed by a low one is one supplementary code point, so
                    // both chars are consumed and written as four UTF-8 bytes rather than two
                    // 3-byte surrogate encodings.
                    char next = sequence.charAt(i + 1);
                    if ((next >= 0xdc00) && (next <= 0xdfff))
                    {
                        i++;
                        // The masks strip the surrogate prefixes down to their 10-bit payloads.
                        // Example: U+1F600 arrives as D83D DE00; (0x3D << 10) + 0x200 + 0x10000 =
                        // 0x1F600, which becomes %F0%9F%98%80.
                        encode(builder, ((ch & ~0xd800) << 10) + (next & ~0xdc00) + 0x10000, utf8Buf);
                    }
                    else
                    {
                        // A high surrogate with no low one after it is escaped alone as three
                        // UTF-8 bytes, %ED%A0%BD for D83D.
                        encode(builder, ch, utf8Buf);
                    }
                }
                else
                {
                    // Other chars from 128 up, including a lone low surrogate or a high surrogate
                    // in the last position, are escaped as their UTF-8 bytes, e.g. U+00E9 as
                    // %C3%A9.
                    encode(builder, ch, utf8Buf);
                }
            }
        }
    }

    /**
     * Writes the same encoding as the builder overload to stream, one byte per output character;
     * sequence is read directly, so it must be non-null. formEncoded adds rules checked before the
     * flags: space becomes '+', and each "\n" or "\r\n" becomes %0D%0A.
     */
    public void encode(OutputStream stream, CharSequence sequence, boolean formEncoded)
            throws IOException
    {
        char ch;
        byte[] utf8Buf = new byte[6];
        for (int i = 0; i < sequence.length(); ++i)
        {
            ch = sequence.charAt(i);

            if (formEncoded)
            {
                if (ch == ' ')
                {
                    stream.write('+');
                    continue;
                }
                else if (ch == '\n')
                {
                    // A bare LF is widened to CRLF, both escaped whatever the flags say, since the
                    // static encode escapes unconditionally.
                    encode(stream, '\r', utf8Buf);
                    encode(stream, '\n', utf8Buf);
                    continue;
                }
                else if (ch == '\r')
                {
                    // Only a CR followed by LF is taken here, consuming both chars; a lone CR
                    // falls through to the flag lookup below.
                    if ((i + 1 < sequence.length()) && (sequence.charAt(i + 1) == '\n'))
                    {
                        encode(stream, '\r', utf8Buf);
                        encode(stream, '\n', utf8Buf);
                        ++i;
                        continue;
                    }
                }
            }

            if (ch < 128)
            {
                if (m_reservedChars[ch])
                {
                    encode(stream, ch, utf8Buf);
                }
                else
                {
                    // ch is below 128 here, so the low eight bits that write keeps carry the whole
                    // character.
                    stream.write(ch);
                }
            }
            else if ((ch >= 0xd800) && (ch <= 0xdbff) && (i + 1 < sequence.length()))
            {
                char next = sequence.charAt(i + 1);
                if ((next >= 0xdc00) && (next <= 0xdfff))
                {
                    i++;
                    // Same surrogate joining as in the builder overload.
                    encode(stream, ((ch & ~0xd800) << 10) + (next & ~0xdc00) + 0x10000, utf8Buf);
                }
                else
                {
                    encode(stream, ch, utf8Buf);
                }
            }
            else
            {
                encode(stream, ch, utf8Buf);
            }
        }
    }

    /**
     * Throws ParseException, with the offset of the offending '%', for a bad hex digit or an
     * incomplete or unreadable UTF-8 sequence.
     */
    public static String decodeStrict(CharSequence sequence)
            throws ParseException
    {
        return _decode(sequence, true);
    }

    /**
     * Lenient decoding: a malformed escape keeps its '%' and the characters after it as ordinary
     * text, so "%zz" returns "%zz".
     */
    public static String decode(CharSequence sequence)
    {
        try
        {
            return _decode(sequence, false);
        }
        catch (ParseException e)
        {
            return "";
        }
    }

    /**
     * Lenient decoding of a char array; see _decode(char[], boolean) for which array comes back.
     */
    public static char[] decode(char[] cs)
    {
        try
        {
            return _decode(cs, false);
        }
        catch (ParseException e)
        {
            return new char[0];
        }
    }

    /**
     * Copies characters one at a time, turning each %XX into a char; a value from 0x80 up is taken
     * as a UTF-8 lead byte and the rest of its sequence is pulled in through decodeFromUTF8.
     */
    protected static String _decode(CharSequence sequence, boolean strict)
            throws ParseException
    {
        char ch;
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < sequence.length(); ++i)
        {
            ch = sequence.charAt(i);
            // The bound asks for two more characters after '%'; a '%' closer to the end is copied
            // as is, in strict mode too, so "a%4" decodes to "a%4".
            if ((ch == '%') && (i + 2 < sequence.length()))
            {
                final int start = i;
                try
                {
                    // Both ++i step over the hex digits, so on success i rests on the second digit
                    // and the loop's ++i moves past the escape.
                    ch = (char)((fromHex(sequence.charAt(++i)) << 4) + fromHex(sequence.charAt(++i)));
                    if (ch >= 128)
                    {
                        // position starts just past this escape; decodeFromUTF8 moves it 3 per
                        // continuation escape, and i is set one short of where it stops to allow
                        // for the loop increment.
                        final int[] position = new int[] { i + 1 };
                        final int codePoint = decodeFromUTF8(ch, sequence, position);
                        i = position[0] - 1;
                        if (codePoint > 0xFFFF)
                        {
                            // A code point above U+FFFF becomes a surrogate pair: the high half is
                            // appended here, the low half below. Example: 0x1F600 - 0x10000 =
                            // 0xF600 gives 0xD800 + 0x3D = D83D and 0xDC00 + 0x200 = DE00.
                            builder.append((char)(0xd800 + ((codePoint - 0x10000) >> 10)));
                            ch = (char)(0xdc00 + ((codePoint - 0x10000) & 0x3ff));
                        }
                        else
                        {
                            ch = (char)codePoint;
                        }
                    }

                }
                catch (final Throwable e)
                {
                    // Throwable is caught so a bad hex digit (ArrayIndexOutOfBoundsException) and
                    // a short or broken UTF-8 sequence (IOException) end up on the same path.
                    if (strict)
                    {
                        throw new ParseException("Invalid percent encoding.", start);
                    }
                    // Lenient recovery: append the '%' alone and resume from start, so the
                    // characters after it are scanned again as plain text.
                    ch = '%';
                    i = start;
                }
            }
            builder.append(ch);
        }
        return builder.toString();
    }

    /**
     * Same algorithm on a char array. An input that ArrayUtil.isEmpty accepts comes back as the
     * same array object; any other input yields a new array.
     */
    protected static char[] _decode(char[] cs, boolean strict)
            throws ParseException
    {
        char ch;
        if (ArrayUtil.isEmpty(cs))
        {
            return cs;
        }

        // Output never outgrows input: an escape turns three chars into at most one, and a
        // surrogate pair comes from four escapes, so cs.length is always enough.
        char[] decoded = new char[cs.length];
        int offs = 0;

        for (int i = 0; i < cs.length; ++i)
        {
            ch = cs[i];
            if ((ch == '%') && (i + 2 < cs.length))
            {
                final int start = i;
                try
                {
                    ch = (char)((fromHex(cs[++i]) << 4) + fromHex(cs[++i]));
                    if (ch >= 128)
                    {
                        final int[] position = new int[] { i + 1 };
                        final int codePoint = decodeFromUTF8(ch, cs, position);
                        i = position[0] - 1;
                        if (codePoint > 0xFFFF)
                        {
                            decoded[offs++] = (char)(0xd800 + ((codePoint - 0x10000) >> 10));
                            ch = (char)(0xdc00 + ((codePoint - 0x10000) & 0x3ff));
                        }
                        else
                        {
                            ch = (char)codePoint;
                        }
                    }
                }
                catch (final Throwable e)
                {
                    if (strict)
                    {
                        throw new ParseException("Invalid percent encoding.", start);
                    }
                    ch = '%';
                    i = start;
                }
            }

            decoded[offs++] = ch;
        }

        // Escapes shrank the text, so the result is trimmed to offs and the working array is
        // handed to ArrayUtil.secureClear after copying; with no escapes the working array itself
        // is returned.
        if (offs < decoded.length)
        {
            char[] buffer = decoded;
            decoded = Arrays.copyOf(decoded, offs);
            ArrayUtil.secureClear(buffer);
        }

        return decoded;
    }

    /**
     * Escapes one value unconditionally, with no flags involved: below 128 as one %XX, otherwise
     * as its UTF-8 bytes, e.g. 0x20AC as %E2%82%AC.
     */
    public static void encode(StringBuilder builder, int value)
    {
        encode(builder, value, new byte[6]);
    }

    protected static void encode(StringBuilder builder, int value, byte[] utf8Buf)
    {
        int i;

        if (value < 128)
        {
            builder.append('%');
            builder.append(TO_HEX[(value >> 4) & 0xf]);
            builder.append(TO_HEX[value & 0xf]);
        }
        else
        {
            int byteCount = encodeAsUTF8(utf8Buf, value);

            for (i = 0; i < byteCount; ++i)
            {
                builder.append('%');
                // Bytes are signed, so >> sign-extends values from 0x80; & 0xf keeps only the high
                // nibble.
                builder.append(TO_HEX[(utf8Buf[i] >> 4) & 0xf]);
                builder.append(TO_HEX[utf8Buf[i] & 0xf]);
            }
        }
    }

    /**
     * Stream twin of the builder overload, writing each '%' and hex digit as one byte.
     */
    protected static void encode(OutputStream stream, int value, byte[] utf8Buf)
            throws IOException
    {
        int i;

        if (value < 128)
        {
            stream.write('%');
            stream.write(TO_HEX[(value >> 4) & 0xf]);
            stream.write(TO_HEX[value & 0xf]);
        }
        else
        {
            int byteCount = encodeAsUTF8(utf8Buf, value);

            for (i = 0; i < byteCount; ++i)
            {
                stream.write('%');
                stream.write(TO_HEX[(utf8Buf[i] >> 4) & 0xf]);
                stream.write(TO_HEX[utf8Buf[i] & 0xf]);
            }
        }
    }

    /**
     * Writes codePoint into buf using the UTF-8 bit layout extended to six bytes and returns the
     * count; the lead byte carries a length prefix (110, 1110, 11110, 111110, 1111110) and each
     * later byte 10 plus six payload bits. Callers here pass values from 128 up, and the
     * CharSequence encoders at most 0x10FFFF, so they reach the 2- to 4-byte branches.
     */
    private static int encodeAsUTF8(byte[] buf, int codePoint)
    {
        if (codePoint <= 0x7F)
        {
            buf[0] = (byte)codePoint;
            return 1;
        }
        else if (codePoint <= 0x7FF)
        {
            buf[0] = (byte)(0xC0 | (codePoint >> 6));
            buf[1] = (byte)(0x80 | (codePoint & 0x3F));
            return 2;
        }
        else if (codePoint <= 0xFFFF)
        {
            buf[0] = (byte)(0xE0 | (codePoint >> 12));
            buf[1] = (byte)(0x80 | ((codePoint >> 6) & 0x3F));
            buf[2] = (byte)(0x80 | (codePoint & 0x3F));
            return 3;
        }
        else if (codePoint <= 0x1FFFFF)
        {
            buf[0] = (byte)(0xF0 | (codePoint >> 18));
            buf[1] = (byte)(0x80 | ((codePoint >> 12) & 0x3F));
            buf[2] = (byte)(0x80 | ((codePoint >> 6) & 0x3F));
            buf[3] = (byte)(0x80 | (codePoint & 0x3F));
            return 4;
        }
        else if (codePoint <= 0x3FFFFFF)
        {
            buf[0] = (byte)(0xF8 | (codePoint >> 24));
            buf[1] = (byte)(0x80 | ((codePoint >> 18) & 0x3F));
            buf[2] = (byte)(0x80 | ((codePoint >> 12) & 0x3F));
            buf[3] = (byte)(0x80 | ((codePoint >> 6) & 0x3F));
            buf[4] = (byte)(0x80 | (codePoint & 0x3F));
            return 5;
        }
        else if (codePoint <= 0x7FFFFFFF)
        {
            buf[0] = (byte)(0xFC | (codePoint >> 30));
            buf[1] = (byte)(0x80 | ((codePoint >> 24) & 0x3F));
            buf[2] = (byte)(0x80 | ((codePoint >> 18) & 0x3F));
            buf[3] = (byte)(0x80 | ((codePoint >> 12) & 0x3F));
            buf[4] = (byte)(0x80 | ((codePoint >> 6) & 0x3F));
            buf[5] = (byte)(0x80 | (codePoint & 0x3F));
            return 6;
        }
        else
        {
            return 0;
        }
    }

    /**
     * Takes the lead byte the caller already decoded, reads the continuation escapes through
     * getOne and returns the assembled code point. Masks are tested longest first because they
     * nest: 0xFC also passes the 0xF0 test. A value 0x80..0xBF matches no branch and is returned
     * as is, so a lone %A9 decodes to U+00A9. Example: 0xC3 then %A9 gives (0x03 << 6) | 0x29 =
     * 0xE9.
     */
    private static int decodeFromUTF8(int firstByte, CharSequence sequence, final int[] position)
            throws IOException
    {
        int result = firstByte;

        if (firstByte > 127)
        {
            if ((firstByte & 0xfc) == 0xfc)
            {
                result = ((firstByte & 0x03) << 30)
                        | ((getOne(sequence, position) & 0x3f) << 24)
                        | ((getOne(sequence, position) & 0x3f) << 18)
                        | ((getOne(sequence, position) & 0x3f) << 12)
                        | ((getOne(sequence, position) & 0x3f) << 6)
                        | (getOne(sequence, position) & 0x3f);
            }
            else if ((firstByte & 0xf8) == 0xf8)
            {
                result = ((firstByte & 0x07) << 24)
                        | ((getOne(sequence, position) & 0x3f) << 18)
                        | ((getOne(sequence, position) & 0x3f) << 12)
                        | ((getOne(sequence, position) & 0x3f) << 6)
                        | (getOne(sequence, position) & 0x3f);
            }
            else if ((firstByte & 0xf0) == 0xf0)
            {
                result = ((firstByte & 0x0f) << 18)
                        | ((getOne(sequence, position) & 0x3f) << 12)
                        | ((getOne(sequence, position) & 0x3f) << 6)
                        | (getOne(sequence, position) & 0x3f);
            }
            else if ((firstByte & 0xE0) == 0xE0)
            {
                result = ((firstByte & 0x1f) << 12)
                        | ((getOne(sequence, position) & 0x3f) << 6)
                        | (getOne(sequence, position) & 0x3f);
            }
            else if ((firstByte & 0xC0) == 0xC0)
            {
                result = ((firstByte & 0x3f) << 6) | (getOne(sequence, position) & 0x3f);
            }
        }
        return result;
    }

    /**
     * Reads one %XX escape at position[0] and advances position[0] by 3. Throws IOException if
     * fewer than three characters remain after the index or the character there is not '%'. A
     * character that is no hex digit also becomes an IOException.
     */
    private static byte getOne(CharSequence sequence, final int[] position)
            throws IOException
    {
        try
        {
            int index = position[0];
            if ((index + 2 >= sequence.length()) || (sequence.charAt(index++) != '%'))
            {
                throw new IOException();
            }

            // The octet is kept as a signed byte; callers mask it with 0x3f, which drops the sign.
            byte b = (byte)((fromHex(sequence.charAt(index++)) << 4) + fromHex(sequence.charAt(index++)));

            // position[0] is written only after both digits parse, so a failure leaves it
            // unchanged.
            position[0] = index;
            return b;
        }
        catch (final ArrayIndexOutOfBoundsException e)
        {
            // fromHex failures are rethrown as IOException so decodeFromUTF8 declares one checked
            // type.
            throw new IOException(e);
        }
    }

    /**
     * Char-array twin of the CharSequence version, with the same branch order and results.
     */
    private static int decodeFromUTF8(int firstByte, char[] cs, final int[] position)
            throws IOException
    {
        int result = firstByte;

        if (firstByte > 127)
        {
            if ((firstByte & 0xfc) == 0xfc)
            {
                result = ((firstByte & 0x03) << 30)
                        | ((getOne(cs, position) & 0x3f) << 24)
                        | ((getOne(cs, position) & 0x3f) << 18)
                        | ((getOne(cs, position) & 0x3f) << 12)
                        | ((getOne(cs, position) & 0x3f) << 6)
                        | (getOne(cs, position) & 0x3f);
            }
            else if ((firstByte & 0xf8) == 0xf8)
            {
                result = ((firstByte & 0x07) << 24)
                        | ((getOne(cs, position) & 0x3f) << 18)
                        | ((getOne(cs, position) & 0x3f) << 12)
                        | ((getOne(cs, position) & 0x3f) << 6)
                        | (getOne(cs, position) & 0x3f);
            }
            else if ((firstByte & 0xf0) == 0xf0)
            {
                result = ((firstByte & 0x0f) << 18)
                        | ((getOne(cs, position) & 0x3f) << 12)
                        | ((getOne(cs, position) & 0x3f) << 6)
                        | (getOne(cs, position) & 0x3f);
            }
            else if ((firstByte & 0xE0) == 0xE0)
            {
                result = ((firstByte & 0x1f) << 12)
                        | ((getOne(cs, position) & 0x3f) << 6)
                        | (getOne(cs, position) & 0x3f);
            }
            else if ((firstByte & 0xC0) == 0xC0)
            {
                result = ((firstByte & 0x3f) << 6) | (getOne(cs, position) & 0x3f);
            }
        }
        return result;
    }

    /**
     * Char-array twin of the getOne above: same bounds check, advance of 3 and exception mapping.
     */
    private static byte getOne(char[] cs, final int[] position)
            throws IOException
    {
        try
        {
            int index = position[0];
            if ((index + 2 >= cs.length) || (cs[index++] != '%'))
            {
                throw new IOException();
            }

            byte b = (byte)((fromHex(cs[index++]) << 4) + fromHex(cs[index++]));

            position[0] = index;
            return b;
        }
        catch (final ArrayIndexOutOfBoundsException e)
        {
            throw new IOException(e);
        }
    }

    /**
     * Non-form decoding, so '+' is returned as is.
     */
    public static InputStream getDecodingInputStream(InputStream stream)
    {
        return getDecodingInputStream(stream, false);
    }

    public static InputStream getDecodingInputStream(InputStream stream, boolean formEncoded)
    {
        return new DecodingInputStream(stream, formEncoded);
    }

    /**
     * Decodes one octet per read() call; UTF-8 sequences are not joined, so a reader of "%C3%A9"
     * gets 0xC3 then 0xA9. Only read() is overridden, so the array reads inherited from
     * InputStream go through it byte by byte.
     */
    private static class DecodingInputStream
            extends InputStream
    {
        private final InputStream m_source;

        private final boolean m_asFormEncoded;

        private DecodingInputStream(InputStream source, boolean asFormEncoded)
        {
            m_source = source;
            m_asFormEncoded = asFormEncoded;
        }

        protected InputStream getSource()
        {
            return m_source;
        }

        protected boolean isAsFormEncoded()
        {
            return m_asFormEncoded;
        }

        @Override
        public int read()
                throws IOException
        {
            int result = getSource().read();

            // The '+' test runs before the '%' test and a decoded escape is not checked again, so
            // "%2B" still yields '+' in form mode.
            if ((result == '+') && (isAsFormEncoded()))
            {
                result = ' ';
            }

            if (result == '%')
            {
                result = getSource().read();
                if (result != -1)
                {
                    final int firstDigit = result;
                    result = getSource().read();
                    if (result != -1)
                    {
                        try
                        {
                            // Each byte goes through fromHex, which throws for any non-hex value,
                            // those below '0' or above 'f' included; a valid pair gives 0..255.
                            result = (fromHex(firstDigit) << 4) | fromHex(result);
                        }
                        catch (ArrayIndexOutOfBoundsException e)
                        {
                            result = -1;
                        }
                    }
                }

                // End of stream inside an escape, or a character that is no hex digit, is an error
                // rather than a silent end of input.
                if (result == -1)
                {
                    throw new IOException(
                            "Invalid percent-encoded octet: expected two hex digits following '%'");
                }
            }

            return result;
        }

        @Override
        public int available()
                throws IOException
        {
            // Reports the source's count of undecoded bytes, so the three counted bytes of an
            // escape come out as one.
            return getSource().available();
        }

        @Override
        public void close()
                throws IOException
        {
            // Closing also closes the wrapped stream.
            getSource().close();
        }
    }
}
