package fr.jalvanex.ici.cluegoplugin.cluego.internal.utils;

/**
 * Splits a decimal or scientific number string into significant digits, a power-of-ten exponent
 * and a sign. It can then round or pad the digits and print them in scientific notation.
 */
public class NumberFormatter {

        private String original; // original number string
        private StringBuffer digits; // all significant digits
        /**
         * Starts at -1 because the first significant digit before the point brings it to 0; "1200"
         * ends at 3, "0.0012" at -3.
         */
        private int mantissa = -1; // decimal point position (mantissa in scientific notation)
        private boolean sign = true; // true if number has no sign or positive sign

        // This machine has the following states:
        //
        // INITIAL - this is initial state, no characters have been seen yet
        // LEADZEROS - leading zeros have been seen but no current significant digits found yet
        // MIDZEROS - significant digits have been seen and only zeros have been seen since then
        // DIGITS - significant digits have been seen and nonzero numbers have been seen since then
        // LEADZEROSDOT - a decimal point in the number has been seen and only zeros have been
        // seen since then in the fractional part of the number.
        // DIGITSDOT - a decimal point in the number has been seen and a nonzero number has been
        // seen in the fractional part of the number.
        // MANTISSA - an 'e' or 'E' has been seen. The next characters are part of the exponent.
        // MANTISSADIGIT - a sign or digit of the exponent has been seen.
        private static final int INITIAL = 0;
        private static final int LEADZEROS = 1;
        private static final int MIDZEROS = 2;
        private static final int DIGITS = 3;
        private static final int LEADZEROSDOT = 4;
        private static final int DIGITSDOT = 5;
        private static final int MANTISSA = 6;
        private static final int MANTISSADIGIT = 7;
        
    /**
     * Get number of significant figures in the given number.
     */
    public int getNumberSignificantFigures() {
        if (digits == null) return 0;
        return digits.length();
    }
    
    /**
     * Parses the given number.
     * 
     * @param number String representing number in decimal or scientific notation.
     * @throws NumberFormatException if number is not in correct format
     */
    public NumberFormatter(String number) throws NumberFormatException {
        original = number;
        parse(original);
    }
    
