/*
 * Converts between text and Base64 using the standard 64-char alphabet with '=' padding. The
 * public String methods first turn each char into one byte. They then run the private byte-level
 * encode or decode and turn the result back into a String with one char per unsigned byte. Input
 * chars above 0xFF therefore keep only their low 8 bits.
 */
package com.zoho.wms.common;

public class Base64
{
    private static final String ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";
    private static final int FCHAR = 61;
    public static String encode(String data)
    {
        return getString(encode(getBytes(data)));
    }
    public static String encodeByte(byte[] data)
    {
        return getString(encode(data));
    }
    public static String decode(String data)
    {
        return getString(decode(getBytes(data)));
    }
    private static byte[] encode(byte data[])
    {
        int data_length = data.length;
        // Capacity is four output chars per started group of three input bytes, with one spare
        // group when the length is an exact multiple of three.
        StringBuffer encoded_data = new StringBuffer(4 * (data_length / 3 + 1));
        // Each pass consumes up to three bytes and emits four chars, with i advanced inside the
        // body. For "Ma" (0x4D, 0x61): 0x4D>>2 is 19 ('T'); (0x4D<<4 & 0x3f) | 0x61>>4 is 16|6 =
        // 22 ('W'); 0x61<<2 & 0x3f is 4 ('E'); then one '=' because no third byte remains, giving
        // "TWE=".
        for(int i = 0; i < data_length; i++)
        {
            // The & 0x3f mask clears the sign bits that >> copies in for bytes of 0x80 and above,
            // keeping the index within the alphabet.
            encoded_data.append(ALPHABET.charAt(data[i] >> 2 & 0x3f));
            int new_state = data[i] << 4 & 0x3f;
            i++;
            if(i < data_length)
            {
                new_state |= data[i] >> 4 & 0xf;
                encoded_data.append(ALPHABET.charAt(new_state));
            }
            else
            {
                encoded_data.append(ALPHABET.charAt(new_state));
                encoded_data.append('=');
                encoded_data.append('=');
                break;
            }
            new_state = data[i] << 2 & 0x3f;
            i++;
            if(i < data_length)
            {
                new_state |= data[i] >> 6 & 3;
                encoded_data.append(ALPHABET.charAt(new_state));
            }
            else
            {
                encoded_data.append(ALPHABET.charAt(new_state));
                encoded_data.append('=');
                break;
            }
            new_state = data[i] & 0x3f;
            encoded_data.append(ALPHABET.charAt(new_state));
        }
        
        return getBytes(encoded_data.toString());
    }
    private static byte[] decode(byte data[])
    {
        int data_length = data.length;
        StringBuffer decoded_data = new StringBuffer(3 * data_length / 4);
        // Reads four chars per group and stops at the first '=' (char code 61). Tracing "TWE=":
        // 'T' is 19 and 'W' is 22, so 19<<2 | 22>>4 gives 77 ('M'). 'E' is 4, so (22<<4 & 0xf0) |
        // 4>>2 gives 97 ('a'). The '=' then ends the loop.
        for(int i = 0; i < data_length;)
        {
            int c1 = ALPHABET.indexOf(data[i]);
            i++;
            int c2 = ALPHABET.indexOf(data[i]);
            c1 <<= 2;
            c1 |= c2 >> 4 & 3;
            decoded_data.append((char)c1);
            int c3 = c1;
            i++;
            if(i < data_length)
            {
                c3 = data[i];
                if(FCHAR == c3)
                {
                    break;
                }
                c3 = ALPHABET.indexOf((char) c3);
                c2 = c2 << 4 & 0xf0;
                c2 |= c3 >> 2 & 0xf;
                decoded_data.append((char)c2);
            }
            i++;
            if(i < data_length)
            {
                int c4 = data[i];
                if(FCHAR == c4)
                {
                    break;
                }
                c4 = ALPHABET.indexOf((char) c4);
                c3 = c3 << 6 & 0xc0;
                c3 |= c4;
                decoded_data.append((char)c3);
            }
            i++;
        }
        
        return getBytes(decoded_data.toString());
    }
    /**
     * Maps each byte to the char with the same unsigned code, so bytes of 0x80 and above become
     * chars 0x80..0xFF.
     */
    private static String getString(byte data[])
    {
        StringBuffer str = new StringBuffer();
        for(int i = 0; i < data.length; i++)
        {
            str.append((char) (data[i] & 0xff));
        }
        return str.toString();
    }
    private static byte[] getBytes(String str)
    {
        int length = str.length();
        byte new_bytes[] = new byte[length];
        for(int i = 0; i < length; i++)
        {
            new_bytes[i] = (byte) str.charAt(i);
        }
        return new_bytes;
    }
    public static void main(String[] args)
    {
        decode(encode(args[0]));
    }
}
