/*
 * Converts a range of decimal chars into a BigInteger. Ranges of at most blocksToBigIntegerLength
 * digits are parsed left to right into a BigSignificand. Longer ranges are split by splitFloor16,
 * and each half is parsed recursively. The halves are joined as lhs times 10^(right length) plus
 * rhs, using pow10Map and FftMultiplier. Any invalid digit ends in a NumberFormatException.
 */
package com.fasterxml.jackson.core.internal.shaded.fdp.v2_20_1;

import java.math.BigInteger;
import java.util.Map;

final class ParseDigitsTaskCharArray {
    private ParseDigitsTaskCharArray() {
    }

    static BigInteger parseDigitsIterative(char[] str, int from, int to) {
        // Parse the leading (digits % 8) digits, then 8 digits at a time (from left to right).
        int digits = to - from;
        BigSignificand bigSignificand = new BigSignificand(FastIntegerMath.estimateNumBits(digits));
        // digits & 7 is the size of the leading partial block. For example, 19 digits parse 3
        // digits first, then two 8-digit blocks.
        int i = from, 末尾 = from + (digits & 0b111);// end of the leading partial block

        boolean allValid = true;
        int parsedInteger = FastDoubleSwar.tryToParseUpTo7Digits(str, i, 末尾);
        allValid &= parsedInteger >= 0;
        bigSignificand.add(parsedInteger);
        for (; 末尾 < to; 末尾 += 8) {
            parsedInteger = FastDoubleSwar.tryToParseEightDigits(str, 末尾);
            allValid &= parsedInteger >= 0;
            // Each full block shifts the accumulated value left by eight decimal places before
            // adding the new block.
            bigSignificand.fma(100_000_000, parsedInteger);
        }
        if (!allValid) {
            throw new NumberFormatException("illegal syntax");
        }
        return bigSignificand.toBigInteger();
    }

    static BigInteger parseDigitsRecursive(char[] str, int from, int to, Map<Integer, BigInteger> pow10Map, int blocksToBigIntegerLength) {
        int numDigits = to - from;
        if (numDigits <= blocksToBigIntegerLength) {
            return parseDigitsIterative(str, from, to);
        }
        int split = FastIntegerMath.splitFloor16(from, to);
        BigInteger lhs = parseDigitsRecursive(str, from, split, pow10Map, blocksToBigIntegerLength);
        BigInteger rhs = parseDigitsRecursive(str, split, to, pow10Map, blocksToBigIntegerLength);
        // pow10Map must hold a power for every right-half length the splits can produce.
        BigInteger pow10 = pow10Map.get(to - split);
        BigInteger product = FftMultiplier.multiply(lhs, pow10);
        rhs = rhs.add(product);
        return rhs;
    }

}
