/*
 * Gson fills both lists from the wallet data response, and either list stays null when its key is
 * absent.
 */
package com.obvalin.model;

import java.util.ArrayList;

public class WalletData {

    private ArrayList<Transaction> transaction_history;
    private ArrayList<Wallet> wallet_balance;

    public ArrayList<Transaction> getTransactionHistory() {
        return transaction_history;
    }

    public ArrayList<Wallet> getWalletBalance() {
        return wallet_balance;
    }
}
