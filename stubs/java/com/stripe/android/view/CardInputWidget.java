// Stand-in for Stripe's card entry widget: three text fields (child 0 card number, child 1 expiry
// "MM/YY", child 2 CVC); getCard() builds a Card from what was typed, or null when a field is
// empty or the expiry does not parse.
package com.stripe.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.stripe.android.model.Card;

public class CardInputWidget extends LinearLayout {
    private final EditText number;
    private final EditText expiry;
    private final EditText cvc;

    public CardInputWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        number = new EditText(context);
        expiry = new EditText(context);
        cvc = new EditText(context);
        addView(number);
        addView(expiry);
        addView(cvc);
    }

    public Card getCard() {
        String[] monthYear = expiry.getText().toString().trim().split("/");
        if (number.length() == 0 || cvc.length() == 0 || monthYear.length != 2) return null;
        try {
            int year = Integer.parseInt(monthYear[1].trim());
            return new Card(number.getText().toString().trim(), Integer.parseInt(monthYear[0].trim()),
                    year < 100 ? 2000 + year : year, cvc.getText().toString().trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
