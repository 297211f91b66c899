/*
 * Static checks for card entry: Luhn checksum, card number length and type, CVV length, and an
 * MM/YY expiry that must not lie in the past. isValidCardFields combines the per-field checks, and
 * isValidCardNumber calls passesLuhnString only for types that use Luhn. Blank means null or empty
 * throughout, via TextUtils.isEmpty.
 */
package com.cyridor.app.payment.util;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.widget.EditText;

import java.util.Calendar;
import java.util.Collection;
import java.util.regex.Pattern;

import com.cyridor.app.payment.util.CardTypes.CardType;

@SuppressLint("ResourceAsColor")
public class CreditCardValidator {
	private static final String TAG = "CreditCardValidator";

	// Luhn Check Algorithm implementation
	public static boolean passesLuhn(long digits) {
		// Worked example: 79927398713 doubles every second digit from the right, giving
		// 3+2+7+7+9+6+7+4+9+9+7 = 70, which passes.
		int sum = 0;
		// Leading zeros vanish when the number is a long, but they add 0 to the sum and the parity
		// counts from the right, so the result is unaffected.
		String digitsStr = String.valueOf(digits);
		int digitsLength = digitsStr.length();

		// Walk each digit appropriately for the Luhn algorithm
		boolean second = false;
		for (int i = digitsLength - 1; i >= 0; --i) {
			int d = Integer.parseInt(digitsStr.substring(i, i + 1));
			int weighted = second ? d * 2 : d;
			// Subtracting 9 equals summing the digits of a doubled value, e.g. 16 becomes 7.
			sum += weighted > 9 ? (weighted - 9) : weighted;
			second = !second;
		}

		return ((sum % 10) == 0);
	}


	/**
	 * Non-digit input, or a number too large for a long (more than 19 digits), throws
	 * NumberFormatException and yields false.
	 */
	public static boolean passesLuhnString(String digits) {
		if (TextUtils.isEmpty(digits)) { return false; }
		try {
			return passesLuhn(Long.parseLong(digits));
		} catch (NumberFormatException e) {
			return false;
		}
	}

	/**
	 * Each check is written as check && isValid, so every field check runs even after an earlier
	 * one has failed; cardType must not be null.
	 */
	public static boolean isValidCardFields(String cardName, String cardNumber, String cardExpiry, String cardCvv, CardType cardType, Collection<CardType> acceptedCardTypes) {
		boolean isValid = true;
		isValid = isNotBlank(cardName) && isValid;
		isValid = isValidCardNumber(cardNumber, cardType, acceptedCardTypes) && isValid;
		isValid = isValidExpiry(cardExpiry) && isValid;
		isValid = isValidCvv(cardCvv, cardType) && isValid;

		return isValid;
	}

	public static boolean isValidCvv(String cardCvv, CardType cardType) {
		if (isBlank(cardCvv)) { return false; }
		// American Express accepts its CVV length or one less; every other type needs exactly 3
		// characters.
		if (cardType == CardType.AmericanExpress) {
			if(cardCvv.length() != CardType.AmericanExpress.getCvvLength() && cardCvv.length() != CardType.AmericanExpress.getCvvLength() -1) {
				return false;
			}
		} else if (cardCvv.length() != 3) {
			return false;
		}
		return true;
	}

	public static boolean isValidCardNumber(String cardNumber, CardType cardType, Collection<CardType> acceptedCardTypes) {
		if (isBlank(cardNumber)) {
			return false;
		}
		// Whitespace is removed first, so spaced input such as "4111 1111 1111 1111" is measured
		// at 16.
		cardNumber = cardNumber.replaceAll("\\s", "");
		
		// Types whose minimum equals their maximum need exactly that length; the range check below
		// covers the rest.
		if (cardType.getMinLength() == cardType.getMaxLength() && cardType.getMaxLength() != cardNumber.length()) {
			return false;
		}
		
		
		if(cardNumber.length() <  cardType.getMinLength() || cardNumber.length() > cardType.getMaxLength()) {
			return false;
		}
		
		
		if(!acceptedCardTypes.contains(cardType)) {
			return false;
		}
		return (!cardType.usesLuhn() || CreditCardValidator.passesLuhnString(cardNumber));
	}

	public static boolean isValidExpiry(String expiry) {
		if (isBlank(expiry)) { return false; }

		// Requires exactly "MM/YY", five characters with a month from 01 to 12.
		if (expiry.length() != 5 || !CreditCardValidator.matchesExpiryPattern(expiry)) {
			return false;
		}

		String expMonth = expiry.substring(0, 2);
		String expYear = expiry.substring(3, 5);

		Calendar now = Calendar.getInstance();
		Calendar expiryEnd = Calendar.getInstance();
		boolean err = false;

		/** Set The Expiration month */
		try {
			// Calendar months are zero-based, so "01" sets month 0.
			expiryEnd.set(Calendar.MONTH, Integer.parseInt(expMonth) - 1);
		} catch (NumberFormatException e) {
			err = true;
		}

		/** Set The Expiration year */
		try {
			// The century comes from the first two digits of the current year: if they are 2 and
			// 0, "27" gives 27 + 2*1000 + 0*100.
			int year = Integer.parseInt(expYear)
					+ Character.getNumericValue(Integer.toString(now.get(Calendar.YEAR)).charAt(0))*1000
					+ Character.getNumericValue(Integer.toString(now.get(Calendar.YEAR)).charAt(1))*100;
			expiryEnd.set(Calendar.YEAR, year);
		} catch (NumberFormatException e) {
			err = true;
		}

		if (err) {
			return false;
		}

		/** Checks to see if the card has already expired */
		expiryEnd.set(Calendar.DAY_OF_MONTH, expiryEnd.getActualMaximum(Calendar.DAY_OF_MONTH));
		// The day was set with getActualMaximum after the month and year, so a leap-year February
		// ends on the 29th.
		expiryEnd.set(Calendar.HOUR_OF_DAY, 23);
		expiryEnd.set(Calendar.MINUTE, 59);
		// expiryEnd is set to the last minute of the month.
		// if it is before the current time, it is invalid.
		return !expiryEnd.before(now);

	}

	public static boolean matchesExpiryPattern(String expiry) {
		// The lookaheads allow only months 01 to 12, followed by an optional slash and up to two
		// digits, so partial input such as "1" or "12/" also matches; isValidExpiry adds the
		// length check.
		final String regex = "((^0(?![^1-9])[1-9]?)|(^1(?![^012])[012]?))(?![^\\/])\\/?[0-9]{0,2}$";
	    boolean valid = Pattern.compile(regex).matcher(expiry).find();
		return valid;
	}

	public static boolean isCardTypeSupported(EditText v, CardType cardType) {
		// Only CardType.Invalid is rejected.
		return cardType != CardType.Invalid;
	}

	/**
	 * Whitespace-only strings are not blank, because only null and empty count.
	 */
	private static boolean isBlank(String str) {
		return TextUtils.isEmpty(str);
	}

	public static boolean isNotBlank(String str) {
		return !isBlank(str);
	}


}