    /**
     * Worked example, "0.00120": the leading zero and the two zeros after the point are not
     * significant, and each of those two lowers mantissa. The trailing zero is kept, giving digits
     * "120" and mantissa -3.
     */
    private void parse(String number) throws NumberFormatException {
        int length = number.length();
        digits = new StringBuffer(length);
        char c;
        int state = INITIAL;
        int mantissaStart = -1;
        boolean foundMantissaDigit = false; // If we see 'e' or 'E' we need to see some digits
        int zeroCount = 0; // number of zeros seen
        int leadZeroCount = 0; // number leading zeros seen
        for (int i = 0; i < length; i++) {
            c = number.charAt(i);
            switch (c) {
                case '+':
                    switch (state) {
                        case INITIAL:
                            sign = true; // explicit positive sign
                            state = LEADZEROS;
                            break;
                        case MANTISSA:
                            state = MANTISSADIGIT;
                            break;
                        default:
                            throw new NumberFormatException("Unexpected character '" + c + "' at position " + i);
                    }
                    break;
                case '-':
                    switch (state) {
                        case INITIAL:
                            sign = false; // negative sign
                            state = LEADZEROS;
                            break;
                        case MANTISSA:
                            state = MANTISSADIGIT;
                            break;
                        default:
                            throw new NumberFormatException("Unexpected character '" + c + "' at position " + i);
                    }
                    break;
                case '.':
                    switch (state) {
                        case INITIAL:
                        case LEADZEROS:
                            state = LEADZEROSDOT;
                            break;
                        case MIDZEROS:
                            // Zeros held back after the integer digits become significant once a
                            // point follows, so "1200." keeps four digits while "1200" keeps "12".
                            for (int j = 0; j < zeroCount; j++) {
                                digits.append('0');
                            }
                            zeroCount = 0;
                            state = DIGITSDOT;
                            break;
                        case DIGITS:
                            state = DIGITSDOT;
                            break;
                        default:
                            throw new NumberFormatException("Unexpected character '" + c + "' at position " + i);
                    }
                    break;
                case '0':
                    switch (state) {
                        case INITIAL:
                        case LEADZEROS:
                            zeroCount++;
                            leadZeroCount++;
                            state = LEADZEROS;
                            break;
                        case MIDZEROS:
                        case DIGITS:
                            // Trailing integer zeros only raise the exponent for now; they are
                            // appended if a nonzero digit or a point follows.
                            mantissa++;
                            zeroCount++;
                            state = MIDZEROS;
                            break;
                        case LEADZEROSDOT:
                            mantissa--;
                            zeroCount++;
                            state = LEADZEROSDOT;
                            break;
                        // Every zero after the first nonzero fractional digit counts as
                        // significant.
                        case DIGITSDOT:
                            digits.append(c);
                            break;
                        case MANTISSA:
                        case MANTISSADIGIT:
                            foundMantissaDigit = true;
                            state = MANTISSADIGIT;
                            break;
                        default:
                            throw new NumberFormatException("Unexpected character '" + c + "' at position " + i);
                    }
                    break;
                case '1':
                case '2':
                case '3':
                case '4':
                case '5':
                case '6':
                case '7':
                case '8':
                case '9':
                    switch (state) {
                        case INITIAL:
                        case LEADZEROS:
                        case DIGITS:
                            zeroCount = 0;
                            digits.append(c);
                            mantissa++;
                            state = DIGITS;
                            break;
                        case MIDZEROS:
                            for (int j = 0; j < zeroCount; j++) {
                                digits.append('0');
                            }
                            zeroCount = 0;
                            digits.append(c);
                            mantissa++;
                            state = DIGITS;
                            break;
                        case LEADZEROSDOT:
                        case DIGITSDOT:
                            zeroCount = 0;
                            digits.append(c);
                            state = DIGITSDOT;
                            break;
                        case MANTISSA:
                        case MANTISSADIGIT:
                            state = MANTISSADIGIT;
                            foundMantissaDigit = true;
                            break;
                        default:
                            throw new NumberFormatException("Unexpected character '" + c + "' at position " + i);
                    }
                    break;
                case 'e':
                case 'E':
                    switch (state) {
                        case INITIAL:
                        case LEADZEROS:
                        case MIDZEROS:
                        case DIGITS:
                        case LEADZEROSDOT:
                        case DIGITSDOT:
                            // Only the position is noted here; the exponent text is parsed once
                            // the loop ends.
                            mantissaStart = i + 1; // +1 to avoid the 'e' or 'E'
                            state = MANTISSA;
                            break;
                        default:
                            throw new NumberFormatException("Unexpected character '" + c + "' at position " + i);
                    }
                    break;
                default:
                    throw new NumberFormatException("Unexpected character '" + c + "' at position " + i);
            }
        }
        if (mantissaStart != -1) {
            // If mantissa found, it starts after mantissaStart
            if (!foundMantissaDigit) throw new NumberFormatException("No digits in mantissa." );
            // Integer.parseInt accepts the leading sign that MANTISSA allowed, so "1.5e-3" adds -3
            // to a mantissa of 0.
            mantissa += Integer.parseInt(number.substring(mantissaStart));
        }
        // Input with no nonzero digit is zero. A string with no digits at all, such as "." or "-",
        // is rejected.
        if (digits.length() == 0) {
            if (zeroCount > 0) {
                // number had zeros but there were no nonzero digits. So the number is zero; keep the seen zeros as digits.
                for (int j = 0; j < zeroCount; j++) {
                    digits.append('0');
                }
                mantissa += leadZeroCount;
                // So "-0" and "0" both print without a sign.
                sign = true; // force positive sign - 0 is 0
            } else {
                throw new NumberFormatException("No digits in number.");
            }
        }
    }
    /**
     * Formats number to the desired number of significant figures as given in parameter 'significantFigures'.
     * 
     * @param significantFigures Positive number of desired significant figures in numberData.
     */
    public NumberFormatter setNumberSignificantFigures(int significantFigures) {
        // Changes the stored digits in place, so a later call starts from the already rounded or
        // padded digits.
        if (significantFigures <= 0) throw new IllegalArgumentException("Desired number of significant figures must be positive.");
        if (digits != null) {
            int length = digits.length(); // number of significant figures seen
            // Padding marks extra precision: "1.2" at four figures prints "1.200".
            if (length < significantFigures) {
                // Pad number with zeros to yield desired significant figures
                for (int i = length; i < significantFigures; i++) {
                    digits.append('0');
                }
            } else if (length > significantFigures) {
                // Round the number to desired significant figures
                char firstInSig = digits.charAt(significantFigures);
                boolean addOne; // whether we need to add 1 to last significant digit
                // Ties round half to even: "12.35" at three figures becomes "124", while "12.25"
                // becomes "122".
                if (firstInSig < '5') {
                    // no addition required, just throw the extra digits away
                    addOne = false;
                } else if (firstInSig == '5') {
                    addOne = false;
                    // Any nonzero digit after the 5 means the dropped part is above half, so round
                    // up.
                    for (int i = significantFigures+1; !addOne && i < length; i++) {
                        if (digits.charAt(i) != '0') addOne = true;
                    }
                    if (!addOne) {
                        // 5 with further insignificant zeros.  Choose number with even digit wanted.
                        addOne = (digits.charAt(significantFigures-1) & 1) == 1;
                    }
                } else {
                    addOne = true;
                }
                // Add 1 to the last kept digit, carrying over into the higher digits.
                for (int i = significantFigures-1; addOne && i >= 0; i--) {
                    char digit = digits.charAt(i);
                    if (digit < '9') {
                        digits.setCharAt(i, (char) (digit+1));
                        addOne = false;
                    } else {
                        digits.setCharAt(i, '0');
                    }
                }
                // The carry ran past the first digit. "9.99" at two figures turns both kept 9s
                // into 0, so a leading 1 is inserted and the exponent rises, ending as "1.0E1".
                if (addOne) {
                    digits.insert(0, '1');
                    mantissa++; // adjust mantissa for addition of extra leading 1
                }
               // Drops the digits beyond the requested count, including the one the inserted 1
               // pushed right.
               digits.setLength(significantFigures);
            }
        }
        return this;
    }
    /**
     * Places the point after the first digit and appends "E" plus the exponent only when it is not
     * zero, so "150" becomes "1.5E2" and "1.5" stays "1.5".
     */
    public String toScientificNotation() {
        if (this.digits == null) return original;
        StringBuffer digits = new StringBuffer(this.digits.toString());
        int length = digits.length();
        if (length > 1) digits.insert(1, '.');
        if (mantissa != 0) {
            digits.append("E" + mantissa);
        }
        if (!sign) digits.insert(0, '-');
        return digits.toString();
    }
    
    /**	
     * 	Transforms  a number given in decimal or scientific notation 
     *	specifying the desired number of significant figures 
     *	to a string with the desired number of significant figures.
     *  
     * 	@param number String representing number in decimal or scientific notation.
     * 	@param significantFigures Positive number of desired 
     * 		significant figures in numberData.
     *  @return  The converted String
     */
    public static String sci_format(String number, int significantFigures) throws NumberFormatException {
        // Throws NumberFormatException for bad input and IllegalArgumentException for a
        // non-positive figure count.
        NumberFormatter sf = new NumberFormatter(number);
        sf.setNumberSignificantFigures(significantFigures);
        return sf.toScientificNotation();
    }
}
