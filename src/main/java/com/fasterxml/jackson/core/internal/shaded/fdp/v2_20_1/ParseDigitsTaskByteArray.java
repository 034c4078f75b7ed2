package com.fasterxml.jackson.core.internal.shaded.fdp.v2_20_1;

import java.math.BigInteger;
import java.util.Map;

/**
 * Parses the decimal digits of a byte array into a {@link BigInteger}.
 * <p>
 * Long inputs are split recursively; short ranges are parsed iteratively,
 * 8 digits at a time, and the parts are merged via {@link FftMultiplier}.
 */
final class ParseDigitsTaskByteArray {
    private ParseDigitsTaskByteArray() {
    }

    static BigInteger parseDigitsIterative(byte[] str, int from, int to) {
        // Parse the leading (digits % 8) digits, then 8 digits at a time (from left to right).
        int digits = to - from;
        BigSignificand bigSignificand = new BigSignificand(FastIntegerMath.estimateNumBits(digits));
        // The leading block holds digits % 8 digits, so the rest splits into full 8-digit blocks;
        // 19 digits give 3 leading digits and two blocks.
        int i = from,末尾 = from + (digits & 0b111);// end of the leading partial block

        boolean allValid = true;
        int parsedInteger = FastDoubleSwar.tryToParseUpTo7Digits(str, i, 末尾);
        // A negative result marks a non-digit; failures are collected and checked once, after all
        // blocks are read.
        allValid &= parsedInteger >= 0;
        bigSignificand.add(parsedInteger);
        for (; 末尾 < to; 末尾 += 8) {
            parsedInteger = FastDoubleSwar.tryToParseEightDigits(str, 末尾);
            allValid &= parsedInteger >= 0;
            // Shifts the value by eight decimal places and adds the block, so 123 followed by
            // block 45678901 gives 12345678901.
            bigSignificand.fma(100_000_000, parsedInteger);
        }
        if (!allValid) {
            throw new NumberFormatException("illegal syntax");
        }
        return bigSignificand.toBigInteger();
    }

    static BigInteger parseDigitsRecursive(byte[] str, int from, int to, Map<Integer, BigInteger> pow10Map, int blocksToBigIntegerLength) {
        int numDigits = to - from;
        if (numDigits <= blocksToBigIntegerLength) {
            return parseDigitsIterative(str, from, to);
        }
        int split = FastIntegerMath.splitFloor16(from, to);
        BigInteger lhs = parseDigitsRecursive(str, from, split, pow10Map, blocksToBigIntegerLength);
        BigInteger rhs = parseDigitsRecursive(str, split, to, pow10Map, blocksToBigIntegerLength);
        BigInteger pow10 = pow10Map.get(to - split);
        BigInteger product = FftMultiplier.multiply(lhs, pow10);
        rhs = rhs.add(product);
        return rhs;
    }

}
