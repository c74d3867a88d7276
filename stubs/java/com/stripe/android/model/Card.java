// Stand-in for a Stripe card: the details typed in and the billing address the app sets.
package com.stripe.android.model;

import java.util.HashMap;
import java.util.Map;

public class Card {
    /**
     * Left empty here, unlike Stripe's map from card brand names to their icon drawables.
     */
    public static final Map<String, Integer> BRAND_RESOURCE_MAP = new HashMap<>();

    private final String number;
    private final Integer expMonth;
    private final Integer expYear;
    private final String cvc;
    private String currency;
    private String name;
    private String addressCity;
    private String addressCountry;
    private String addressState;
    private String addressZip;
    private String addressLine1;
    private String addressLine2;

    public Card(String number, Integer expMonth, Integer expYear, String cvc) {
        this.number = number;
        this.expMonth = expMonth;
        this.expYear = expYear;
        this.cvc = cvc;
    }

    public String getNumber() {
        return number;
    }

    public Integer getExpMonth() {
        return expMonth;
    }

    public Integer getExpYear() {
        return expYear;
    }

    public String getCVC() {
        return cvc;
    }

    // Address checks are filled in only by Stripe's servers, which are never reached.
    public String getAddressZipCheck() {
        return null;
    }

    public String getAddressLine1Check() {
        return null;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAddressCity() {
        return addressCity;
    }

    public void setAddressCity(String addressCity) {
        this.addressCity = addressCity;
    }

    public String getAddressCountry() {
        return addressCountry;
    }

    public void setAddressCountry(String addressCountry) {
        this.addressCountry = addressCountry;
    }

    public String getAddressState() {
        return addressState;
    }

    public void setAddressState(String addressState) {
        this.addressState = addressState;
    }

    public String getAddressZip() {
        return addressZip;
    }

    public void setAddressZip(String addressZip) {
        this.addressZip = addressZip;
    }

    public String getAddressLine1() {
        return addressLine1;
    }

    public void setAddressLine1(String addressLine1) {
        this.addressLine1 = addressLine1;
    }

    public String getAddressLine2() {
        return addressLine2;
    }

    public void setAddressLine2(String addressLine2) {
        this.addressLine2 = addressLine2;
    }
}
