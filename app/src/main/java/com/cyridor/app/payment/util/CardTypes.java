/*
 * Identifies a card's brand from the leading digits of its number and gives the number and CSC
 * lengths to check it against. fromCardNumber tries each accepted brand in the collection's
 * iteration order and takes the first whose prefixes match. Invalid, with no prefixes and zero
 * lengths, is the fallback.
 */
package com.cyridor.app.payment.util;

import java.util.Collection;

/**
 * Card brands with their number prefixes, number lengths and CSC lengths.
 */
public class CardTypes {
    public enum CardType {
        Visa(13, 19, 3, "4"),
        MasterCard(16, 16, 3, "51-55", "2221-2720"),
        AmericanExpress(15, 15, 4, "34", "37"),
        Discover(16, 19, 3, "6011", "644-649", "65", "622126-622925"),
        JCB(16, 19, 3, "3528-3589"),
        DinersClub(14, 19, 3, "300-305", "3095", "36", "38-39"),
        Invalid(0, 0, 3);

        private final int minLength;
        private final int maxLength;
        private final int cvvLength;
        private final String[] prefixes;

        CardType(int minLength, int maxLength, int cvvLength, String... prefixes) {
            this.minLength = minLength;
            this.maxLength = maxLength;
            this.cvvLength = cvvLength;
            this.prefixes = prefixes;
        }

        /**
         * The accepted brand whose prefixes the number starts with, or Invalid.
         */
        public static CardType fromCardNumber(String number, Collection<CardType> accepted) {
            // A null number becomes empty and whitespace is dropped, so 4111 1111 matches like
            // 41111111. An empty string matches no prefix.
            String digits = number == null ? "" : number.replaceAll("\\s", "");
            for (CardType type : accepted) {
                if (type.matches(digits)) {
                    return type;
                }
            }
            return Invalid;
        }

        boolean matches(String digits) {
            for (String prefix : prefixes) {
                // A prefix is either one number or an inclusive range. As many leading digits as
                // the range start has are compared with both ends: 2221-2720 reads four digits, so
                // 2500… is MasterCard and 2721… is not.
                String[] range = prefix.split("-");
                int length = range[0].length();
                if (digits.length() >= length && digits.substring(0, length).matches("\\d+")) {
                    int start = Integer.parseInt(digits.substring(0, length));
                    if (start >= Integer.parseInt(range[0]) && start <= Integer.parseInt(range[range.length - 1])) {
                        return true;
                    }
                }
            }
            return false;
        }

        public int getCvvLength() {
            return cvvLength;
        }

        public int getMinLength() {
            return minLength;
        }

        public int getMaxLength() {
            return maxLength;
        }

        public boolean usesLuhn() {
            return this != Invalid;
        }
    }
}
