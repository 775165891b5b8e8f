/*
 * Computes MD5 digests as 32-character lowercase hex strings, either of a string's characters or
 * of a file's bytes read in 1 KB chunks, with both using the same byte-to-hex loop.
 */
package com.ixrerio.doctor.tools;

import java.io.FileInputStream;
import java.io.IOException;
import java.security.MessageDigest;

public class Md5Utils {

    /**
     * String.valueOf turns null into the text "null", so a null object hashes those four
     * characters instead of failing.
     */
    public static String MD5(Object key) {
        return MD5(String.valueOf(key));
    }

    public static String MD5(String key) {
        java.security.MessageDigest md = null;
        try {
            md = java.security.MessageDigest.getInstance("MD5");
        } catch (Exception e) {
            System.out.println(e.toString());
            e.printStackTrace();
            // Returns an empty string, not null, when MD5 cannot be obtained.
            return "";
        }
        // Each char is narrowed to its low byte rather than encoded with a charset, so the digest
        // matches one of the string's UTF-8 bytes only when every character is below 128.
        char[] charArray = key.toCharArray();
        byte[] byteArray = new byte[charArray.length];

        for (int i = 0; i < charArray.length; i++) {
            byteArray[i] = (byte) charArray[i];
        }
        byte[] md5Bytes = md.digest(byteArray);
        StringBuffer hexValue = new StringBuffer();
        for (int i = 0; i < md5Bytes.length; i++) {
            // Masking with 0xff turns a negative byte such as -1 into 255, written "ff"; values
            // under 16 get a leading zero, so 10 becomes "0a" and every byte yields two digits.
            int val = ((int) md5Bytes[i]) & 0xff;
            if (val < 16)
                hexValue.append("0");
            hexValue.append(Integer.toHexString(val));
        }
        return hexValue.toString();
    }

    public static String MD5File(String filename) {
        MessageDigest digest = null;
        FileInputStream in = null;
        byte buffer[] = new byte[1024];
        int len;
        try {
            in = new FileInputStream(filename);
            digest = MessageDigest.getInstance("MD5");
            // read returns -1 at end of file, which ends the loop, and each chunk updates the
            // digest with only the len bytes actually read.
            while ((len = in.read(buffer, 0, 1024)) > 0) {
                digest.update(buffer, 0, len);
            }
            in.close();
            byte[] md5Bytes = digest.digest();
            StringBuffer hexValue = new StringBuffer();
            for (int i = 0; i < md5Bytes.length; i++) {
                int val = ((int) md5Bytes[i]) & 0xff;
                if (val < 16)
                    hexValue.append("0");
                hexValue.append(Integer.toHexString(val));
            }
            return hexValue.toString();
        } catch (Exception e) {
            // Any failure, including a missing file, closes the stream if it was opened and
            // returns null rather than a string.
            System.out.println("error");
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
            return null;
        }
    }
}
