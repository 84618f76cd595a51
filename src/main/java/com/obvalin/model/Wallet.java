package com.obvalin.model;

/**
 * A balance; wallet_type 1 is the wallet, 2 the credit.
 */
public class Wallet {

    private int wallet_type;
    private String wallet_name;
    private double wallet_balance;

    public int getWalletType() {
        return wallet_type;
    }

    public String getWalletName() {
        return wallet_name;
    }

    public double getWalletBalance() {
        return wallet_balance;
    }
}
