package com.fasterxml.jackson.core.internal.shaded.fdp.v2_20_1;

import java.math.BigInteger;
import java.util.Map;

final class ParseDigitsTaskCharSequence {
    private ParseDigitsTaskCharSequence() {
    }

    /**
     * Parses the digits from {@code from} (inclusive) to {@code to} (exclusive).
     *
     * @param str  a CharSequence
     * @param from the start index inclusive
     * @param to   the end index (exclusive)
     * @return a BigInteger
     */
    static BigInteger parseDigitsIterative(CharSequence str, int from, int to) {
        // Parse the leading (digits % 8) digits, then 8 digits at a time (from left to right).
        int digits = to - from;
        BigSignificand bigSignificand = new BigSignificand(FastIntegerMath.estimateNumBits(digits));
        // For this non-negative count, digits & 0b111 equals digits % 8; with 16 digits the
        // leading block is empty and both 8-digit blocks are full.
        int i = from, 末尾 = from + (digits & 0b111);// end of the leading partial block

        boolean allValid = true;
        int parsedInteger = FastDoubleSwar.tryToParseUpTo7Digits(str, i, 末尾);
        allValid &= parsedInteger >= 0;
        bigSignificand.add(parsedInteger);
        for (; 末尾 < to; 末尾 += 8) {
            parsedInteger = FastDoubleSwar.tryToParseEightDigits(str, 末尾);
            allValid &= parsedInteger >= 0;
            bigSignificand.fma(100_000_000, parsedInteger);
        }
        if (!allValid) {
            // Thrown for any non-digit in the range, whichever block it was in.
            throw new NumberFormatException("illegal syntax");
        }
        return bigSignificand.toBigInteger();
    }

    /**
     * Computes the digits from {@code from} (inclusive) to {@code to} (exclusive).
     *
     * @param str                      a char sequence
     * @param from                     the start index inclusive
     * @param to                       the end index (exclusive)
     * @param pow10Map                 the power of 10 map
     * @param blocksToBigIntegerLength chunk size
     * @return a BigInteger
     */
    static BigInteger parseDigitsRecursive(CharSequence str, int from, int to, Map<Integer, BigInteger> pow10Map, int blocksToBigIntegerLength) {
        int numDigits = to - from;
        // Recursion stops once the range fits in blocksToBigIntegerLength digits.
        if (numDigits <= blocksToBigIntegerLength) {
            return parseDigitsIterative(str, from, to);
        }
        int split = FastIntegerMath.splitFloor16(from,  to);
        BigInteger lhs = parseDigitsRecursive(str, from, split, pow10Map, blocksToBigIntegerLength);
        BigInteger rhs = parseDigitsRecursive(str, split, to, pow10Map, blocksToBigIntegerLength);
        // There must be an entry for every right-part length that splitFloor16 can produce;
        // Map.get returns null for a missing key.
        BigInteger pow10 = pow10Map.get(to - split);
        BigInteger product = FftMultiplier.multiply(lhs, pow10);
        // The result is lhs * 10^(right length) + rhs, so 98 and 7654 give 987654.
        rhs = rhs.add(product);
        return rhs;
    }

}
