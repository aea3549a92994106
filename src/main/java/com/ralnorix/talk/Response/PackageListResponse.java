package com.ralnorix.talk.Response;

/**
 * A coin package of the user's country: its id, the coins it gives and its price.
 */
public class PackageListResponse {

    private String id;
    private String coin_no;
    private String package_cost;
    private String currency_code;

    public String getId() {
        return id;
    }

    public String getCoin_no() {
        return coin_no;
    }

    public String getPackage_cost() {
        return package_cost;
    }

    public String getCurrency_code() {
        return currency_code;
    }
}
