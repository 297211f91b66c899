package com.cyridor.app.payment.util;

import android.text.Editable;
import android.text.TextWatcher;

public class ExpiryDateFormatter implements TextWatcher {
  private static final char SEPARATOR = '/';

  public void afterTextChanged(Editable e) {
    String digits = "0123456789";
    // Remove separators that are misplaced or trailing
    for (int i = 0; i < e.length();) {
      // Keeps a '/' only at index 2, 5, 8, ... and never as the last character, so "1/2" becomes
      // "12".
      if ((SEPARATOR == e.charAt(i)) && (((i + 1) % 3 != 0) || (i + 1 == e.length()))){
        e.delete(i, i + 1);
      } else {
        i++;
      }
    }
    // Insert a separator before each digit at a separator position
    for (int i = 2; i < e.length(); i = i + 3) {
      if (digits.indexOf(e.charAt(i)) >= 0) {
        // Typing "123" gives "12/3". Each edit fires afterTextChanged again, and that pass finds
        // nothing left to change.
        e.insert(i, "/");
      }
    }
  }

  public void beforeTextChanged(CharSequence s, int start, int count, int after) {
  }

  public void onTextChanged(CharSequence s, int start, int before, int count) {
  }
}
